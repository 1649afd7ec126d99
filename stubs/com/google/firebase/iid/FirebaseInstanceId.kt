// Stand-in for Firebase Instance ID (the push service of a host that is not here): gives this
// device's registration token, made at random once per process.
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {

    val token: String? = UUID.randomUUID().toString().replace("-", "") +
        UUID.randomUUID().toString().replace("-", "")

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
