// Stand-in for Google Play services' LocationServices (com.google.android.gms.location).
package com.google.android.gms.location

import android.app.Activity
import com.google.android.gms.common.api.Api

object LocationServices {
    val API = Api("LocationServices.API")

    fun getFusedLocationProviderClient(activity: Activity) = FusedLocationProviderClient(activity)
}
