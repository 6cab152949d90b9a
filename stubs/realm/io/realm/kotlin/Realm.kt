// Stand-in for io.realm.kotlin, used on aarch64 where the real library's native code can't load.
package io.realm.kotlin

import io.realm.kotlin.internal.RealmImpl
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.TypedRealmObject
import kotlin.reflect.KClass

/** Things [MutableRealm.delete] accepts: realm objects. */
public interface Deleteable

/**
 * Only ALL here; the real library also has ERROR.
 */
public enum class UpdatePolicy { ALL }

public interface TypedRealm {
    public fun <T : TypedRealmObject> query(clazz: KClass<T>, query: String = "TRUEPREDICATE", vararg args: Any?): RealmQuery<T>
}

/** The write-transaction view: queries return the stored objects, which may be modified in place. */
public interface MutableRealm : TypedRealm {
    public fun <T : RealmObject> copyToRealm(instance: T, updatePolicy: UpdatePolicy): T
    public fun delete(deleteable: Deleteable)
}

public interface Realm : TypedRealm {
    public companion object {
        public const val DEFAULT_FILE_NAME: String = "default.realm"
        public fun open(configuration: RealmConfiguration): Realm = RealmImpl(configuration)
    }

    public suspend fun <R> write(block: MutableRealm.() -> R): R
    public fun <R> writeBlocking(block: MutableRealm.() -> R): R
    public fun close()
}
