// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): the
// stand-in client always connects, so none is ever made.
package com.google.android.gms.common

class ConnectionResult
