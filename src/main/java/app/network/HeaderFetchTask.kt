/*
 * Sends a HEAD request to the URL and returns its Content-Disposition and Content-Type headers as
 * a pair, or null on IOException.
 */
package app.network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HeaderFetchTask(val url: String) {

    fun invoke(): Pair<String?, String?>? {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            // Reading the first header opens the connection, and a missing header gives null.
            val contentDisposition = connection.getHeaderField("Content-Disposition")
            val contentType = connection.getHeaderField("Content-Type")
            connection.disconnect()
            Pair(contentDisposition, contentType)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
