package my.net.pelvotro.rcs.assistant

import android.app.Activity
import my.net.pelvotro.rcs.assistant.activities.login.LoginActivity
import my.net.pelvotro.rcs.assistant.activities.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start: launches the manifest's launcher activity in the manifest's application, lets
 * the splash pass and prints which screen came up. A fresh install comes up at the login screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun start() {
        Host.prepare()
        val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle(splash.SPLASH_SCREEN_TIME_OUT)
        val screen: Activity = Host.next(splash)
        println("Screen that came up: ${screen.javaClass.simpleName} (API server stand-in at ${Host.server.url()})")
        assertTrue(screen is LoginActivity)
    }
}
