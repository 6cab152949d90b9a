/*
 * Stores a symbol's fields between sessions as a Realm object, keyed by id, so each symbol id is
 * stored at most once. Change statuses are kept as plain ints, like the ints Symbol writes to a
 * parcel for its ChangeStatus values.
 */
package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/** The symbols cached between sessions (SymbolsRepository.setSymbolsToDb). */
class SymbolRealm : RealmObject {
    @PrimaryKey
    var id: Int = 0
    var name: String = ""
    var description: String = ""
    var amountUnitId: Int = 0
    var contractSize: Double = 0.0
    var directCalculation: Boolean = false
    var refDirectCalculation: Boolean = false
    var askStatus: Int = 0
    var bidStatus: Int = 0
    var askWithSpread: Double = 0.0
    var bidWithSpread: Double = 0.0
    var high: Double = 0.0
    var low: Double = 0.0
    var open: Double = 0.0
    var close: Double = 0.0
    var lastPrice: Double = 0.0
    var decimalDigits: Int = 2
    var expiryDate: String = ""
    var timeString: String = ""
    var refSymbolID: Int = 0
    var spreadFromBid: Double = 0.0
    var currencyTypeId: Int = 0
    var parentId: Int = 0
}
