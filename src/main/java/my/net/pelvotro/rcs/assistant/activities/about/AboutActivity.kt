/*
 * Fills the about screen's two text views under a toolbar titled from about_caps. The first shows
 * the app name, and the second shows the build's version name formatted into the about_version
 * string.
 */
package my.net.pelvotro.rcs.assistant.activities.about

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView

import my.net.pelvotro.rcs.assistant.BuildConfig
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.base.BaseActivity

/**
 * Shows the app's name and version.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        initToolbar()

        findViewById<TextView>(R.id.about_app_name).text = getString(R.string.app_name)
        findViewById<TextView>(R.id.about_app_version).text =
            getString(R.string.about_version, BuildConfig.VERSION_NAME)
    }

    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.about_caps)
        toolbar.navigationIcon = getDrawable(R.drawable.ic_chevron_left_white)
        // The chevron works like the system back key, so either one closes this screen the same
        // way.
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }
}
