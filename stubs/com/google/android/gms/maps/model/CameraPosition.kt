// Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model.CameraPosition).
package com.google.android.gms.maps.model

/**
 * Holds only target and zoom, while the Google Maps class also carries tilt and bearing.
 */
class CameraPosition(val target: LatLng, val zoom: Float) {
    class Builder {
        private var target: LatLng? = null
        private var zoom = 0f

        fun target(target: LatLng?): Builder {
            this.target = target
            return this
        }

        fun zoom(zoom: Float): Builder {
            this.zoom = zoom
            return this
        }

        fun build() = CameraPosition(target ?: throw NullPointerException("null camera target"), zoom)
    }
}
