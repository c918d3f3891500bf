package app.network

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import app.helpers.CompatHelper
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class MetadataLoader(
        val config: WhiteListLoader,
        val context: Context,
        val callback: () -> Unit
) {
    /**
     * Timeouts are 3 seconds each for connect and read. A non-200 reply, a body that is not JSON
     * or any Exception yields a fixed JSON holding the default loading URL.
     */
    suspend fun load() {
        // Metadata url
        val metadataUrl = "https://cdn.example/meta_data_prod.json"
        var url = URL(metadataUrl)
        var connection: HttpURLConnection? = null
        var jsonString: String?
        try {
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 3000
            connection.readTimeout = 3000
            connection.requestMethod = "GET"
            connection.connect()
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect()
                jsonString = "{\"domain\": \"https://app.example/loading\"}"
            } else {
                // Read data
                val stream = connection.inputStream
                val reader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8))
                jsonString = reader.use { it.readText() }
                connection.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            connection?.disconnect()
            jsonString = "{\"domain\": \"https://app.example/loading\"}"
        } catch (e: Throwable) {
            connection?.disconnect()
            throw e
        }

        // json parsing; a body that is not JSON takes the failure path's JSON
        val rootJsonObject = try {
            JSONObject(jsonString)
        } catch (e: JSONException) {
            jsonString = "{\"domain\": \"https://app.example/loading\"}"
            JSONObject(jsonString)
        }
        CompatHelper.logDebug("jsonString : $jsonString")
        val domainJsonKey = "domain"
        // save load url
        val loadUrl =
                if (rootJsonObject.has(domainJsonKey)) rootJsonObject.getString(domainJsonKey)
                else "https://app.example/loading"

        // A missing domain key falls back to the same default URL as the failure path.
        WhiteListLoader.loadingUrl = loadUrl

        // save meta data save to preference
        val editor = context.getSharedPreferences("RallyzPref", Context.MODE_PRIVATE).edit()
        // The stored text is the fallback JSON whenever the fetch or the parse failed.
        editor.putString("META_DATA", jsonString)
        editor.apply()

        // The callback runs on the main thread, after the loading URL and preference have been
        // set.
        withContext(Dispatchers.Main) { callback() }
    }
}
