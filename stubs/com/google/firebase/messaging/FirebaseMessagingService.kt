// Stand-in for Firebase Messaging's service (the push service of a host that is not here): an
// android.app.Service that the push host hands each message to by calling
// onMessageReceived(RemoteMessage(data)) on the service.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    /**
     * Does nothing here, as in the library; subclasses handle the message.
     */
    open fun onMessageReceived(message: RemoteMessage) {
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
