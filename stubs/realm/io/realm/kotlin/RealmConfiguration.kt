// Stand-in for io.realm.kotlin, used on aarch64 where the real library's native code can't load.
package io.realm.kotlin

import io.realm.kotlin.types.BaseRealmObject
import java.io.File
import kotlin.reflect.KClass

public interface RealmConfiguration {
    public val schema: Set<KClass<out BaseRealmObject>>
    public val path: String
    public val schemaVersion: Long

    /** Defaults: directory = the working directory ("user.dir"); the file is "default.realm" in it. */
    public class Builder(private val schema: Set<KClass<out BaseRealmObject>>) {
        /**
         * Unlike the real library, which uses the app's files directory on Android.
         */
        private var directory: String = System.getProperty("user.dir")
        private var schemaVersion: Long = 0
        public fun directory(directoryPath: String): Builder = apply { directory = directoryPath }
        public fun schemaVersion(schemaVersion: Long): Builder = apply {
            require(schemaVersion >= 0) { "Realm schema version numbers must be 0 (zero) or higher: $schemaVersion" }
            this.schemaVersion = schemaVersion
        }
        public fun build(): RealmConfiguration = Impl(schema.toSet(), File(directory, Realm.DEFAULT_FILE_NAME).absolutePath, schemaVersion)
    }

    private data class Impl(
        override val schema: Set<KClass<out BaseRealmObject>>, override val path: String, override val schemaVersion: Long,
    ) : RealmConfiguration
}
