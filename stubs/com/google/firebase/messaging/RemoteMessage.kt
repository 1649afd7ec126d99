// Stand-in for Firebase Messaging's RemoteMessage (the push service of a host that is not here):
// a pushed message's data payload, made by the push host from a map.
package com.google.firebase.messaging

class RemoteMessage(data: Map<String, String>) {

    val data: Map<String, String> = HashMap(data)
}
