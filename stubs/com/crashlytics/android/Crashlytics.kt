// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics): a kit Fabric accepts;
// it reports nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
