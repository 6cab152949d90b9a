// Stand-in for io.realm.kotlin, used on aarch64 where the real library's native code can't load.
package io.realm.kotlin.types.annotations

/** Targets the backing field (unlike the real PROPERTY target) so the store can find it by Java reflection. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
@MustBeDocumented
public annotation class PrimaryKey
