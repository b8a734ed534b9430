/*
 * Lets the user pick a location by moving a map, and returns the map centre to the caller as
 * latitude and longitude extras. The map loads asynchronously. Once it is ready it gets the
 * camera-idle listener, and if location permission is granted a GoogleApiClient is built and
 * connected. On connection the last known device location is fetched and the camera is moved
 * there. Each time the camera comes to rest, its target replaces currentLatLng, and the select
 * button finishes with RESULT_OK and whatever currentLatLng holds then.
 */
package id.velrivan.app.ui.activity

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.widget.Toast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import id.velrivan.app.R
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.util.MapUtil
import id.velrivan.app.util.PermissionUtil
import kotlinx.android.synthetic.main.activity_add_map.*

class AddMapActivity : MVPActivity(), OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    override fun initPresenter() {
    }

    private var googleMap : GoogleMap? = null
    private var onCameraIdleListener: GoogleMap.OnCameraIdleListener? = null
    private var googleApiClient: GoogleApiClient? = null
    private var currentLocation: Location? = null
    private var currentLatLng: LatLng? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_map)
        setNavigationBack(this, "Pilih Lokasi Alamat")
        pageTracker(this::class.java.simpleName)

        map_location?.onCreate(savedInstanceState)
        map_location?.getMapAsync(this)
        configureCameraIdle()

        btn_select_location.setOnClickListener {
            val intent = Intent()
            intent.putExtra("latitude", currentLatLng?.latitude)
            intent.putExtra("longitude", currentLatLng?.longitude)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        map_location?.onStart()
    }

    override fun onResume() {
        super.onResume()
        map_location?.onResume()
    }

    override fun onPause() {
        // The MapView must get each lifecycle call. Pause, stop, destroy and low memory are
        // forwarded before the superclass runs.
        map_location?.onPause()
        super.onPause()
    }

    override fun onStop() {
        map_location?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        googleApiClient?.disconnect()
        map_location?.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        map_location?.onLowMemory()
        super.onLowMemory()
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        try {
            // Setting isMyLocationEnabled throws SecurityException without location permission.
            // Catching it lets onMapReady go on, so the map is still stored and the permission
            // check below still runs.
            googleMap?.setOnCameraIdleListener(onCameraIdleListener)
            googleMap?.isMyLocationEnabled = true
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        this.googleMap = googleMap

        // Only a true result builds the client here. Otherwise, onGranted in
        // onRequestPermissionsResult is the other path that calls initGoogle.
        if (PermissionUtil.isLocationGranted(
                this,
                100
            )
        ) {
            initGoogle()
        }
    }

    // The map centre at rest is taken as the chosen location
    private fun configureCameraIdle() {
        // googleMap is read when the camera goes idle, not when the listener is made, so this
        // works even though the field is still null during onCreate.
        onCameraIdleListener = GoogleMap.OnCameraIdleListener {
            currentLatLng = googleMap?.cameraPosition?.target
        }
    }

    private fun initGoogle() {
        // The null check keeps a single client. Later calls from onMapReady, a permission grant or
        // a location failure neither build nor connect a second one.
        if (googleApiClient == null) {
            googleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build()
            googleApiClient?.connect()
        }
    }

    private fun getLocation() {
        try {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            fusedLocationClient.lastLocation
                .addOnSuccessListener {location : Location? ->
                    currentLocation = location
                    // A null last location (nothing cached) becomes 0.0,0.0, and the camera is
                    // moved to that point.
                    currentLatLng = LatLng(
                        currentLocation?.latitude ?: 0.0,
                        currentLocation?.longitude ?: 0.0
                    )
                    MapUtil.setCamera(
                        LatLng(
                            currentLatLng?.latitude ?: 0.0,
                            currentLatLng?.longitude ?: 0.0
                        ), googleMap
                    )
                }
                .addOnFailureListener { exception ->
                    Toast.makeText(
                        this,
                        exception.message ?: "Gagal mendapatkan lokasi",
                        Toast.LENGTH_SHORT
                    ).show()
                    initGoogle()
                }
        } catch (e: SecurityException) {
            e.printStackTrace()
            Toast.makeText(
                this,
                e.message ?: "Gagal mendapatkan lokasi",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code is not examined, so the outcome depends only on grantResults as
        // PermissionUtil reads them.
        PermissionUtil.handleResult(grantResults, object : PermissionUtil.PermissionListener {
            override fun onGranted() {
                initGoogle()
            }

            override fun onDenied() {
                Toast.makeText(
                    this@AddMapActivity,
                    "Fitur ini membutuhkan akses lokasi anda",
                    Toast.LENGTH_SHORT
                ).show()
                // Denial closes the screen without setResult, so the caller gets a canceled result
                // and clears its chosen location.
                finish()
            }
        })
    }

    override fun onConnected(p0: Bundle?) {
        getLocation()
    }

    override fun onConnectionSuspended(p0: Int) {
        Toast.makeText(this, "Gagal mendapatkan lokasi anda", Toast.LENGTH_SHORT).show()
    }

    // Suspension and failure only show a toast and no reconnect is tried, so currentLatLng changes
    // only through later camera moves.
    override fun onConnectionFailed(p0: ConnectionResult) {
        Toast.makeText(this, "Gagal mendapatkan lokasi anda", Toast.LENGTH_SHORT).show()
    }
}
