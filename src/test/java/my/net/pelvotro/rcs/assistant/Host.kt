package my.net.pelvotro.rcs.assistant

import android.app.Activity
import android.content.Intent
import android.os.Looper
import apiserver.ApiServer
import my.net.pelvotro.rcs.assistant.activities.login.LoginActivity
import my.net.pelvotro.rcs.assistant.activities.main.MainActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Does the host's part for the app under Robolectric: runs the API server stand-in on this machine,
 * points RequestClient at it, runs Rx work in line and starts the activities the app asks for.
 */
object Host {
    val server: ApiServer by lazy {
        ApiServer.start(0).also { System.setProperty("rcs.api.url", it.url()) }
    }

    fun prepare(): ApiServer {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setSingleSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        return server
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> launch(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /**
     * Logs in through the app's start and login screen as a person would, and returns the screen
     * that the login opened.
     */
    fun <T : Activity> login(company: String = "demo", user: String = "tech01", password: String = "Secret123"): T {
        prepare()
        val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(splash.SPLASH_SCREEN_TIME_OUT)
        val login: LoginActivity = next(splash)
        login.managementEditText!!.setTextValue(company)
        login.userIdEditText!!.setTextValue(user)
        login.passwordEditText!!.setTextValue(password)
        login.loginButton!!.performClick()
        idle()
        return next(login)
    }

    /** Starts the activity that [from] asked for last, as the system would. */
    fun <T : Activity> next(from: Activity): T = launch(shadowOf(from).nextStartedActivity)
}
