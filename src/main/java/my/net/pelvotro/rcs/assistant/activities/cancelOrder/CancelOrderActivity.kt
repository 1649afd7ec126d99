/*
 * Lets the user enter a reason and cancel an order. It reads the order's "uuid" extra, passes the
 * intent extras to its presenter, and forwards submit taps that carry a non-empty reason. The
 * presenter answers through showError or notifySuccess, and both first hide the blocking progress
 * dialog. Lifecycle calls are relayed to the presenter, which is released in onDestroy.
 */
package my.net.pelvotro.rcs.assistant.activities.cancelOrder

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup

import my.net.pelvotro.genietemplate.Button.MainButton
import my.net.pelvotro.genietemplate.Input.NoteTextInput
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.base.BaseActivity

class CancelOrderActivity : BaseActivity(), CancelOrderContracts.View {

    /**
     * Created at field initialisation with this activity as its view; its router is only built
     * later, when onCreate calls presenter.onCreate.
     */
    var presenter: CancelOrderContracts.Presenter? = CancelOrderPresenter(this)
    var toolbar: Toolbar? = null

    var uuid: String? = null
    /**
     * lateinit, so initProgressDialog must run before any show or hide call.
     */
    private lateinit var progressDialog: ProgressDialog



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_order)

        uuid = intent.getStringExtra("uuid")

        // The presenter builds its router here from the activity context, and notifySuccess needs
        // that router to reach the dashboard.
        presenter?.onCreate(intent.extras)

        findViewById<NoteTextInput>(R.id.reason_activity_cancel_order).setHint("Put your reason here.")

        initToolbar()
        // The dialog is set up before initListeners, so a submit tap can never reach an
        // uninitialised progressDialog.
        initProgressDialog()
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        // With the presenter nulled, callbacks that arrive later, such as the success dialog's
        // dismiss listener, do nothing.
        presenter = null
        super.onDestroy()
    }

    private fun initToolbar() {
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = getString(R.string.cancel_order_caps)
        toolbar?.navigationIcon = getDrawable(R.drawable.ic_chevron_left_white)
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun initProgressDialog() {
        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.please_wait))
    }

    private fun showProgressDialog() {
        // Skips touching the dialog window once the activity is finishing.
        if (!isFinishing) {
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }

    private fun hideProgressDialog() {
        if (!isFinishing) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    private fun initListeners() {
        findViewById<MainButton>(R.id.submit_activity_cancel_order).setOnClickListener {
            val reason = findViewById<NoteTextInput>(R.id.reason_activity_cancel_order).getTextValue()

            // A null or empty reason marks the input as errored instead of submitting; there is no
            // trimming, so a reason of only spaces is sent.
            if (reason == null || reason == "") {
                findViewById<NoteTextInput>(R.id.reason_activity_cancel_order).becomeError("Please input your reason before submitting.")
            } else {
                showProgressDialog()
                presenter?.onClickSubmit(uuid = uuid,
                    note = reason)
            }
        }
    }

    override fun showError(title: String?, message: String?) {
        hideProgressDialog()
        // The first child of the content frame is the root of the inflated layout and anchors the
        // Snackbar; the title argument is not shown.
        val vg = findViewById<View>(android.R.id.content) as? ViewGroup
        val view = vg?.getChildAt(0)

        Snackbar.make(
            view!!,
            message ?: "Request failed. Please try again later.",
            Snackbar.LENGTH_SHORT
        )
            .show()
    }

    override fun notifySuccess() {
        hideProgressDialog()

        AlertDialog.Builder(getActivityContext())
            .setMessage(getString(R.string.cancel_message))
            .setTitle(getString(R.string.success_cancel_order_message))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.button_ok)) { dialog, _ ->
                dialog.dismiss()
            }
            .setOnDismissListener {
                // Navigation runs on dismiss, which the OK button triggers; setCancelable(false)
                // stops back or outside taps from dismissing the dialog.
                presenter?.gotoDashboard()
            }
            .create()
            .show()
    }
}
