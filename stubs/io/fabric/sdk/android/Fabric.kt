// Stand-in for Fabric (io.fabric.sdk.android.Fabric): accepts the kits and does nothing else.
package io.fabric.sdk.android

import android.content.Context

abstract class Kit

object Fabric {
    @Suppress("UNUSED_PARAMETER")
    fun with(context: Context, vararg kits: Kit) {
    }
}
