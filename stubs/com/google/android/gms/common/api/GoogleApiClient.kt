// Stand-in for Google Play services' GoogleApiClient and Api (com.google.android.gms.common.api):
// with no Play services app to reach, connect() always succeeds, on the main looper, unless
// disconnect() comes first.
package com.google.android.gms.common.api

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.ConnectionResult

/**
 * Unlike Play services, this client never fails: connect() posts onConnected(null) to the main
 * looper unless disconnect() runs first, and addApi and failure listeners are ignored.
 */
class Api(val name: String)

class GoogleApiClient private constructor(private val callbacks: List<ConnectionCallbacks>) {
    private var connecting = false

    fun connect() {
        connecting = true
        Handler(Looper.getMainLooper()).post { if (connecting) callbacks.forEach { it.onConnected(null) } }
    }

    fun disconnect() {
        connecting = false
    }

    interface ConnectionCallbacks {
        fun onConnected(p0: Bundle?)

        fun onConnectionSuspended(p0: Int)
    }

    interface OnConnectionFailedListener {
        fun onConnectionFailed(p0: ConnectionResult)
    }

    @Suppress("UNUSED_PARAMETER")
    class Builder(context: Context) {
        private val callbacks = ArrayList<ConnectionCallbacks>()

        fun addConnectionCallbacks(callbacks: ConnectionCallbacks): Builder {
            this.callbacks.add(callbacks)
            return this
        }

        fun addOnConnectionFailedListener(listener: OnConnectionFailedListener) = this

        fun addApi(api: Api) = this

        fun build() = GoogleApiClient(callbacks.toList())
    }
}
