// A small working stand-in for the broker's REST server (the API of ApiInterface). Each instance
// keeps its own in-memory state, loaded from a fresh copy of broker-seed.json, and computes every
// reply from that state: logins create sessions, deposit requests are added, changed and deleted,
// mails are marked read, and so on. Uses only the JDK's HttpServer and Gson; bound to 127.0.0.1.
package brokerstub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class BrokerStubServer(port: Int = 0) {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private val state: Seed = gson.fromJson(seedText, Seed::class.java) // parsed per instance: a deep copy
    private val sessions = HashMap<String, String>()   // token -> user id
    private val random = SecureRandom()
    private var lastRequestId = state.depositRequests.maxOfOrNull { it.requestId } ?: 0L // ids are never reused

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/api/"

    init { http.createContext("/") { handle(it) } }

    fun start(): BrokerStubServer = apply { http.start() }
    fun stop() = http.stop(0)

    // ---- request plumbing ----

    private class ApiError(val status: Int, message: String, val data: Any? = null) : Exception(message)
    private class Reply(val data: Any?, val message: String = "", val headers: Map<String, String> = emptyMap(), val success: Boolean = true)

    private fun handle(ex: HttpExchange) = synchronized(state) {
        try {
            val path = ex.requestURI.path
            if (!path.startsWith("/api/")) throw ApiError(404, "Not found")
            val r = route(ex, ex.requestMethod.uppercase(), path.removePrefix("/api/").trim('/').split('/'))
            send(ex, 200, r.data, r.message, r.headers, r.success)
        } catch (e: ApiError) {
            send(ex, e.status, e.data, e.message ?: "")
        } catch (e: Exception) {
            send(ex, 500, null, "Internal error: ${e.message}")
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, status: Int, data: Any?, message: String, headers: Map<String, String> = emptyMap(), success: Boolean = status in 200..299) {
        val body = JsonObject().apply {
            add("data", gson.toJsonTree(data))
            addProperty("httpStatus", status)
            addProperty("success", success)
            addProperty("message", message)
        }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        headers.forEach { (k, v) -> ex.responseHeaders.set(k, v) }
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun body(ex: HttpExchange) = ex.requestBody.readBytes().toString(Charsets.UTF_8)

    private fun form(ex: HttpExchange): Map<String, String> = body(ex).split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
    }

    private fun json(ex: HttpExchange): JsonElement =
        try { JsonParser.parseString(body(ex)) } catch (e: Exception) { throw ApiError(400, "Invalid request body") }

    private fun session(ex: HttpExchange): User {
        val token = ex.requestHeaders.getFirst("Authorization")?.substringAfter("Bearer ", "")?.trim().orEmpty()
        val userId = sessions[token] ?: throw ApiError(401, "Session expired")
        return state.users.firstOrNull { it.id == userId } ?: throw ApiError(401, "Session expired")
    }

    private fun token(ex: HttpExchange) = ex.requestHeaders.getFirst("Authorization")?.substringAfter("Bearer ", "")?.trim().orEmpty()

    private fun route(ex: HttpExchange, m: String, seg: List<String>): Reply {
        val path = seg.joinToString("/")
        return when {
            m == "GET" && path == "servers" -> Reply(state.servers.map {
                it.copy(url = it.url.replace("{port}", "$port"), cRedisHost = setting("CLIENT_REDIS_HOST", "127.0.0.1:6379"), cRedisPW = setting("CLIENT_REDIS_PW", ""))
            })
            m == "POST" && path == "login" -> login(form(ex))
            m == "POST" && path == "logout" -> { session(ex); sessions.remove(token(ex)); Reply(null, "Signed out") }
            m == "GET" && path == "heartbeat" -> { session(ex); Reply(null) }
            m == "POST" && path == "resendToken" -> resendToken(form(ex))
            m == "POST" && path == "verifyEmail" -> verifyEmail(form(ex))
            m == "POST" && path == "resetPassword" -> resetPassword(form(ex))
            m == "POST" && path == "registerDemo" -> registerDemo(form(ex))
            m == "POST" && path == "registerReal" -> registerReal(form(ex))
            m == "GET" && path == "accounts" -> Reply(accountsOf(session(ex)))
            m == "GET" && path == "symbols" -> Reply(state.symbols)
            m == "GET" && path == "positions" -> session(ex).let { u ->
                Reply(state.positions.filter { it.userId == u.id }.map {
                    linkedMapOf("id" to it.id, "symbolId" to it.symbolId, "isBuy" to it.isBuy, "amount" to it.amount, "posPrice" to it.posPrice)
                })
            }
            m == "GET" && path == "branches" -> Reply(state.branches)
            m == "GET" && path == "banks" -> Reply(state.banks.map { it.copy(bankImageUrl = absolute(it.bankImageUrl)) })
            m == "GET" && path == "souk/items" -> Reply(state.soukItems.filter { it.itemIsEnabled }
                .map { it.copy(itemImageURL = absolute(it.itemImageURL), itemType = "TYPE_CATALOGUE") })
            m == "GET" && path == "mails" -> session(ex).let { u ->
                Reply(state.mails.filter { it.userId == u.id }.map {
                    linkedMapOf("mailId" to it.mailId, "subject" to it.subject, "sender" to it.sender, "date" to it.date, "mailRead" to it.mailRead)
                })
            }
            m == "GET" && seg.size == 2 && seg[0] == "mails" -> Reply(mailOf(session(ex), seg[1]).body)
            m == "POST" && seg.size == 3 && seg[0] == "mails" && seg[2] == "read" -> {
                val mail = mailOf(session(ex), seg[1])
                mail.mailRead = form(ex)["read"]?.lowercase()?.toBooleanStrictOrNull() ?: throw ApiError(400, "Invalid read flag")
                Reply(null, if (mail.mailRead) "Mail marked as read" else "Mail marked as unread")
            }
            m == "GET" && path == "depositRequests" -> session(ex).let { u ->
                val ids = accountIdsOf(u)
                Reply(state.depositRequests.filter { it.userId.toString() in ids }.map {
                    linkedMapOf("requestId" to it.requestId, "requestDate" to it.requestDate, "comment" to it.comment,
                        "status" to it.status, "amount" to it.amount, "userId" to it.userId, "bankId" to it.bankId)
                })
            }
            m == "POST" && path == "depositRequests" -> newDeposits(session(ex), json(ex))
            m == "PUT" && path == "depositRequests" -> updateDeposit(session(ex), json(ex))
            m == "POST" && path == "depositRequests/delete" -> deleteDeposits(session(ex), json(ex))
            else -> throw ApiError(404, "No such endpoint: $m /api/$path")
        }
    }

    // ---- endpoints ----

    private fun login(f: Map<String, String>): Reply {
        val user = state.users.firstOrNull { it.username == f["username"] }
        if (user == null || user.password != f["password"]) throw ApiError(401, "Invalid username or password")
        val otp = f["otp"].orEmpty()
        if (user.otp.isNotEmpty() && otp.isEmpty()) throw ApiError(401, "Required OTP verification")
        if (user.otp.isNotEmpty() && otp != user.otp) throw ApiError(401, "Invalid OTP")
        if (!user.emailVerified) throw ApiError(403, "Email not verified")
        val token = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        sessions[token] = user.id
        return Reply(user.view(), "Signed in", mapOf("X-Session-Token" to token))
    }

    private fun resendToken(f: Map<String, String>): Reply {
        val user = userByEmail(f["email"]) ?: throw ApiError(404, "Email not found")
        if (user.emailVerified) throw ApiError(400, "Email already verified")
        user.verificationToken = "%06d".format(random.nextInt(1_000_000))
        return Reply(null, "Verification code sent")
    }

    private fun verifyEmail(f: Map<String, String>): Reply {
        val user = userByEmail(f["email"])
        val token = f["token"].orEmpty()
        if (user == null || token.isEmpty() || user.verificationToken != token) throw ApiError(400, "Invalid verification code")
        user.emailVerified = true
        user.verificationToken = ""
        return Reply(null, "Email verified")
    }

    private fun resetPassword(f: Map<String, String>): Reply {
        val password = f["password"].orEmpty()
        if (password.isEmpty()) throw ApiError(400, "Password required")
        val user = state.users.firstOrNull { it.username == f["username"] && it.email.equals(f["email"].orEmpty(), ignoreCase = true) }
            ?: throw ApiError(404, "User not found")
        user.password = password
        return Reply(null, "Password changed")
    }

    private fun registerDemo(f: Map<String, String>): Reply {
        val parent = state.demoParents.firstOrNull { it.id == f["parentId"] } ?: throw ApiError(400, "Demo registration is closed")
        val username = f["username"].orEmpty().trim()
        val password = f["password"].orEmpty()
        if (username.isEmpty() || password.isEmpty()) throw ApiError(400, "Username and password are required")
        if (state.users.any { it.username.equals(username, ignoreCase = true) }) throw ApiError(409, "Username already exists")
        val ids = state.users.flatMap { u -> listOf(u.id) + u.accounts.map { it.id } } + state.demoParents.map { it.id }
        val user = User(id = ((ids.mapNotNull { it.toIntOrNull() }.maxOrNull() ?: 1000) + 1).toString(), name = username,
            username = username, password = password, email = f["email"].orEmpty(), currencySign = parent.currencySign,
            emailVerified = true, parentId = parent.id)
        state.users.add(user)
        return Reply(user.view(), "Demo account created")
    }

    private fun registerReal(f: Map<String, String>): Reply {
        val name = f["name"].orEmpty().trim()
        val email = f["email"].orEmpty().trim()
        if (name.isEmpty() || email.isEmpty()) throw ApiError(400, "Name and email are required")
        state.realAccountRequests.add(RealRequest(name, email, f["phone"].orEmpty(), now()))
        return Reply(null, "Your request has been sent")
    }

    private fun newDeposits(user: User, body: JsonElement): Reply {
        if (!body.isJsonArray) throw ApiError(400, "Invalid request body")
        val forms = body.asJsonArray.map { gson.fromJson(it, DepositForm::class.java).normalized() }
        val ids = accountIdsOf(user)
        val problem = forms.firstNotNullOfOrNull { depositProblem(it.amount, it.bankId) ?: if (it.accountId.toString() in ids) null else "Unknown account" }
        // a refused request is answered like the broker does: 200, success false and the reason
        if (problem != null) return Reply(forms, problem, success = false)
        forms.forEach {
            state.depositRequests.add(DepositRequest(nextRequestId(), now(), it.comment.orEmpty(), 0, it.amount, it.accountId, it.bankId, it.title.orEmpty()))
        }
        return Reply(forms)
    }

    private fun updateDeposit(user: User, body: JsonElement): Reply {
        if (!body.isJsonObject) throw ApiError(400, "Invalid request body")
        val form = gson.fromJson(body, UpdateForm::class.java).let { it.copy(title = it.title.orEmpty(), comment = it.comment.orEmpty()) }
        val ids = accountIdsOf(user)
        val req = state.depositRequests.firstOrNull { it.requestId == form.requestId && it.userId.toString() in ids }
            ?: throw ApiError(404, "Request not found")
        depositProblem(form.amount, form.bankId)?.let { return Reply(listOf(form), it, success = false) }
        req.amount = form.amount; req.bankId = form.bankId; req.title = form.title.orEmpty(); req.comment = form.comment.orEmpty()
        return Reply(listOf(form))
    }

    private fun deleteDeposits(user: User, body: JsonElement): Reply {
        if (!body.isJsonArray) throw ApiError(400, "Invalid request body")
        val ids = accountIdsOf(user)
        return Reply(body.asJsonArray.map { el ->
            val id = try { el.asLong } catch (e: Exception) { throw ApiError(400, "Invalid request id: $el") }
            val deleted = state.depositRequests.removeIf { it.requestId == id && it.userId.toString() in ids }
            linkedMapOf("requestId" to id, "deleted" to deleted)
        })
    }

    // ---- helpers over the state ----

    private fun depositProblem(amount: Double, bankId: Int): String? = when {
        state.banks.none { it.id == bankId } -> "Unknown bank"
        !(amount > 0.0) || amount.isInfinite() -> "Invalid amount"
        else -> null
    }

    private fun accountsOf(u: User): List<Account> = listOf(u.view()) + u.accounts
    private fun accountIdsOf(u: User): Set<String> = accountsOf(u).map { it.id.trim() }.toSet()
    private fun userByEmail(email: String?) = state.users.firstOrNull { email != null && it.email.isNotEmpty() && it.email.equals(email.trim(), ignoreCase = true) }
    private fun mailOf(u: User, id: String) = state.mails.firstOrNull { it.mailId.toString() == id && it.userId == u.id } ?: throw ApiError(404, "Mail not found")
    private fun nextRequestId() = ++lastRequestId
    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
    private fun absolute(url: String) = if (url.isEmpty() || url.startsWith("http")) url else "http://127.0.0.1:$port/${url.trimStart('/')}"

    // ---- state, as in broker-seed.json; JSON names follow the app's model classes ----

    private class Seed(
        val servers: MutableList<Server> = mutableListOf(), val demoParents: MutableList<Account> = mutableListOf(),
        val users: MutableList<User> = mutableListOf(), val symbols: MutableList<Symbol> = mutableListOf(),
        val positions: MutableList<Position> = mutableListOf(), val mails: MutableList<Mail> = mutableListOf(),
        val depositRequests: MutableList<DepositRequest> = mutableListOf(), val branches: MutableList<Branch> = mutableListOf(),
        val banks: MutableList<Bank> = mutableListOf(), val soukItems: MutableList<SoukItem> = mutableListOf(),
        val realAccountRequests: MutableList<RealRequest> = mutableListOf())

    private data class Server(
        val name: String = "", val companyName: String = "", val url: String = "", val cRedisHost: String = "",
        val cRedisPW: String = "", val realAccountURL: String = "", val demoParentUserID: String = "-1",
        val externalForgetPW: String = "", val externalDemoURL: String = "", val externalDeposit: Boolean = false,
        val androidUpdateForce: Boolean = false, val chartScript: String = "", val creditTransferOnly: Boolean = false,
        val defaultMobileUpdateFrequency: Int = 0, val hasDedicatedMobile: Boolean = false,
        val HideChartTrading: Boolean = false, val hideFromUniversal: Boolean = false, val hideOneClick: Boolean = false,
        val isSimpleQuotes: Boolean = false, val onlineDepositURL: String = "", val onlineWithdrawURL: String = "",
        val pricesChartURL: String = "")

    /** The app's User: an account as the client sees it. */
    private data class Account(val id: String = "", val name: String = "", val currencySign: String = "", val multiSession: Boolean = false)

    private class User(
        val id: String = "", val name: String = "", val username: String = "", var password: String = "",
        val email: String = "", val currencySign: String = "", var emailVerified: Boolean = true, val otp: String = "",
        var verificationToken: String = "", val parentId: String = "", val multiSession: Boolean = false,
        val accounts: MutableList<Account> = mutableListOf()) {
        fun view() = Account(id, name, currencySign, multiSession)
    }

    private class Symbol(
        val id: Int = 0, val name: String = "", val description: String = "", val amountUnitId: Int = 0,
        val contractSize: Double = 0.0, val directCalculation: Boolean = false, val refDirectCalculation: Boolean = false,
        val ask: Double = 0.0, val bid: Double = 0.0, val askWithSpread: Double = 0.0, val bidWithSpread: Double = 0.0,
        val high: Double = 0.0, val low: Double = 0.0, val open: Double = 0.0, val close: Double = 0.0,
        val lastPrice: Double = 0.0, val decimalDigits: Int = 2, val expiryDate: String = "", val time: String = "",
        val referenceCurrencyId: Int = 0, val spreadFromBid: Double = 0.0, val currencyTypeId: Int = 0, val parentId: Int = 0)

    private class Position(val id: Long = 0, val userId: String = "", val symbolId: Int = 0, val isBuy: Boolean = true,
                           val amount: Double = 0.0, val posPrice: Double = 0.0)

    private class Mail(val mailId: Int = 0, val userId: String = "", val subject: String = "", val sender: String = "",
                       val date: String = "", var mailRead: Boolean = false, val body: String = "")

    private class DepositRequest(val requestId: Long = 0, val requestDate: String = "", var comment: String = "",
                                 val status: Int = 0, var amount: Double = 0.0, val userId: Int = 0, var bankId: Int = 0,
                                 var title: String = "")

    private data class Branch(val id: Int = 0, val name: String = "")
    private data class Bank(val id: Int = 0, val details: String = "", val name: String = "", val bankImageUrl: String = "")

    private data class SoukItem(
        val id: Int = 0, val itemName: String = "", val itemCode: String = "", val itemDescription: String = "",
        val itemImageURL: String = "", val currencyId: Int = 0, val itemVAT: Double = 0.0, val itemPremium: Double = 0.0,
        val itemDeliveryCharges: Double = 0.0, val itemMakingCharges: Double = 0.0, val itemWeight: Double = 0.0,
        val itemPriceFactor: Double = 0.0, val itemIsEnabled: Boolean = true, val availableBranchesId: List<Int> = listOf(),
        val itemType: String = "TYPE_CATALOGUE")

    private class RealRequest(val name: String = "", val email: String = "", val phone: String = "", val date: String = "")

    // Request bodies; strings are nullable because a JSON null may arrive for them.
    private data class DepositForm(val amount: Double = 0.0, val accountId: Int = 0, val bankId: Int = 0,
                                   val title: String? = "", val comment: String? = "") {
        fun normalized() = copy(title = title.orEmpty(), comment = comment.orEmpty())
    }

    private data class UpdateForm(val amount: Double = 0.0, val requestId: Long = 0, val title: String? = "",
                                  val comment: String? = "", val bankId: Int = 0)

    companion object {
        private val gson: Gson = GsonBuilder().serializeNulls().create()
        private val seedText: String by lazy {
            BrokerStubServer::class.java.getResourceAsStream("/broker-seed.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: error("broker-seed.json is not on the classpath")
        }
    }
}

/** A system property, else an environment variable, else the default. */
private fun setting(name: String, default: String): String =
    System.getProperty(name)?.takeIf { it.isNotEmpty() } ?: System.getenv(name)?.takeIf { it.isNotEmpty() } ?: default

fun main() {
    val server = BrokerStubServer(setting("BROKER_STUB_PORT", "8089").toInt()).start()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("Broker stub server listening at ${server.baseUrl}")
    Thread.currentThread().join()
}
