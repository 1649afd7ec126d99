/*
 * Declares the contracts that connect the login screen's layers. The View forwards user actions to
 * the Presenter, which uses the Interactor for login and sub-domain saving. The Interactor answers
 * through InteractorOutput, whose results the Presenter turns into View calls or Router navigation
 * to the dashboard or forgot-password screen.
 */
package my.net.pelvotro.rcs.assistant.activities.login

import android.content.Context

import my.net.pelvotro.rcs.assistant.base.BaseContracts

object LoginContracts {

	interface Router : BaseContracts.Router {
		fun goToDashboard()
		fun goToForgotPassword()
	}

	interface Presenter : BaseContracts.Presenter {
		/**
		 * Parameters are nullable because the view passes raw field values; the Interactor's
		 * doLogin takes non-null strings.
		 */
		fun prepareLogin(username : String?, password : String?)
		fun getLatestUserId(context : Context)
		fun forgotPassword()
		fun saveSubDomain(context : Context, sub : String)
	}

	interface Interactor : BaseContracts.Interactor {
		fun doLogin(username: String, password: String)
		fun doSaveSubDomain(sub : String)
	}

	interface InteractorOutput : BaseContracts.InteractorOutput {
		fun saved()
		/**
		 * A single callback covers both outcomes; title and message may be null.
		 */
		fun inLoginFinish(success: Boolean, title: String?, message: String?)
	}


	interface View : BaseContracts.View {

		fun putLatestUserId(userId : String?, subDomain : String?)

		fun alert(title: String?, message: String)
		fun dialogView(show : Boolean)
		fun initEmpties(username: Boolean, password: Boolean)
		fun subSaved()
	}

}
