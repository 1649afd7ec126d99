/*
 * Supplies the shared View behaviour for screens by showing dialogs from the activity itself,
 * keeping one message dialog and one progress dialog in fields. Every show method first dismisses
 * both, so a new alert or progress replaces whatever was up, and onDestroy closes both before the
 * activity goes away. The base context is wrapped with Calligraphy so its font handling applies
 * here.
 */
package my.net.pelvotro.rcs.assistant.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.widget.TextView
import my.net.pelvotro.rcs.assistant.R
import org.jetbrains.anko.alert
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

abstract class BaseActivity : AppCompatActivity(), BaseContracts.View {
    /**
     * Holds the latest alert. Each show call reassigns it, and its OK button closes it through
     * this field.
     */
    var dialog: Dialog? = null
    /**
     * Built lazily by showProgress and kept for reuse; dismissProgress only hides it.
     */
    var progressView: Dialog? = null

    override fun getActivityContext(): Context? {
        return this
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun showErrorDialog(error: String?) {
        dialog?.dismiss()
        progressView?.dismiss()
        // A null error falls back to the default_error_message string; showDialog does the same
        // for a null body.
        val message = if (error != null) error
            else getString(R.string.default_error_message)
        dialog = alert(message, getString(R.string.error)) {
            positiveButton(android.R.string.ok) {
                dialog?.dismiss()
            }
        }.show()
    }

    override fun showDialog(title: String?, message: String?) {
        dialog?.dismiss()
        progressView?.dismiss()
        val body = if (message != null) message
            else getString(R.string.default_error_message)
        dialog = alert(body, title) {
            positiveButton(android.R.string.ok) {
                dialog?.dismiss()
            }
        }.show()
    }

    override fun showDialog(title: String?, message: String?, ok: (() -> Unit)?) {
        dialog?.dismiss()
        progressView?.dismiss()
        val body = message ?: getString(R.string.default_error_message)
        dialog = alert(body, title) {
            positiveButton(android.R.string.ok) {
                dialog?.dismiss()
                // The callback runs only on the OK button, after the dialog closes; dismissing it
                // any other way skips the callback.
                ok?.invoke()
            }
        }.show()
    }

    override fun showProgress(message: String?, cancelable: Boolean) {
        dialog?.dismiss()
        progressView?.dismiss()
        val text = message ?: getString(R.string.progress)
        // The layout is inflated and the dialog built only on the first call; later calls reshow
        // the same dialog instance with their own label and cancelable flag.
        val view = if (progressView == null)
                LayoutInflater.from(this).inflate(R.layout.progress_content_view, null, false)
            else null
        if (progressView == null) {
            progressView = AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(cancelable)
                .create()
        }
        if (view != null) {
            view.findViewById<TextView>(R.id.progress_label).text = text
        }
        // The builder sets the cancelable flag only at creation, so it is applied again here for
        // reused instances.
        progressView?.setCancelable(cancelable)
        progressView?.show()
        // On later calls view is null, so the label is found through the dialog after show() has
        // put its content in place.
        progressView?.findViewById<TextView>(R.id.progress_label)?.text = text
    }

    override fun dismissProgress() {
        progressView?.dismiss()
    }

    override fun onDestroy() {
        // Closed before super.onDestroy so neither dialog stays attached to the departing window.
        dialog?.dismiss()
        progressView?.dismiss()
        super.onDestroy()
    }
}
