// Stand-in for io.realm.kotlin, used on aarch64 where the real library's native code can't load.
package io.realm.kotlin.ext

import io.realm.kotlin.TypedRealm
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.types.TypedRealmObject

public inline fun <reified T : TypedRealmObject> TypedRealm.query(
    query: String = "TRUEPREDICATE",
    vararg args: Any?,
): RealmQuery<T> = query(T::class, query, *args)
