/*
 * Splash screen that waits two seconds after each resume and then asks its presenter to choose the
 * next screen. Each lifecycle callback is forwarded to the presenter, which this activity creates
 * with itself as the view.
 */
package my.net.pelvotro.rcs.assistant.activities.main

import android.os.Bundle
import android.os.Handler
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.base.BaseActivity

class MainActivity : BaseActivity(), MainContracts.View {

        var presenter: MainContracts.Presenter? = MainPresenter(this)

        /**
         * Delay in milliseconds; with 2000, prepare() runs two seconds after the most recent
         * resume unless a pause comes first.
         */
        val SPLASH_SCREEN_TIME_OUT: Long = 2000L

        private val handler = Handler()

        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.activity_main)
                presenter?.onCreate(intent.extras)
        }

        override fun onResume() {
                super.onResume()
                presenter?.onResume()

                // A new delayed prepare() is posted on every resume, and a pause drops the one
                // still pending, so one routing pass follows the last resume.
                handler.postDelayed(object : Runnable {
                        override fun run() {
                                presenter?.prepare()
                        }
                }, SPLASH_SCREEN_TIME_OUT)
        }

        override fun onPause() {
                super.onPause()
                presenter?.onPause()
                handler.removeCallbacksAndMessages(null)
        }

        override fun onDestroy() {
                presenter?.onDestroy()
                // Once this is null, every safe call in the lifecycle methods and in a late
                // runnable does nothing.
                presenter = null
                super.onDestroy()
        }

}
