package id.velrivan.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import id.velrivan.app.model.UserModel
import id.velrivan.app.preference.PreferenceHelper
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
    fun <T : Activity> follow(type: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        check(intent.component?.className == type.name) { "started ${intent.component?.className}" }
        return start(type, intent)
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

    /** Calls the server directly, as a fixture; answers the body's "data". */
    fun call(method: String, path: String, body: JSONObject? = null, token: String? = null): JSONObject {
        val request = Request.Builder().url(app.getString(R.string.base_url) + path)
            .method(method, body?.let { RequestBody.create(MediaType.parse("application/json"), it.toString()) })
        token?.let { request.header("Authorization", "Bearer $it") }
        val answer = http.newCall(request.build()).execute().body()!!.string()
        return JSONObject(answer)
    }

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
