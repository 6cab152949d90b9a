// Stand-in for io.realm.kotlin, used on aarch64 where the real library's native code can't load.
// Objects live in memory and are saved as JSON ({"class name": [objects]}) to the realm file after every write.
package io.realm.kotlin.internal

import com.google.gson.*
import io.realm.kotlin.*
import io.realm.kotlin.notifications.*
import io.realm.kotlin.query.*
import io.realm.kotlin.types.*
import io.realm.kotlin.types.annotations.PrimaryKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.reflect.Field
import java.nio.file.*
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

private val gson: Gson = GsonBuilder().serializeNulls().serializeSpecialFloatingPointValues().create()

private fun <T : Any> copy(obj: T): T = gson.fromJson(gson.toJsonTree(obj), obj.javaClass)

private fun primaryKey(cls: Class<*>): Field? =
    cls.declaredFields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }?.apply { isAccessible = true }

/** One realm file, shared by every Realm opened on it in this JVM; its monitor is the write lock. */
internal class Store private constructor(private val file: File) {
    private val changes = ConcurrentHashMap<String, MutableStateFlow<Long>>() // per class: bumped when a write changed its objects
    private var json: JsonObject? = null // the file as loaded; null until first use and after a failed write
    private val live = HashMap<String, MutableList<Any>>()

    /** The stored objects of [cls] in insertion order; only while holding the lock. */
    fun objects(cls: Class<*>): MutableList<Any> {
        val loaded = json ?: (if (file.isFile) JsonParser.parseString(file.readText()).asJsonObject else JsonObject())
            .also { json = it; live.clear() }
        return live.getOrPut(cls.name) { loaded.getAsJsonArray(cls.name)?.mapTo(ArrayList()) { gson.fromJson(it, cls) } ?: ArrayList() }
    }

    fun changes(className: String): MutableStateFlow<Long> = changes.computeIfAbsent(className) { MutableStateFlow(0L) }

    fun <R> write(block: () -> R): R = synchronized(this) {
        try {
            block().also { save().forEach { changes(it).value++ } }
        } catch (e: Throwable) {
            json = null // drops the uncommitted changes: the next access reloads the file
            throw e
        }
    }

    /** Writes the file; returns the names of the classes whose objects changed. */
    private fun save(): List<String> {
        val out = json ?: return listOf()
        val changed = live.keys.filter { name ->
            val now = JsonArray().apply { live.getValue(name).forEach { add(gson.toJsonTree(it)) } }
            (out.get(name) != now).also { out.add(name, now) }
        }
        file.absoluteFile.parentFile?.mkdirs()
        val tmp = File(file.path + ".tmp").apply { writeText(gson.toJson(out)) }
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
        return changed
    }

    companion object {
        private val stores = ConcurrentHashMap<String, Store>()
        fun of(path: String): Store = stores.computeIfAbsent(File(path).canonicalPath) { Store(File(it)) }
    }
}

internal class RealmImpl(private val config: RealmConfiguration) : Realm {
    private val store = Store.of(config.path)

    private fun <C : Class<*>> requireInSchema(cls: C): C = cls.also {
        require(config.schema.any { it.java == cls }) { "Class '${cls.simpleName}' is not part of this Realm's schema." }
    }

    /** Every query selects all objects of the class (the app queries with no filter). */
    private fun <T : TypedRealmObject> newQuery(clazz: KClass<T>, live: Boolean): RealmQuery<T> =
        QueryImpl(store, requireInSchema(clazz.java), live)

    override fun <T : TypedRealmObject> query(clazz: KClass<T>, query: String, vararg args: Any?): RealmQuery<T> =
        newQuery(clazz, live = false)
    override suspend fun <R> write(block: MutableRealm.() -> R): R = withContext(Dispatchers.IO) { writeBlocking(block) }
    override fun <R> writeBlocking(block: MutableRealm.() -> R): R {
        return store.write {
            val mutable = MutableImpl()
            val result = try { mutable.block() } finally { mutable.active = false }
            @Suppress("UNCHECKED_CAST") // stored objects never leave the transaction
            if (result is BaseRealmObject) copy(result) as R else result
        }
    }

    override fun close() {} // the store is shared by every Realm on the file and saved after each write: nothing to release

    private inner class MutableImpl : MutableRealm {
        var active = true
        private fun <T : Any> stored(cls: Class<T>): MutableList<Any> {
            check(active) { "The write transaction has ended." }
            return store.objects(requireInSchema(cls))
        }

        override fun <T : TypedRealmObject> query(clazz: KClass<T>, query: String, vararg args: Any?): RealmQuery<T> {
            check(active) { "The write transaction has ended." }
            return newQuery(clazz, live = true)
        }

        override fun <T : RealmObject> copyToRealm(instance: T, updatePolicy: UpdatePolicy): T {
            val list = stored(instance.javaClass)
            if (list.any { it === instance }) return instance
            val copy = copy(instance)
            val key = primaryKey(instance.javaClass)
            val index = if (key == null) -1 else list.indexOfFirst { key.get(it) == key.get(copy) }
            if (index < 0) list.add(copy) else list[index] = copy // UpdatePolicy.ALL
            return copy
        }

        override fun delete(deleteable: Deleteable) {
            val list = stored(deleteable.javaClass)
            val key = primaryKey(deleteable.javaClass)
            var index = list.indexOfFirst { it === deleteable }
            // Falls back to a primary-key match, so an unmanaged object can be deleted here; the
            // real library rejects objects it does not manage.
            if (index < 0 && key != null) index = list.indexOfFirst { key.get(it) == key.get(deleteable) }
            require(index >= 0) { "Cannot delete an object that is not stored in this Realm." }
            list.removeAt(index)
        }
    }
}

/** [live] queries come from a write transaction and return the stored objects; the others return copies. */
private class QueryImpl<T : BaseRealmObject>(val store: Store, val cls: Class<T>, val live: Boolean) : RealmQuery<T> {
    override fun find(): RealmResults<T> =
        synchronized(store) { ResultsImpl(store.objects(cls).map { cls.cast(if (live) it else copy(it)) }) }

    override fun asFlow(): Flow<ResultsChange<T>> {
        check(!live) { "asFlow() is not allowed on queries made in a write transaction." }
        // Every emission is one plain change read in full; the real flow tells initial results
        // from updated ones.
        return store.changes(cls.name).map { Change(find()) }
    }
}

private class ResultsImpl<T : BaseRealmObject>(items: List<T>) : RealmResults<T>, List<T> by items
private class Change<T : BaseRealmObject>(override val list: RealmResults<T>) : ResultsChange<T>
