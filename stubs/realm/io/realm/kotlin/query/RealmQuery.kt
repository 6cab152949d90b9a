// Stand-in for io.realm.kotlin, used on aarch64 where the real library's native code can't load.
package io.realm.kotlin.query

import io.realm.kotlin.notifications.ResultsChange
import io.realm.kotlin.types.BaseRealmObject
import kotlinx.coroutines.flow.Flow

public interface RealmQuery<T : BaseRealmObject> {
    public fun find(): RealmResults<T>
    /** Emits the current results, then the results again after every later write that changed them. */
    public fun asFlow(): Flow<ResultsChange<T>>
}

/**
 * Unlike Realm's RealmResults, this is only a List: it has no query or asFlow and cannot be
 * deleted.
 */
public interface RealmResults<T : BaseRealmObject> : List<T>
