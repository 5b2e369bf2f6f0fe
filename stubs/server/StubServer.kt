// A small local stand-in for the app's two servers, which can't be had here: the sheet web app
// behind RetrofitFactory's BASE_URL and the file host behind its RINGTONE_URL, with the images and
// sounds that they link to. It answers from the files in data/, where "{base}" in a JSON file
// stands for the server's own address:
//   GET exec?sheet=S&id=I  data/exec/S-I.json, or a 404 with {"errors":[{"code","message"}]}
//   GET any other path     the file at that path under data/, or a 404
package stubs.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

object StubServer {
    const val BASE_URL_SETTING = "wallpaper.baseUrl"
    const val RINGTONE_URL_SETTING = "wallpaper.ringtoneUrl"

    private val data = File("stubs/server/data")

    /**
     * Starts the server on a free loopback port, once a JVM, and points the app's two URL settings
     * at it. Returns its address.
     */
    @Synchronized
    fun start(): String {
        System.getProperty(BASE_URL_SETTING)?.let { return it }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val base = "http://127.0.0.1:${server.address.port}/"
        server.createContext("/") { exchange -> exchange.use { answer(it, base) } }
        server.start()
        System.setProperty(BASE_URL_SETTING, base)
        System.setProperty(RINGTONE_URL_SETTING, base)
        return base
    }

    private fun answer(exchange: HttpExchange, base: String) {
        val path = exchange.requestURI.path.removePrefix("/")
        val file = if (path == "exec") sheetFile(exchange.requestURI.query.orEmpty()) else File(data, path)
        val (status, body) = when {
            file.isFile && file.extension == "json" -> 200 to file.readText().replace("{base}", base).toByteArray()
            file.isFile -> 200 to file.readBytes()
            path == "exec" -> 404 to error("No sheet ${file.nameWithoutExtension}")
            else -> 404 to error("No file $path")
        }
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun sheetFile(query: String): File {
        val params = query.split("&").associate { it.substringBefore("=") to it.substringAfter("=", "") }
        return File(data, "exec/${params["sheet"]}-${params["id"]}.json")
    }

    private fun error(message: String): ByteArray =
        Gson().toJson(mapOf("errors" to listOf(mapOf("code" to "404", "message" to message)))).toByteArray()
}
