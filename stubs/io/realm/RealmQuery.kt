// Stand-in for the Realm runtime's RealmQuery (its native library is Android-only): a query over
// every stored row of one model class of the JSON-file store in Realm.kt.
package io.realm

class RealmQuery<E : RealmObject> internal constructor(
    private val realm: Realm,
    private val clazz: Class<E>
) {

    fun findAll(): RealmResults<E> {
        realm.checkOpen()
        return RealmResults(realm, clazz, RealmStore.rows(clazz))
    }

    /**
     * A copy of the first stored row, or null when the class has none.
     */
    fun findFirst(): E? {
        realm.checkOpen()
        return RealmStore.rows(clazz).firstOrNull()?.let { RealmStore.copy(it, clazz) }
    }
}
