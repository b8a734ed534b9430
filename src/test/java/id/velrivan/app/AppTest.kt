package id.velrivan.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.sun.net.httpserver.HttpServer
import id.velrivan.app.model.UserModel
import id.velrivan.app.preference.PreferenceHelper
import id.velrivan.app.ui.activity.MainActivity
import id.velrivan.app.ui.dialog.ConfirmationDialog
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.LaundryServer
import java.time.Duration
import java.util.UUID

/**
 * Shared by the tests: the server stand-in runs in this JVM, and waitUntil drives the main looper, its
 * clock (for the button animations) and the network until a condition holds.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        LaundryServer.start()
    }

    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup().get()

    /** Starts the activity the app asked for last, with the app's own intent. */
    fun <T : Activity> follow(type: Class<T>): T = followController(type).get()

    /** Like follow, keeping the controller to drive the screen's lifecycle. */
    fun <T : Activity> followController(type: Class<T>): ActivityController<T> {
        val intent = shadowOf(app).nextStartedActivity
        check(intent.component?.className == type.name) { "started ${intent.component?.className}" }
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** MainActivity with the location permissions granted, switched to a bottom navigation tab. */
    fun main(tab: Int): MainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val main = start(MainActivity::class.java)
        main.findViewById<AHBottomNavigation>(R.id.bottom_navigation)!!.currentItem = tab
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** The list's row at the position, scrolled into view, once the list holds `count` items (by default, enough). */
    fun row(list: RecyclerView, position: Int, count: Int? = null): View {
        waitUntil {
            val items = list.adapter!!.itemCount
            val loaded = if (count == null) items > position else items == count
            if (loaded && list.findViewHolderForAdapterPosition(position) == null) list.scrollToPosition(position)
            loaded && !list.isLayoutRequested && list.findViewHolderForAdapterPosition(position) != null
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id)!!.text.toString()

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id)!!.text.toString()

    /** Answers the app's ConfirmationDialog with one of its buttons; answers the message it showed. */
    fun confirm(activity: AppCompatActivity, button: Int = R.id.btn_yes): String {
        waitUntil { activity.supportFragmentManager.findFragmentByTag("dialogConfirmation")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialogConfirmation") as ConfirmationDialog
        val message = text(dialog.view!!, R.id.txt_message)
        dialog.view!!.findViewById<View>(button)!!.performClick()
        return message
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun waitForToast(): String {
        waitUntil { toast() != null }
        return toast()!!
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextView>(id)!!.text = text
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
    }

    /** Has the server stand-in answer every request under the path with the status and body while the block runs. */
    fun <T> serverAnswers(path: String, status: Int, body: String, block: () -> T): T {
        val field = LaundryServer::class.java.getDeclaredField("server")
        field.isAccessible = true
        val server = field.get(LaundryServer) as HttpServer
        server.createContext(path) { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
            exchange.close()
        }
        try {
            return block()
        } finally {
            server.removeContext(path)
        }
    }

    /** Scrolls the list to its end while the server fails the path's next page, then back a little and to the end again. */
    fun scrollPastAFailedPage(list: RecyclerView, path: String) {
        ShadowToast.reset()
        serverAnswers(path, 500, """{"code":500,"message":"Terjadi kesalahan pada server"}""") {
            list.scrollBy(0, 100000)
            assertEquals("Terjadi kesalahan pada server", waitForToast())
        }
        list.scrollBy(0, -100)
        list.scrollBy(0, 100000)
    }

    /** Calls the server directly, as a fixture; answers the body's "data". */
    fun call(method: String, path: String, body: JSONObject? = null, token: String? = null): JSONObject {
        val request = Request.Builder().url(app.getString(R.string.base_url) + path)
            .method(method, body?.let { RequestBody.create(MediaType.parse("application/json"), it.toString()) })
        token?.let { request.header("Authorization", "Bearer $it") }
        val answer = http.newCall(request.build()).execute().body()!!.string()
        return JSONObject(answer)
    }

    fun addAddress(token: String, label: String = "Rumah"): String =
        call("POST", "me/addresses", JSONObject().put("label", label).put("address", "Jl. Melati No. 5, Jakarta")
            .put("detail", "").put("latitude", -6.2).put("longitude", 106.8), token).getJSONObject("data").getString("id")

    /** A new member registered on the server, with its e-mail and password. */
    fun register(password: String = "rahasia123"): String {
        val email = "u" + UUID.randomUUID().toString().take(8) + "@contoh.id"
        call("POST", "users", JSONObject().put("type", "member").put("email", email).put("fullname", "Budi Santoso")
            .put("password", password).put("password_confirmation", password).put("mobile_number", "08123456789"))
        return email
    }

    /** Registers a member and stores the session the way a login leaves it; answers the token. */
    fun signIn(): String {
        val email = register()
        val token = call("POST", "auth/login", JSONObject().put("email", email).put("password", "rahasia123"))
            .getJSONObject("data").getString("token")
        val user = UserModel()
        user.email = email
        user.fullname = "Budi Santoso"
        user.mobile_number = "08123456789"
        PreferenceHelper.setToken(app, token)
        PreferenceHelper.setUser(app, user)
        return token
    }

    companion object {
        val http = OkHttpClient()
    }
}
