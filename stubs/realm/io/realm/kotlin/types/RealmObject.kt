// Stand-in for io.realm.kotlin, used on aarch64 where the real library's native code can't load.
package io.realm.kotlin.types

import io.realm.kotlin.Deleteable

public interface BaseRealmObject : Deleteable
public interface TypedRealmObject : BaseRealmObject

/** Marker for model classes: a no-arg constructor and var properties of plain types. */
public interface RealmObject : TypedRealmObject
