/*
 * Connects the login view to its interactor and router. The interactor is created with the
 * presenter, while the router is created in onCreate and only when the view's context is an
 * Activity. prepareLogin checks connectivity and input before starting a login, and the interactor
 * answers through inLoginFinish and saved. onDestroy drops all three references so late results
 * have nothing to call.
 */
package my.net.pelvotro.rcs.assistant.activities.login

import android.app.Activity
import android.content.Context
import android.os.Bundle
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.libraries.Support

class LoginPresenter(var view: LoginContracts.View?) : LoginContracts.Presenter,
        LoginContracts.InteractorOutput {

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
    }

    private var router: LoginContracts.Router? = null
    /**
     * The presenter is passed as the interactor's output, so results come back through
     * inLoginFinish and saved.
     */
    private var interactor: LoginContracts.Interactor? = LoginInteractor(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mContext = view?.getActivityContext() as? Activity

        // When the context is not an Activity, router stays null and the navigation calls do
        // nothing.
        if (null != mContext) {
            router = LoginRouter(mContext)
        }
    }

    override fun onDestroy() {
        view = null
        interactor?.unregister()
        interactor = null
        router?.unregister()
        router = null
    }

    override fun getLatestUserId(context: Context) {
        // Both values default to an empty string when nothing has been stored.
        val userId = Support.getString(context, "user_id", "")
        val subDomain = Support.getString(context, "subDomainName", "")
        view?.putLatestUserId(userId, subDomain)
    }

    override fun saveSubDomain(context: Context, sub: String) {
        Support.writeString(context, "subDomainName", sub)
        // Only this path, through the interactor's commit, leads to saved and then subSaved.
        interactor?.doSaveSubDomain(sub)
    }

    override fun prepareLogin(username: String?, password: String?) {
        // The !! throws if the view is gone or returns no context.
        val mContext = view?.getActivityContext()!!

        val isUsernameFilled = !username.isNullOrBlank()
        val isPasswordFilled = !password.isNullOrBlank()

        // Without a network only an alert is shown. When both fields are filled, the username is
        // stored as user_id and the login starts. Otherwise initEmpties only flags the blank
        // fields; for example, username "a" with password "  " gives initEmpties(true, false).
        if (Support.isNetworkConnected(mContext)) {

            if (!username.isNullOrBlank() && !password.isNullOrBlank()) {
                Support.writeString(mContext, "user_id", username)
                view?.initEmpties(isUsernameFilled, isPasswordFilled)
                view?.showProgress(null, false)
                interactor?.doLogin(username, password)
            } else {
                view?.initEmpties(isUsernameFilled, isPasswordFilled)
            }
        } else {
            view?.alert(mContext.getString(R.string.error),
                    mContext.getString(R.string.no_internet_connection))
        }
    }

    override fun forgotPassword() {
        router?.goToForgotPassword()
    }

    override fun inLoginFinish(success: Boolean, title: String?, message: String?) {
        // The dialog is hidden for both outcomes. On failure an alert appears only when there is a
        // message.
        view?.dialogView(false)
        if (success) {
            view?.dismissProgress()
            router?.goToDashboard()
        } else {
            if (null != message) view?.alert(title, message)
        }
    }

    override fun saved() {
        view?.subSaved()
    }
}
