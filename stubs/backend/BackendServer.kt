/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the app's calls from what it is sent and from its own data file (read on each request).
 * Start it with: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer [-Dexec.args="PORT DATAFILE"]
 */
package backend

import app.util.core.VersionChecker
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class BackendServer(private val dataFile: File, port: Int = 8765) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The feedback the app has sent, in order. */
    val feedback = mutableListOf<JsonObject>()

    val port: Int
        get() = server.address.port

    init {
        route("/config/get") { request ->
            val key = request.get("configKey")?.asString
            val entry = data().getAsJsonObject("configs").get(key)?.asJsonObject
            if (entry == null) {
                reply(404, "no config $key", null)
            } else {
                val config = request.deepCopy()
                entry.entrySet().forEach { (name, value) -> config.add(name, value) }
                reply(200, "success", config)
            }
        }
        route("/protocol/list") { reply(200, "success", data().get("protocols")) }
        route("/feedback/add") { request ->
            if (request.get("content")?.asString.isNullOrBlank()) {
                reply(400, "feedback content is empty", null)
            } else {
                synchronized(feedback) { feedback.add(request) }
                reply(200, "success", JsonPrimitive("feedback received"))
            }
        }
        route("/app/status") { request ->
            val sent = request.get("versionId")?.asString
            if (sent == null) {
                reply(400, "versionId is required", null)
            } else {
                val latest = data().get("latestVersion").asString
                val newer = VersionChecker.isNewer(sent, latest)
                reply(200, "success", JsonObject().apply {
                    addProperty("versionId", latest)
                    addProperty("status", if (newer) 1 else 0)
                })
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun data() = JsonParser.parseString(dataFile.readText()).asJsonObject

    private fun reply(code: Int, message: String, data: JsonElement?) = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
        add("data", data)
    }

    private fun route(path: String, answer: (JsonObject) -> JsonObject) = server.createContext(path) { exchange ->
        val body = exchange.requestBody.reader().readText()
        val request = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        val bytes = answer(request).toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer(File(args.getOrElse(1) { "stubs/backend/data.json" }), args.getOrNull(0)?.toInt() ?: 8765)
            println("Backend stand-in on http://127.0.0.1:${server.port}/")
        }
    }
}
