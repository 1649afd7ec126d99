/*
 * Validates the change-password form and hands a complete, matching entry to the interactor, which
 * reports back through failed or changed. The interactor is built as soon as the presenter exists.
 * The router is created in onCreate, and only when the view's context is an Activity.
 * prepareChange checks for a network connection first, then checks each field for blank input,
 * then compares the new and confirm passwords. The view gets one flag per check through
 * setEmpties. onDestroy clears the view, interactor and router, so any later callback falls
 * through the safe calls without effect.
 */
package my.net.pelvotro.rcs.assistant.activities.changePassword

import android.app.Activity
import android.os.Bundle
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.libraries.Const
import my.net.pelvotro.rcs.assistant.libraries.Support

class ChangePasswordPresenter(var view: ChangePasswordContracts.View?) :
        ChangePasswordContracts.Presenter,
        ChangePasswordContracts.InteractorOutput{

    var interactor: ChangePasswordContracts.Interactor? = null
    var router: ChangePasswordContracts.Router? = null

    init {
        interactor = ChangePasswordInteractor(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // init router
        val activity = view?.getActivityContext()
        if (activity is Activity)
            router = ChangePasswordRouter(activity)
    }

    override fun onDestroy() {
        view = null
        interactor?.unregister()
        interactor = null
        router?.unregister()
        router = null
    }

    override fun prepareChange(currentPass: String?, newPass: String?, confirmPass: String?) {
        // Throws if the view has already been released, for example after onDestroy.
        val context = view?.getActivityContext() ?:
                throw NullPointerException()

        if (Support.isNetworkConnected(context)) {
            var incompleteFields = ArrayList<String>()
            // stays true only while new and confirm passwords are both filled
            var status = true

            // check current
            val emptyCurrent = if (currentPass?.trim().isNullOrEmpty())
                    context.getString(R.string.current_password) else null
            if (emptyCurrent != null) incompleteFields.add(emptyCurrent)

            // check new
            val emptyNew = if (newPass?.trim().isNullOrEmpty())
                context.getString(R.string.new_password) else null
            if (emptyNew != null) incompleteFields.add(emptyNew)
            if (emptyNew != null) status = false

            // check confirm
            val emptyConfirm = if (confirmPass?.trim().isNullOrEmpty())
                context.getString(R.string.confirm_new_password) else null
            if (emptyConfirm != null) incompleteFields.add(emptyConfirm)
            if (emptyConfirm != null) status = false


            // The mismatch check runs only when both new and confirm are non-blank; new "abc" with
            // an empty confirm is reported only as an empty field. The comparison uses the
            // untrimmed strings, so "abc " and "abc" do not match.
            val notMatchPassword = if (status)
                if (newPass != confirmPass)
                    context.getString(R.string.password_not_match)
                else null
            else null
            val notMatch = notMatchPassword ?: ""

            if (incompleteFields.size > 0 || notMatch.isNotEmpty()) {

                var errorMessage = ""
                if (incompleteFields.size > 0)
                    errorMessage += incompleteFields.joinToString() + " cannot be empty"

                if (notMatch.isNotEmpty())
                    errorMessage += (if (errorMessage.isNotEmpty()) " and " else "") + notMatch

                // Each flag is true when its check passed, so the view learns which fields to
                // mark.
                view?.setEmpties(emptyCurrent == null, emptyNew == null,
                            emptyConfirm == null, notMatchPassword == null)
            } else {
                view?.setEmpties(emptyCurrent == null, emptyNew == null,
                        emptyConfirm == null, notMatchPassword == null)
                // The non-null assertions hold here because a null field would have failed its
                // isNullOrEmpty check.
                interactor?.changePassword(currentPass!!, newPass!!, confirmPass!!)
            }
        } else {
            view?.alertDialog(context.getString(R.string.error), Support.getMessage(context, Const.Message.NO_INTERNET))
        }
    }

    override fun failed(title: String?, message: String?) {
        view?.alertDialog(title, message)
    }

    override fun changed(success: Boolean?) {
        // A null result is treated as a failure.
        view?.back(success ?: false)
    }
}
