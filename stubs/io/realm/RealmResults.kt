// Stand-in for the Realm runtime's RealmResults (its native library is Android-only): a List of
// copies of the rows a query found in the JSON-file store of Realm.kt. It remembers those rows,
// so deleteAllFromRealm removes exactly them (inside a transaction) and then empties the list.
package io.realm

import com.google.gson.JsonObject

class RealmResults<E : RealmObject> internal constructor(
    private val realm: Realm,
    private val clazz: Class<E>,
    rows: List<JsonObject>
) : AbstractList<E>() {

    private val rows = rows.toMutableList()
    private val items = rows.mapTo(ArrayList()) { RealmStore.copy(it, clazz) }

    override val size: Int
        get() = items.size

    override fun get(index: Int): E = items[index]

    /**
     * True when rows were deleted.
     */
    fun deleteAllFromRealm(): Boolean {
        realm.checkOpen()
        val deleted = RealmStore.delete(clazz, rows)
        rows.clear()
        items.clear()
        return deleted
    }
}
