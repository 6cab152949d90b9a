// Stand-in for io.realm.kotlin, used on aarch64 where the real library's native code can't load.
package io.realm.kotlin.notifications

import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.types.BaseRealmObject

/**
 * Realm's ResultsChange is sealed, with InitialResults and UpdatedResults subtypes that carry
 * change indices; this stub has neither.
 */
public interface ResultsChange<T : BaseRealmObject> {
    public val list: RealmResults<T>
}
