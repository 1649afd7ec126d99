/*
 * Login screen. It collects a company sub-domain, user id and password and hands them to
 * LoginPresenter in two steps. First, a login click cleans the sub-domain and asks the presenter
 * to save it. When subSaved is called back, it passes the user id and password to prepareLogin.
 * The presenter reports back through the View methods: prefilled ids, empty-field errors, alerts
 * and a progress dialog. On creation it also checks for a forced-logout flag and requests storage
 * and location permissions.
 */
package my.net.pelvotro.rcs.assistant.activities.login

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import java.util.Locale

import my.net.pelvotro.genietemplate.Button.MainButton
import my.net.pelvotro.genietemplate.Input.BaseTextInput
import my.net.pelvotro.genietemplate.Input.PasswordTextInput
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.base.BaseActivity

import org.jetbrains.anko.progressDialog

class LoginActivity : BaseActivity(), LoginContracts.View, View.OnClickListener {


	var presenter : LoginContracts.Presenter? = LoginPresenter(this)

	var managementEditText: BaseTextInput? = null
	var userIdEditText : BaseTextInput? = null
	var passwordEditText : PasswordTextInput? = null
	var loginButton : MainButton? = null
	var forgotPassword : TextView? = null
	var progress : Dialog? = null
	/**
	 * Null is treated the same as false by checkForced.
	 */
	var isForced : Boolean? = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_login)

		presenter?.onCreate(intent.extras)

		// A true "broadcastMessage" extra, or the "BroadcastMessage" flag MessagingServiceFirebase
		// stores while the app is in the background, marks a forced logout and shows the
		// account-disabled dialog. The stored flag is cleared so the dialog shows once.
		val broadcast = getSharedPreferences("broadcastMessage", Context.MODE_PRIVATE)
		this.isForced = getIntent().getBooleanExtra("broadcastMessage", false) ||
				broadcast.getInt("BroadcastMessage", 0) == 1
		broadcast.edit().remove("BroadcastMessage").apply()

		managementEditText = findViewById<BaseTextInput>(R.id.login_management)
		userIdEditText = findViewById<BaseTextInput>(R.id.login_user_id)
		passwordEditText = findViewById<PasswordTextInput>(R.id.login_password)
		loginButton = findViewById<MainButton>(R.id.login_button)
		loginButton?.setOnClickListener(this)
		forgotPassword = findViewById<TextView>(R.id.login_forgot_password)
		forgotPassword?.setOnClickListener(this)

		requestPermission()
		checkForced(isForced)

		// Asks for the last user id and sub-domain; they arrive through putLatestUserId.
		presenter?.getLatestUserId(applicationContext)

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
		// The presenter is told first so it can release its own references before this one is
		// dropped.
		presenter?.onDestroy()
		presenter = null
		super.onDestroy()
	}

	override fun onClick(v: View?) {
		var clickedId = v?.id

		if (clickedId == loginButton?.id) {
			// Sub-domain: lower case, only letters, digits and dashes
			var key = managementEditText?.getTextValue()?.toLowerCase(Locale.US)?.replace("[^A-Za-z0-9-]".toRegex(), "")?.trim()
			// Any null along the chain becomes "", so key is a non-null String from here on.
			key = if (key == null || key?.length == 0) "" else key


			if (key.isNotEmpty()) {
				managementEditText?.becomeError(null)
				presenter?.saveSubDomain(applicationContext, key)
			} else {
				managementEditText?.becomeError(getString(R.string.company_cannot_empty))
			}
		} else if (clickedId == forgotPassword?.id) {
			presenter?.forgotPassword()
		}
	}


	private fun checkForced(value : Boolean?) {
		// The dialog cannot be cancelled, so the user must press OK to dismiss it.
		if (value != null && value == true) {
			AlertDialog.Builder(this@LoginActivity)
					.setMessage(getString(R.string.forced_logout_message))
					.setTitle(getString(R.string.account_disabled))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.button_ok), { di, _ ->
						di.dismiss()
					}).create().show()
		}
	}


	private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION), 786)
        }
    }

	override fun dialogView(show: Boolean) {
		// Any showing dialog is dismissed first. Calling with false therefore only hides it.
		progress?.dismiss()

		if (show) {
			// The dialog is created once and reused on later calls.
			if (progress == null) {
				progress = progressDialog(getString(R.string.loading_wait), getString(R.string.progress))
			}

			progress?.show()
		}
	}

	override fun alert(title: String?, message: String) {
		showDialog(title, message)
	}

	override fun putLatestUserId(userId: String?, subDomain: String?) {
		managementEditText?.setTextValue(subDomain)
		userIdEditText?.setTextValue(userId)

		// A null sub-domain also differs from "", so focus moves to the password field as it does
		// for a stored sub-domain.
		if (subDomain != "") {
			passwordEditText?.requestFocus()
		} else {
			managementEditText?.requestFocus()
		}
	}

	override fun subSaved() {
		// Raw field values, possibly null, are sent; the presenter reports missing ones back
		// through initEmpties.
		presenter?.prepareLogin(userIdEditText?.getTextValue(), passwordEditText?.getTextValue())
	}

	/**
	 * Each flag is true when that field is filled. False shows an error on the field; true clears
	 * it.
	 */
	override fun initEmpties(username: Boolean, password: Boolean) {
		if (!username) {
			userIdEditText?.becomeError("Please input your username")
		} else {
			userIdEditText?.becomeError(null)
		}

		if (!password) {
			passwordEditText?.becomeError("Please input your password")
		} else {
			passwordEditText?.becomeError(null)
		}
	}



}
