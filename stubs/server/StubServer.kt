// Stands in for the app's backend, which can't be had: a JDK HttpServer on a free loopback port answering the
// app's endpoints from an in-memory state seeded by seed.json beside this file, with the envelope
// {code, message, data} (success code = ResponseCode.successCode()). Test scope; started by the tests and the start.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.YearMonth
import java.util.concurrent.Executors
import response.ResponseCode

typealias Handler = (Req) -> Any?

/** One request: query/form/multipart text fields in [params], a JSON body in [json], uploaded files, path variables. */
class Req(
    val path: String, val params: Map<String, String>, val json: JsonElement?,
    val files: Map<String, ByteArray>, val vars: Map<String, String>, val user: JsonObject?,
) {
    /** A field from the form/query, else from a JSON object body. */
    fun param(name: String): String? =
        params[name] ?: json?.takeIf { it.isJsonObject }?.asJsonObject?.get(name)?.takeIf { !it.isJsonNull }?.asString
}

/** Thrown by a handler: answered as {code, message} (HTTP 401 for code 401). */
class Fail(val code: Int, message: String) : Exception(message)

/** A handler's answer sent as is (not in the envelope). */
class Raw(val body: ByteArray, val type: String = "text/html; charset=utf-8") {
    constructor(html: String) : this(html.toByteArray())
}

object StubServer {
    val gson = Gson()
    lateinit var state: JsonObject
        private set
    private val routes = LinkedHashMap<Regex, Handler>()
    /** Path prefixes served without a session token; everything else under /yidao/ needs a valid one. */
    val openPrefixes = mutableListOf("/yidao/mapp/uc/login/", "/yidao/mapp/global/protocol_version/")
    private var server: HttpServer? = null
    val baseUrl get() = "http://127.0.0.1:${server!!.address.port}"

    // declared before init: the routes functions add their seed files while init runs
    private val seeds = mutableListOf("seed.json")

    init {
        coreRoutes()
        promotionRoutes()
        accountRoutes()
        visitRoutes()
        homeRoutes()
        recordRoutes()
    }

    /** Adds a handler, or replaces the one of the same [path]; `{name}` segments of [path] match any segment and come in [Req.vars]. */
    fun route(path: String, handler: Handler) {
        val regex = Regex(path.replace(Regex("\\{(\\w+)}"), "(?<$1>[^/]+)"))
        routes.keys.removeAll { it.pattern == regex.pattern }
        routes[regex] = handler
    }

    /** Adds an area's seed file (beside seed.json); its top-level keys join the state at each start. */
    fun seed(name: String) {
        seeds += name
    }

    /** Starts on a free loopback port with fresh state from the seed files; returns the base URL. */
    @Synchronized
    fun start(): String {
        stop()
        state = JsonObject()
        // a seed date written "{month}-dd" falls in the current month
        for (name in seeds) javaClass.getResourceAsStream("/stubserver/$name")!!.reader()
            .use { JsonParser.parseString(it.readText().replace("{month}", YearMonth.now().toString())).asJsonObject }.entrySet().forEach { (k, v) ->
                // an object that two seed files hold (e.g. "dict") gets the entries of both
                (state[k] as? JsonObject)?.let { o -> v.asJsonObject.entrySet().forEach { (k2, v2) -> o.add(k2, v2) } } ?: state.add(k, v)
            }
        // the same port again when it is free, so clients built on an earlier start keep working
        server = (runCatching { bind(port) }.getOrNull() ?: bind(0)).apply {
            createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
            // requests are answered at once, as by a real backend (the handlers themselves take turns)
            executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
            start()
        }
        port = server!!.address.port
        return baseUrl
    }

    private var port = 0
    private fun bind(port: Int) = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    fun nextId(): Long = state["next_id"].asLong.also { state.addProperty("next_id", it + 1) }

    fun userByToken(token: String?): JsonObject? = token?.takeIf { it.isNotEmpty() }?.let { t ->
        state.getAsJsonArray("users").map { it.asJsonObject }.firstOrNull { it["token"]?.asString == t }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val reply: Any? = synchronized(this) { try {
            val user = userByToken(ex.requestHeaders.getFirst("token"))
            if (path.startsWith("/yidao/") && openPrefixes.none { path.startsWith(it) } && user == null) {
                throw Fail(401, "您的账号登录已失效，请重新登录")
            }
            val (regex, handler) = routes.entries.firstOrNull { it.key.matches(path) }?.toPair()
                ?: throw Fail(404, "no route $path")
            val vars = Regex("\\(\\?<(\\w+)>").findAll(regex.pattern).map { it.groupValues[1] }
                .associateWith { regex.matchEntire(path)!!.groups[it]!!.value }
            handler(parse(ex, path, vars, user))
        } catch (f: Fail) {
            f
        } catch (t: Throwable) {
            Fail(500, t.toString())
        } }
        val (status, type, body) = when (reply) {
            is Raw -> Triple(200, reply.type, reply.body)
            is Fail -> Triple(if (reply.code == 401) 401 else 200, JSON, envelope(reply.code, reply.message, null))
            else -> Triple(200, JSON, envelope(ResponseCode.successCode(), "success", reply.takeIf { it != Unit }))
        }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.write(body)
    }

    private const val JSON = "application/json; charset=utf-8"

    private fun envelope(code: Int, message: String?, data: Any?) =
        gson.toJson(mapOf("code" to code, "message" to message, "data" to data)).toByteArray()

    private fun parse(ex: HttpExchange, path: String, vars: Map<String, String>, user: JsonObject?): Req {
        val params = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, ByteArray>()
        fun form(s: String?) = s?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val kv = it.split('=', limit = 2)
            params[URLDecoder.decode(kv[0], "UTF-8")] = URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }
        form(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        var json: JsonElement? = null
        when {
            type.startsWith("application/x-www-form-urlencoded") -> form(String(body))
            type.startsWith("multipart/") -> String(body, Charsets.ISO_8859_1).split("--" + type.substringAfter("boundary=")).forEach { part ->
                val head = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@forEach
                val name = Regex("name=\"([^\"]*)\"").find(part.substring(0, head))?.groupValues?.get(1) ?: return@forEach
                val bytes = part.substring(head + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                if ("filename=" in part.substring(0, head)) files[name] = bytes else params[name] = String(bytes)
            }
            body.isNotEmpty() -> json = JsonParser.parseString(String(body))
        }
        return Req(path, params, json, files, vars, user)
    }
}
