// Stand-in for Google Play services' FusedLocationProviderClient
// (com.google.android.gms.location): answers from Android's own LocationManager.
package com.google.android.gms.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task

class FusedLocationProviderClient internal constructor(private val context: Context) {
    /**
     * The newest last-known fix among all providers, or null when there is none. Throws
     * SecurityException without a location permission.
     */
    val lastLocation: Task<Location?>
        get() {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission")
            }
            return Task.from {
                val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            }
        }
}
