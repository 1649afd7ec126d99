/*
 * Collects the current, new and confirmation passwords from three inputs and passes them to the
 * presenter when submit is tapped. The presenter gets this activity as its view and answers
 * through alertDialog, setEmpties and back. The activity forwards its lifecycle callbacks to the
 * presenter, and onDestroy drops the presenter reference. setEmpties marks each field with or
 * without an error, and back shows a success dialog whose OK returns to the previous screen.
 */
package my.net.pelvotro.rcs.assistant.activities.changePassword

import android.os.Bundle
import android.support.v7.widget.Toolbar

import my.net.pelvotro.genietemplate.Button.MainButton
import my.net.pelvotro.genietemplate.Input.PasswordTextInput
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.base.BaseActivity

import org.jetbrains.anko.alert

class ChangePasswordActivity: BaseActivity(), ChangePasswordContracts.View {

    var currentEditText: PasswordTextInput? = null
    var newEditText: PasswordTextInput? = null
    var confirmEditText: PasswordTextInput? = null
    var submit: MainButton? = null
    /**
     * Built when the activity object is constructed, before onCreate has bound any views.
     */
    var presenter: ChangePasswordContracts.Presenter? = ChangePasswordPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.activity_change_password)

        // Runs before the inputs are bound, so a view callback made during it finds null fields
        // and the safe calls skip it.
        presenter?.onCreate(intent.extras)

        currentEditText = findViewById<PasswordTextInput>(R.id.change_password_current)
        newEditText = findViewById<PasswordTextInput>(R.id.change_password_new)
        confirmEditText = findViewById<PasswordTextInput>(R.id.change_password_confirm)

        submit = findViewById<MainButton>(R.id.reset_pass_button)
        submit?.setOnClickListener {
            doChangePassword()
        }

        initToolbar()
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
        // The presenter is torn down before super.onDestroy, and the field is then nulled so later
        // clicks or lifecycle calls skip it.
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    private fun initToolbar() {
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        toolbar?.title = getString(R.string.change_password)
        toolbar?.navigationIcon = getDrawable(R.drawable.ic_chevron_left_white)
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun doChangePassword() {
        // Values are nullable because the fields are, and the presenter receives them unchanged to
        // decide which ones are empty.
        val currentPass = currentEditText?.getTextValue()
        val newPass = newEditText?.getTextValue()
        val passConfirm = confirmEditText?.getTextValue()

        presenter?.prepareChange(currentPass, newPass, passConfirm)
    }

    override fun alertDialog(title: String?, message: String?) {
        showDialog(title, message)
    }

    /**
     * Shows the success message, and its OK button dismisses the dialog and leaves the screen
     * through onBackPressed.
     */
    override fun back(success: Boolean) {
        val msg = getString(R.string.change_password_success)
        alert(msg, getString(R.string.success)) {
            positiveButton(android.R.string.ok) { dialog ->
                dialog.dismiss()
                onBackPressed()
            }
        }.show()
    }

    /**
     * A true flag means the field is filled and clears its error. For example, (true, false, true,
     * false) clears current, marks new as required and marks the confirmation as not matching.
     */
    override fun setEmpties(current: Boolean, newPass: Boolean, confirmNew: Boolean, match: Boolean) {
        if (current)
            currentEditText?.becomeError(null)
        else
            currentEditText?.becomeError("Current password is required")

        if (newPass)
            newEditText?.becomeError(null)
        else
            newEditText?.becomeError("New password is required")

        // The match flag is read only when a confirmation is present, so an empty confirmation
        // always reports that it is required.
        if (confirmNew)
            if (match)
                confirmEditText?.becomeError(null)
            else
                confirmEditText?.becomeError("Password confirmation did not match")
        else
            confirmEditText?.becomeError("New password confirmation is required")
    }
}
