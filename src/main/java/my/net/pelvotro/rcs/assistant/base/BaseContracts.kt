/*
 * Declares the layer contracts. View is implemented by the base activity, fragment and view group,
 * and Presenter hooks other than onDestroy default to doing nothing.
 */
package my.net.pelvotro.rcs.assistant.base

import android.content.Context
import android.os.Bundle

interface BaseContracts {
    interface View {
        fun getActivityContext(): Context?

        fun showErrorDialog(error: String?)

        fun showDialog(title: String?, message: String?)

        fun showDialog(title: String?, message: String?, ok: (() -> Unit)?)

        fun showProgress(message: String?, cancelable: Boolean)

        fun dismissProgress()
    }

    interface Router {
        fun unregister()
    }

    interface Presenter {
        fun onCreate(bundle: Bundle? = null) { }
        fun onResume() { }
        fun onPause() { }
        /**
         * The only Presenter hook without a body, so every presenter must implement it.
         */
        fun onDestroy()
    }

    interface Interactor {
        fun unregister()
    }

    interface InteractorOutput
}
