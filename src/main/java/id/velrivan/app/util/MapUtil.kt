/*
 * Moves a Google Map camera and loads Static Maps API images into image views through Glide,
 * signing each request with the API key from string resources. One image centers on a single
 * marker; the other draws two markers joined by an encoded path.
 */
package id.velrivan.app.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

import id.velrivan.app.R

object MapUtil {
    /**
     * Zoom is fixed at 15; a null map does nothing.
     */
    fun setCamera(latLng: LatLng?, googleMap: GoogleMap?) {
        val cameraPosition = CameraPosition.Builder()
                .target(latLng).zoom(15f).build()
        googleMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    fun loadStaticMapIntoImageView(context: Context, latitude: Double, longitude: Double,
                                 imageView: ImageView) {

        val latLng = latitude.toString() + "," + longitude
        // The coordinates are joined as latitude,longitude and used both as the map center and as
        // the red marker.
        val url = "https://maps.googleapis.com/maps/api/staticmap?center=$latLng&zoom=18.0&size=1000x400&maptype=roadmap&markers=color:red%7C$latLng&key=" + context.getString(R.string.maps_api_key)

        Glide.with(context)
                .load(url)
                .into(imageView)
    }

    fun loadStaticMapIntoImageView(context: Context, latitude: Double, longitude: Double,
                                   partnerLat: Double, partnerLon: Double, imageView: ImageView, points: String) {
        val latLng = "$latitude,$longitude"
        val partnerLatLng = "$partnerLat,$partnerLon"
        // No center or zoom is given, so the service fits the image around both markers and the
        // path; points must already be in encoded-polyline form.
        val url = "https://maps.googleapis.com/maps/api/staticmap?sensor=false&size=1000x400" +
                "&key="+ context.getString(R.string.maps_api_key) +
                "&markers=color:blue%7C$latLng" +
                "&markers=color:red%7C$partnerLatLng" +
                "&path=weight:3%7Ccolor:red%7Cenc:$points"

        Glide.with(context)
                .load(url)
                .into(imageView)
    }
}
