/*
 * Takes one URL from the shared queue, fetches its headers on the IO dispatcher, then derives a
 * file name, a Content-Disposition and a MIME type and passes them to MainActivity.startDownload.
 * Header values are used when present, with the name-based disposition and the extension-based
 * MIME as fallbacks. The queue, counters and bridge go to DownloadRetryAction together with a
 * LongRef that is filled with startDownload's returned value.
 */
package app.webview

import android.net.Uri
import android.webkit.MimeTypeMap
import app.helpers.CompatHelper
import app.network.HeaderFetchTask
import com.galrerix.rallyz.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Queue
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

class DownloadJob(
    private val urls: Queue<String>,
    private val activity: MainActivity,
    private val completedCount: Int,
    private val bridge: JsBridge,
    private val totalCount: Int,
    // Java starts the job as a coroutine body (JsBridge.enqueueDownloads); it passes no continuation.
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // poll() removes the head, or returns null when the queue is empty. Null and blank both
        // take the error path; the URLs after a blank one are still handed on.
        val url = urls.poll()

        if (url.isNullOrBlank()) {
            withContext(Dispatchers.Main) {
                DownloadErrorHandler(activity).run()
            }
            // The rest of the queue is handed back with unchanged counts, so one bad entry does
            // not stop the remaining downloads.
            if (urls.isNotEmpty()) bridge.enqueueDownloads(urls, completedCount, totalCount)
            return
        }

        // The LongRef is given to DownloadRetryAction before startDownload returns; it reads -1
        // until the returned value is stored.
        val record = Ref.LongRef()
        record.element = -1L

        val head = withContext(Dispatchers.IO) {
            HeaderFetchTask(url).invoke()
        }

        // Example: ".../files/report.pdf" gives "report.pdf", and "...?fileSaveNm=a.txt" gives
        // "a.txt"; the fallback name is kept when fileSaveNm appears but is not a query parameter,
        // and a URL ending in '/' gives an empty name.
        var fileName = "downloadfile.bin"
        if (url.contains("fileSaveNm")) {
            fileName = Uri.parse(url).getQueryParameter("fileSaveNm") ?: fileName
        } else {
            fileName = url.substring(url.lastIndexOf('/') + 1)
        }
        CompatHelper.logInfo("getFileName : $fileName")

        // Without a header disposition, one is built as an attachment carrying the derived file
        // name.
        val disposition = head?.first
            ?: "attachment; filename=\"$fileName\""

        // With no header MIME, the type is guessed from the URL's extension; an unknown or missing
        // extension ends as an empty string.
        val mime = head?.second ?: run {
            val ext = MimeTypeMap.getFileExtensionFromUrl(url)
            CompatHelper.logInfo("getMimeType getFileExtensionFromUrl : $ext")
            val type = ext?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
            CompatHelper.logInfo("getMimeType getMimeTypeFromExtension : $type")
            type ?: ""
        }

        record.element = activity.startDownload(
            url,
            mime,
            "",
            disposition,
            false,
            false,
            DownloadRetryAction(record, activity, completedCount, urls, bridge, totalCount))
    }
}
