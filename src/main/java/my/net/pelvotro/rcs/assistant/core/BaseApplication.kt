package my.net.pelvotro.rcs.assistant.core

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import io.realm.Realm

/**
 * The app's Application. shared is the same preference file Support's preference helpers use.
 */
class BaseApplication : Application() {

    companion object {
        lateinit var shared: SharedPreferences
    }

    override fun onCreate() {
        super.onCreate()
        shared = getSharedPreferences("my.net.pelvotro.preferences.shared", Context.MODE_PRIVATE)
        Realm.init(this)
    }
}
