/*
 * Declares the view, presenter, interactor, interactor-output and router roles of the
 * change-password screen, each extending its base contract. The presenter takes the three raw,
 * possibly null inputs, the interactor takes them as non-null strings, and the interactor reports
 * back through changed or failed.
 */
package my.net.pelvotro.rcs.assistant.activities.changePassword

import my.net.pelvotro.rcs.assistant.base.BaseContracts

object ChangePasswordContracts {

    interface View: BaseContracts.View {
        fun alertDialog(title: String?, message: String?)
        fun setEmpties(current: Boolean, newPass: Boolean, confirmNew: Boolean, match: Boolean)
        fun back(success: Boolean)
    }

    interface Presenter: BaseContracts.Presenter {
        fun prepareChange(currentPass: String?, newPass: String?, confirmPass: String?)
    }

    interface Interactor: BaseContracts.Interactor {
        fun changePassword(current: String, password: String, confirm: String)
    }

    interface InteractorOutput: BaseContracts.InteractorOutput {
        fun changed(success: Boolean?)
        fun failed(title: String?, message: String?)
    }

    interface Router: BaseContracts.Router
}
