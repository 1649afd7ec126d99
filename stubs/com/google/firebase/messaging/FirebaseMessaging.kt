// Stand-in for Firebase Messaging's topic subscriptions (the push service of a host that is not
// here): keeps the set of topics this device is subscribed to, for the push host to read.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {

    private val topics = LinkedHashSet<String>()

    /**
     * A copy of the topics subscribed to now.
     */
    val subscribedTopics: Set<String>
        get() = synchronized(topics) { LinkedHashSet(topics) }

    fun subscribeToTopic(topic: String) {
        synchronized(topics) { topics.add(topic) }
    }

    fun unsubscribeFromTopic(topic: String) {
        synchronized(topics) { topics.remove(topic) }
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
