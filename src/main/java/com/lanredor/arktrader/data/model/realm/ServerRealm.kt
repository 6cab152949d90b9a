/*
 * Stores a server entry as a Realm object, with name as the primary key, so at most one stored
 * server has each name. This class is listed in the app's Realm schema, so adding, removing or
 * renaming a field changes the stored schema, which the schemaVersion in the configuration tracks.
 */
package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/** A broker's server as the server list gives it, cached between sessions (ServersRepository). */
class ServerRealm : RealmObject {
    @PrimaryKey
    var name: String = ""
    var companyName: String = ""
    var url: String = ""
    var cRedisHost: String = ""
    var cRedisPW: String = ""
    var realAccountURL: String = ""
    var demoParentUserID: String = "-1"
    var externalForgetPW: String = ""
    var externalDemoURL: String = ""
    var externalDeposit: Boolean = false
    var androidUpdateForce: Boolean = false
    var chartScript: String = ""
    var creditTransferOnly: Boolean = false
    var defaultMobileUpdateFrequency: Int = 0
    var hasDedicatedMobile: Boolean = false
    var HideChartTrading: Boolean = false
    var hideFromUniversal: Boolean = false
    var hideOneClick: Boolean = false
    var isSimpleQuotes: Boolean = false
    var onlineDepositURL: String = ""
    var onlineWithdrawURL: String = ""
    var pricesChartURL: String = ""
}
