/*
 * Forwards every View call to the hosting BaseActivity, so fragments share its single alert and
 * progress dialog. When no such activity is found, as before attachment, each call does nothing
 * and getActivityContext returns null.
 */
package my.net.pelvotro.rcs.assistant.base

import android.content.Context
import android.content.ContextWrapper
import android.support.v4.app.Fragment

abstract class BaseFragment : Fragment(), BaseContracts.View {
    /**
     * Walks the context chain to find the hosting [BaseActivity]
     */
    val baseActivity: BaseActivity?
        get() {
            var baseContext = context
            // Each ContextWrapper layer, such as a theme wrapper around the activity, is peeled
            // off until a BaseActivity appears; a null or non-wrapper context ends the loop.
            while (baseContext is ContextWrapper) {
                if (baseContext is BaseActivity)
                    return baseContext
                baseContext = baseContext.baseContext
            }
            return null
        }

    override fun getActivityContext(): Context? {
        return baseActivity
    }

    override fun showErrorDialog(error: String?) {
        baseActivity?.showErrorDialog(error)
    }

    override fun showDialog(title: String?, message: String?) {
        baseActivity?.showDialog(title, message)
    }

    override fun showDialog(title: String?, message: String?, ok: (() -> Unit)?) {
        baseActivity?.showDialog(title, message, ok)
    }

    override fun showProgress(message: String?, cancelable: Boolean) {
        baseActivity?.showProgress(message, cancelable)
    }

    override fun dismissProgress() {
        baseActivity?.dismissProgress()
    }
}
