// Stand-in for Google Maps' CameraUpdateFactory and CameraUpdate
// (com.google.android.gms.maps): an update that moves the camera to a given position.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

class CameraUpdate internal constructor(internal val cameraPosition: CameraPosition)

object CameraUpdateFactory {
    fun newCameraPosition(cameraPosition: CameraPosition) = CameraUpdate(cameraPosition)
}
