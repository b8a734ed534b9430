/*
 * Checks and requests coarse and fine location together and turns the result array into a granted
 * or denied callback. isLocationGranted asks for both when either is missing; the answer reaches
 * the activity's permission result handler under the given request code, and its grant array is
 * then passed to handleResult.
 */
package id.velrivan.app.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

object PermissionUtil {
    /**
     * Returns true only when both permissions are already granted; otherwise it starts a request
     * and returns false, whether or not a rationale should be shown.
     */
    fun isLocationGranted(activity: Activity, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            return true

        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {

            requestLocationPermission(activity, requestCode)

        } else {
            requestLocationPermission(activity, requestCode)
        }

        return false
    }

    private fun requestLocationPermission(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                requestCode)
    }

    fun handleResult(grantResults: IntArray, permissionListener: PermissionListener) {
        // An empty array counts as denied; otherwise every entry must be granted.
        if (grantResults.isNotEmpty()){
            val wasAllGranted = grantResults.indices.all { grantResults[it] == PackageManager.PERMISSION_GRANTED }

            if (wasAllGranted) permissionListener.onGranted() else permissionListener.onDenied()

        } else permissionListener.onDenied()
    }

    interface PermissionListener {
        fun onGranted()
        fun onDenied()
    }
}
