// Stand-in for the Realm runtime (its native library is Android-only): a small JSON-file store.
// Each model class's rows are a Gson JSON array in <filesDir>/realm/<ClassName>.json (simple class
// name, e.g. Me.json), read on first use, so rows survive a restart of the app. Objects nested in
// a row are kept inside that row. Queries hand out copies; writes happen only inside
// executeTransaction, are saved to the files when it ends, and are undone if it throws. One lock
// guards the store, and a transaction holds it until it ends.
package io.realm

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import io.realm.annotations.PrimaryKey
import java.io.Closeable
import java.io.File

class Realm private constructor() : Closeable {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    private var closed = false

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> {
        checkOpen()
        return RealmQuery(this, clazz)
    }

    fun executeTransaction(transaction: Transaction) {
        checkOpen()
        RealmStore.transaction { transaction.execute(this) }
    }

    fun insert(obj: RealmObject) {
        checkOpen()
        RealmStore.put(obj, false)
    }

    /**
     * Replaces the stored row whose @PrimaryKey field has the same value, or adds a row.
     */
    fun insertOrUpdate(obj: RealmObject) {
        checkOpen()
        RealmStore.put(obj, true)
    }

    fun insertOrUpdate(objects: Collection<RealmObject>) {
        objects.forEach { insertOrUpdate(it) }
    }

    fun deleteAll() {
        checkOpen()
        RealmStore.deleteAll()
    }

    /**
     * Reads every class again from its file on next use.
     */
    fun refresh() {
        checkOpen()
        RealmStore.reload()
    }

    override fun close() {
        closed = true
    }

    internal fun checkOpen() {
        check(!closed) { "This Realm instance has already been closed, making it unusable." }
    }

    companion object {
        @JvmStatic
        fun init(context: Context) {
            RealmStore.open(File(context.filesDir, "realm"))
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            RealmStore.folder()
            return Realm()
        }
    }
}

internal object RealmStore {
    private val gson = Gson()
    private var dir: File? = null
    private val tables = HashMap<String, MutableList<JsonObject>>()
    // The tables the running transaction changed, as they were before; null outside a transaction.
    private var before: HashMap<String, List<JsonObject>>? = null

    @Synchronized
    fun open(folder: File) {
        folder.mkdirs()
        dir = folder
        tables.clear()
    }

    @Synchronized
    fun folder(): File =
        dir ?: throw IllegalStateException("Call `Realm.init(Context)` before calling this method.")

    @Synchronized
    fun rows(clazz: Class<*>): List<JsonObject> = ArrayList(table(clazz.simpleName))

    fun <E> copy(row: JsonObject, clazz: Class<E>): E = gson.fromJson(row, clazz)

    @Synchronized
    fun transaction(block: () -> Unit) {
        check(before == null) { "The Realm is already in a write transaction." }
        val saved = HashMap<String, List<JsonObject>>()
        before = saved
        try {
            block()
        } catch (e: Throwable) {
            saved.forEach { (name, rows) -> tables[name] = rows.toMutableList() }
            throw e
        } finally {
            before = null
        }
        for (name in saved.keys) {
            val file = File(folder(), "$name.json")
            val rows = tables[name].orEmpty()
            if (rows.isEmpty()) {
                file.delete()
            } else {
                file.writeText(gson.toJson(JsonArray().apply { rows.forEach { add(it) } }))
            }
        }
    }

    @Synchronized
    fun put(obj: RealmObject, update: Boolean) {
        val rows = change(obj.javaClass.simpleName)
        val row = gson.toJsonTree(obj).asJsonObject
        val key = primaryKey(obj.javaClass)
        val index = if (key == null) -1 else rows.indexOfFirst { it.get(key) == row.get(key) }
        when {
            index < 0 -> rows.add(row)
            update -> rows[index] = row
            else -> throw IllegalArgumentException(
                "Primary key value already exists: ${row.get(key)} in ${obj.javaClass.simpleName}")
        }
    }

    @Synchronized
    fun delete(clazz: Class<*>, gone: List<JsonObject>): Boolean =
        change(clazz.simpleName).removeAll { row -> gone.any { it === row } }

    @Synchronized
    fun deleteAll() {
        saved()
        folder().listFiles()?.filter { it.name.endsWith(".json") }?.forEach {
            table(it.name.removeSuffix(".json"))
        }
        tables.keys.toList().forEach { change(it).clear() }
    }

    @Synchronized
    fun reload() {
        check(before == null) { "Cannot refresh a Realm instance inside a transaction." }
        tables.clear()
    }

    private fun table(name: String): MutableList<JsonObject> = tables.getOrPut(name) {
        val file = File(folder(), "$name.json")
        if (file.exists()) {
            JsonParser.parseString(file.readText()).asJsonArray.mapTo(ArrayList()) { it.asJsonObject }
        } else {
            ArrayList()
        }
    }

    private fun saved(): HashMap<String, List<JsonObject>> = before
        ?: throw IllegalStateException("Cannot modify managed objects outside of a write transaction.")

    /**
     * The table to change, noted for undo at its first change in the transaction.
     */
    private fun change(name: String): MutableList<JsonObject> {
        val saved = saved()
        val rows = table(name)
        if (name !in saved) saved[name] = ArrayList(rows)
        return rows
    }

    /**
     * The JSON name of the class's @PrimaryKey field, or null when it has none.
     */
    private fun primaryKey(clazz: Class<*>): String? {
        var type: Class<*>? = clazz
        while (type != null) {
            type.declaredFields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }?.let {
                return it.getAnnotation(SerializedName::class.java)?.value ?: it.name
            }
            type = type.superclass
        }
        return null
    }
}
