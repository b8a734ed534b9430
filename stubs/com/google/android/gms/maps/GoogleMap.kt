// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps.GoogleMap): keeps the camera
// position and tells the idle listener when the camera has moved.
package com.google.android.gms.maps

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

class GoogleMap internal constructor(private val context: Context) {
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f)
        private set
    private var onCameraIdleListener: OnCameraIdleListener? = null

    /** Needs a location permission, as the real map does; otherwise SecurityException. */
    var isMyLocationEnabled = false
        set(value) {
            if (value && !hasLocationPermission()) {
                throw SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
            }
            field = value
        }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        onCameraIdleListener = listener
    }

    fun animateCamera(update: CameraUpdate) {
        cameraPosition = update.cameraPosition
        onCameraIdleListener?.onCameraIdle()
    }

    private fun hasLocationPermission() =
        context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }
}
