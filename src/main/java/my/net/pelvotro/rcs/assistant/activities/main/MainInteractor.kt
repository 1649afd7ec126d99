/*
 * Queries all Auth records from the default Realm and passes them to the output before closing
 * that Realm, so the results are meant for use within the callback.
 */
package my.net.pelvotro.rcs.assistant.activities.main

import io.realm.Realm
import my.net.pelvotro.rcs.assistant.entities.Auth

class MainInteractor(var output: MainContracts.InteractorOutput?) : MainContracts.Interactor {

    override fun unregister() {
        output = null
    }

    override fun getAllAuth() {
        val realm = Realm.getDefaultInstance()
        val allAuth = realm.where(Auth::class.java).findAll()
        output?.authorized(allAuth)
        realm.close()
    }

}
