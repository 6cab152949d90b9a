package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/** A saved account: username, password and server, with the symbols the user keeps visible. */
class UnPwRealm : RealmObject {
    /**
     * The id is the key, so each saved account is stored only once.
     */
    @PrimaryKey
    var id: String = ""
    var name: String = ""
    var password: String = ""
    var server: String = ""
    var symbolIds: String = ""
}
