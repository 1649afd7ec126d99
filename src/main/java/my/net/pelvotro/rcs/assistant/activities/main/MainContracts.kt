/*
 * Interfaces linking the splash screen's view, presenter, interactor and router, so each part
 * calls the others only through these contracts.
 */
package my.net.pelvotro.rcs.assistant.activities.main

import io.realm.RealmResults
import my.net.pelvotro.rcs.assistant.base.BaseContracts
import my.net.pelvotro.rcs.assistant.entities.Auth

object MainContracts {

    interface View : BaseContracts.View {

    }

    interface Presenter : BaseContracts.Presenter {
        fun prepare()
    }

    interface Interactor : BaseContracts.Interactor {
        fun getAllAuth()
    }

    interface InteractorOutput : BaseContracts.InteractorOutput {
        /**
         * Receives every stored Auth record; the presenter treats an empty result as signed out.
         */
        fun authorized(allAuth: RealmResults<Auth>)
    }

    interface Router : BaseContracts.Router {
        fun gotoWorking(uuid: String)
        fun login()
        fun dashboard()
    }

}
