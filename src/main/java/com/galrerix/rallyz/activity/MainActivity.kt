/*
 * Hosts the app's main WebView and the native services its page relies on. onCreate sets up the
 * view, the push channel, the JavaScript bridge and the clients, starts metadata loading on an IO
 * coroutine, and then launches the splash screen. For file inputs, openFileChooser builds a
 * gallery chooser with camera and video capture options, and the launcher results go to
 * WebViewResultHandler by request code. Files are saved to Downloads in two ways: saveBase64File
 * writes base64 data URLs, and startDownload queues DownloadManager requests. Both ask for storage
 * permission below Android Q, and the pending blob fields carry a save across the permission
 * prompt. Push payloads wait in pushData until webReady lets sendPushData inject them as
 * JavaScript.
 */
package com.galrerix.rallyz.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.lifecycle.KindDispatch
import app.helpers.CompatHelper
import app.network.MetadataLoader
import app.network.WhiteListLoader
import app.notify.NotificationHelper
import app.webview.ActivityEventHandler
import app.webview.AndroidCompat
import app.webview.AppWebViewClient
import app.webview.ChromeClient
import app.webview.DownloadCompleteReceiver
import app.webview.DownloadStartListener
import app.webview.JsBridge
import app.webview.SettingsClickListener
import app.webview.WebViewResultHandler
import com.galrerix.rallyz.R
import com.galrerix.rallyz.databinding.ActivityMainBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_FLAG = 0
        @JvmStatic fun openMarketPage(activity: MainActivity, getResult : Intent) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=${getResult.`package`}")
            activity.startActivity(intent)
        }
    }
    lateinit var binding: ActivityMainBinding
    /**
     * Called by startDownload when the system says a rationale should be shown. The positive
     * button passes control to SettingsClickListener with code 1, and the negative button only
     * dismisses the dialog.
     */
    fun showPermissionDialog() {
        val dialog = AlertDialog.Builder(this@MainActivity)
        dialog.setMessage("권한이 필요합니다. 설정에서 권한을 활성화해주세요.")
            .setPositiveButton("설정으로 이동", SettingsClickListener(this@MainActivity, 1))
            .setNegativeButton("취소", null)
            .show()
    }
    /**
     * Time in milliseconds within which a second back press closes the activity; handleBackPress
     * posts the reset after this delay.
     */
    private val backExitDelayMs = 3000
    /**
     * Set by the first back press once the WebView has no history, and cleared again by the
     * delayed reset.
     */
    private var backPressedOnce = false
    /**
     * Every launcher is registered as a field initializer, because registerForActivityResult must
     * run before the activity is started. All of them share one handler class and are told apart
     * by request code: 0 for splash, 1 for the image chooser, 2 for the generic file picker, 3 for
     * the extra launcher.
     */
    private val splashActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        WebViewResultHandler(
            activity = this,
            requestCode = 0,
        ),
    )
    /**
     * Raw JSON text from the "pushData" extra. sendPushData clears it only after injecting it, so
     * it survives while the page is not ready.
     */
    @JvmField var pushData : String? = null
    /**
     * Data Uri from the launching or new intent; handleSchemeUri clears it after matching.
     */
    @JvmField var schemeUri : Uri? = null
    /**
     * While this is false, sendPushData returns early and leaves pushData in place for a later
     * call.
     */
    @JvmField var webReady : Boolean = false // 웹 페이지가 푸시 이벤트를 받을 준비가 되었는지 여부
    private val filePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        WebViewResultHandler(
            activity = this,
            requestCode = 2,
        ),
    )

    /**
     * When this is null, openFileChooser skips the typed chooser and falls back to a generic
     * any-type picker.
     */
    var fileChooserParams: WebChromeClient.FileChooserParams? = null
    /**
     * Pending WebView file callback. When permissions are denied or the results are empty,
     * onRequestPermissionsResult answers it with null and clears it, so the page's input does not
     * keep waiting.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * FileProvider content Uris that openFileChooser creates for camera output before it launches
     * the chooser.
     */
    var cameraImageUri: Uri? = null
    var cameraVideoUri: Uri? = null

    private val imageChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        WebViewResultHandler(
            activity = this,
            requestCode = 1,
        ),
    )

    @JvmField val extraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        WebViewResultHandler(
            activity = this,
            requestCode = 3,
        ),
    )
    private val webChromeClient = ChromeClient(this)
    private val webViewClient = AppWebViewClient(this, 1)
    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")

    private val jsBridge = JsBridge(this)
    /**
     * Registered in onCreate for the app's push broadcast action and unregistered in onDestroy.
     */
    private val pushReceiver = PushReceiver(mainActivity = this)
    val callbackHandler = ActivityEventHandler(this)

    /**
     * Chooses a picker from fileChooserParams. Recognized image MIME types mark the request
     * "image" and the listed document or media extensions mark it "file". Other types leave it
     * "unknown", and the else branch then launches nothing.
     */
    fun openFileChooser() {
        CompatHelper.logDebug("openFileChooser")
        fileChooserParams?.let { params ->
            CompatHelper.logDebug("openFileChooser title : $params")
            // Later entries overwrite earlier ones, so the last recognized type wins. For example,
            // acceptTypes ["image/png", ".pdf"] ends as "file".
            var fileType = "unknown"
            params.acceptTypes?.let { types ->
                types.forEach { type ->
                    when (type) {
                        "image/jpeg", "image/jpg", "image/png" -> {
                            fileType = "image"
                        }

                        ".avi", ".doc", ".gul", ".hwp", ".m4a", ".mp3", ".mp4", ".mov", ".pdf", ".ppt", ".wmv", ".xls", ".docx", ".hwpx", ".pptx", ".xlsx" -> {
                            fileType = "file"
                        }
                    }
                }
            }
            when (fileType) {
                "image", "file" -> {
                    CompatHelper.logDebug("openFileChooser : image")
                    // Starts from the WebView-built intent, then overrides its type and data so it
                    // targets the external images collection.
                    val takeOrRetrievePhotoIntent = params.createIntent().apply {
                        type = "vnd.android.cursor.dir/image"
                        data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }

                    // Only the chooser title differs between the image and file cases; the target
                    // intent is the same.
                    val chooserTitle = getString(if (fileType == "image") R.string.msg_image_picker else R.string.msg_file_picker)
                    val chooserIntent = Intent.createChooser(takeOrRetrievePhotoIntent, chooserTitle)

                    val isHeic = params.acceptTypes.contains(".heic") || params.acceptTypes.contains("image/heic")
                    val isHeif = params.acceptTypes.contains(".heif") || params.acceptTypes.contains("image/heif")
                    val isWmv = params.acceptTypes.contains(".wmv") || params.acceptTypes.contains("video/wmv") || params.acceptTypes.contains("video/x-ms-wmv")
                    val isMov = params.acceptTypes.contains(".mov") || params.acceptTypes.contains("video/mov")
                    // Starts from any MIME list already on the intent, or an empty list. Each
                    // missing type is appended and the whole array is put back, so the extra grows
                    // step by step. For example, acceptTypes [".heic", ".mov"] with no existing
                    // list gives ["image/heic", "video/mov"].
                    var currentMimeTypes = takeOrRetrievePhotoIntent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.toCollection(ArrayList()) ?: ArrayList<String>()
                    if (isHeic && currentMimeTypes.contains("image/heic").not()) {
                        currentMimeTypes.add("image/heic")
                        takeOrRetrievePhotoIntent.putExtra(Intent.EXTRA_MIME_TYPES, currentMimeTypes.toTypedArray())
                    }
                    if (isHeif && currentMimeTypes.contains("image/heif").not()) {
                        currentMimeTypes.add("image/heif")
                        takeOrRetrievePhotoIntent.putExtra(Intent.EXTRA_MIME_TYPES, currentMimeTypes.toTypedArray())
                    }
                    if (isWmv && currentMimeTypes.contains("video/x-ms-wmv").not()) {
                        currentMimeTypes.add("video/x-ms-wmv")
                        takeOrRetrievePhotoIntent.putExtra(Intent.EXTRA_MIME_TYPES, currentMimeTypes.toTypedArray())
                    }
                    if (isMov && currentMimeTypes.contains("video/mov").not()) {
                        currentMimeTypes.add("video/mov")
                        takeOrRetrievePhotoIntent.putExtra(Intent.EXTRA_MIME_TYPES, currentMimeTypes.toTypedArray())
                    }

                    CompatHelper.logDebug("openFileChooser : mimeType : ${takeOrRetrievePhotoIntent.extras?.getStringArray(Intent.EXTRA_MIME_TYPES)?.toList()}")
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)

                    // Capture options are offered only when both a photo and a video capture
                    // activity resolve. Otherwise the chooser shows just the gallery intent.
                    if (takePictureIntent.resolveActivity(packageManager) != null && takeVideoIntent.resolveActivity(packageManager) != null) {
                        var photoFile: File? = null
                        try {
                            // The yyyyMMddHHmmss pattern gives a 14-digit timestamp at one-second
                            // resolution. createTempImageFile reuses an existing file with the
                            // same name.
                            val imageFileName = "photo_${SimpleDateFormat("yyyyMMddHHmmss").format(Date())}.jpg"
                            photoFile = createTempImageFile(imageFileName)
                        } catch (ex: IOException) {
                            Toast.makeText(this, getString(R.string.msg_camera_run_failed), Toast.LENGTH_SHORT).show()
                        }

                        // If file creation failed, photoFile is null, so the capture intent gets
                        // no EXTRA_OUTPUT and cameraImageUri keeps its earlier value.
                        photoFile?.let { file ->
                            cameraImageUri = FileProvider.getUriForFile(
                                this,
                                "${packageName}.fileprovider",
                                file
                            )

                            // The camera app writes into this app's FileProvider Uri, so every
                            // package that can handle the capture intent is granted read and write
                            // access to it first.
                            getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY).forEach { resolveInfo ->
                                grantUriPermission(resolveInfo.activityInfo.packageName, cameraImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }

                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
                        }

                        var videoFile: File? = null
                        try {
                            val videoFileName = "video_${SimpleDateFormat("yyyyMMddHHmmss").format(Date())}.mp4"
                            videoFile = createTempImageFile(videoFileName)
                        } catch (ex: IOException) {
                            Toast.makeText(this, getString(R.string.msg_camera_run_failed), Toast.LENGTH_SHORT).show()
                        }

                        videoFile?.let { file ->
                            cameraVideoUri = FileProvider.getUriForFile(
                                this,
                                "${packageName}.fileprovider",
                                file
                            )

                            this.getPackageManager().queryIntentActivities(takeVideoIntent, PackageManager.MATCH_DEFAULT_ONLY).forEach { resolveInfo ->
                                grantUriPermission(resolveInfo.activityInfo.packageName, cameraVideoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraVideoUri)
                        }
                        // EXTRA_INITIAL_INTENTS lists photo and video capture next to the gallery
                        // target inside the same chooser.
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(takePictureIntent, takeVideoIntent))
                    }
                    imageChooserLauncher.launch(chooserIntent)
                }
                else -> Unit
            }
        } ?: run {
            // Used when no chooser params exist: any openable content of any type, with the result
            // handled under request code 2.
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "*/*"
            }
            filePickerLauncher.launch(intent)
        }
    }

    /**
     * The order of steps matters. The binding is inflated before the WebView is touched, and the
     * push receiver is registered before push and scheme data are read. The WebView is fully
     * configured before the splash launch at the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val filter = IntentFilter("com.galrerix.rallyz.push_intent")
        this.registerReceiver(pushReceiver, filter)
        // Only stored here; delivery waits for sendPushData once webReady is set.
        pushData = intent.getStringExtra("pushData")
        CompatHelper.logInfo("onCreate() pushData : $pushData")
        intent.data?.let {
            schemeUri = it
        }

        // Notification channels exist only on API 26 and later. The default and download channels
        // are removed before the push channel is created with its name, description and sound from
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            NotificationHelper.deleteDefaultChannel(notificationManager)
            AndroidCompat.deleteDownloadChannel(notificationManager)
            AndroidCompat.doNothing()
            val channel = AndroidCompat.createChannel(
                getString(R.string.str_app_push_channel_id),
                getString(R.string.str_app_push_channel_name),
            )
            channel.apply {
                description = getString(R.string.str_app_push_channel_desc)
                AndroidCompat.setChannelSound(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            }
            notificationManager.createNotificationChannel(channel)
        }

        // Zoom is disabled, and textZoom 100 keeps page text at its designed size. Multiple
        // windows plus automatic window opening let window.open calls reach the chrome client.
        binding.webview.settings.apply {
            javaScriptEnabled = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            setGeolocationEnabled(true)
            domStorageEnabled = true
            textZoom = 100
            // Appends a marker to the stock user agent, giving "<default UA> Rallyz-AOS", so the
            // server can recognize requests from the app.
            userAgentString = userAgentString + " " + "Rallyz-AOS"
        }

        binding.webview.webChromeClient = webChromeClient
        binding.webview.webViewClient = webViewClient
        // The same bridge object is exposed under two names, so page scripts can call either
        // window.bridge or window.gooroomee. onDestroy removes both names.
        binding.webview.addJavascriptInterface(jsBridge, "bridge")
        binding.webview.addJavascriptInterface(jsBridge, "gooroomee")
        binding.webview.setDownloadListener(DownloadStartListener(this))

        if ("googlePlayProduction".contains("googlePlayStage")) {
            WebView.setWebContentsDebuggingEnabled(true)
            CompatHelper.logDebug("UA : ${binding.webview.settings.userAgentString}")
        }

        val whiteListLoader = WhiteListLoader()
        val onLoadFinished: (Boolean) -> Unit = { isSuccess ->
            if (!isSuccess) CompatHelper.logError("onCreate() isSuccess false")
        }
        // The metadata load runs on the IO dispatcher. When it completes, its callback invokes
        // KindDispatch with 1 and reports success to onLoadFinished.
        CoroutineScope(Dispatchers.IO).launch {
            MetadataLoader(whiteListLoader, this@MainActivity) { KindDispatch(1, this@MainActivity).invoke(); onLoadFinished(true) }.load()
        }
        val splashIntent = Intent(this@MainActivity, SplashActivity::class.java)
        // The splash result is handled by WebViewResultHandler under request code 0.
        splashActivityLauncher.launch(splashIntent)
    }

    /**
     * Empty permission or result arrays end any pending file selection with null. Request code
     * 1000 covers camera and storage for the file chooser, and 1002 covers storage for saving a
     * pending blob.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CompatHelper.logInfo("onRequestPermissionsResult()")
        CompatHelper.logInfo("permissions: ====>>>>")
        permissions.forEach {
            CompatHelper.logInfo(it)
        }
        CompatHelper.logInfo("grantResults: ====>>>>")
        grantResults.forEach {
            CompatHelper.logInfo("$it")
        }

        if (permissions.isEmpty() || grantResults.isEmpty()) {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        } else {
            when (requestCode) {
                1000 -> {
                    // Every permission in the request must be granted. If so, openFileChooser runs
                    // again with the same params; otherwise a dialog that cannot be cancelled
                    // points the user to settings.
                    val cameraAllow = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                    if (!cameraAllow) {
                        AlertDialog.Builder(this@MainActivity)
                            .setMessage(getString(
                                R.string.msg_permission_use_setting,
                                getString(R.string.str_external_storage) + ", " + getString(R.string.str_camera),
                            ))
                            .setPositiveButton(getString(R.string.str_setting), SettingsClickListener(this@MainActivity, 0)) // SETTING
                            .setNegativeButton(getString(R.string.str_close), null) // CLOSE
                            .setCancelable(false)
                            .show()
                        filePathCallback?.onReceiveValue(null)
                        filePathCallback = null
                    } else {
                        openFileChooser()
                    }
                }
                1002 -> {
                    // Saves only when every permission was granted and a file name is pending.
                    // Both pending fields are cleared either way, so a denied request discards the
                    // pending data.
                    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED } && pendingFileName.isNullOrBlank().not()) {
                        saveBase64File(pendingBlobData!!, pendingFileName!!)
                    }
                    pendingBlobData = null
                    pendingFileName = null
                }
            }
        }

    }

    /**
     * Data URL and file name held across the storage permission request; the 1002 branch of
     * onRequestPermissionsResult consumes them.
     */
    @JvmField var pendingBlobData: String? = null
    @JvmField var pendingFileName: String? = null

    /**
     * Expects a data URL of the form "data:<mime>;base64,<payload>". Only the last path segment of
     * originalFileName is kept, and empty, "." and ".." names are rejected, so the write stays
     * inside Downloads.
     */
    fun saveBase64File(blob: String, originalFileName: String) {
        CompatHelper.logDebug("convertBase64StringToZipAndStoreIt : $blob")
        val downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val fileName = File(originalFileName).name
        if (fileName.isEmpty() || fileName == "." || fileName == "..") {
            CompatHelper.logError("convertBase64StringToZipAndStoreIt invalid file name")
            return
        }
        var uniqueFileName = fileName
        var file = File(downloadsPath, uniqueFileName)
        var count = 1
        // Numbers the name until it is free. For example, "report.pdf" becomes "report (1).pdf"
        // and then "report (2).pdf". "notes" becomes "notes (1)", and "a.tar.gz" becomes "a.tar
        // (1).gz". The check always probes the public Downloads directory.
        while (file.exists()) {
            val extension = fileName.substringAfterLast(".", "")
            val baseName = fileName.substringBeforeLast(".")
            uniqueFileName = if (extension.isEmpty()) {
                "$baseName ($count)"
            } else {
                "$baseName ($count).$extension"
            }
            file = File(downloadsPath, uniqueFileName)
            count++
        }
        CompatHelper.logDebug("convertBase64StringToZipAndStoreIt uniqueFileName : $uniqueFileName")
        // Below Android Q the file is written directly into public Downloads. This path depends on
        // storage permission, which hasStoragePermission checks only on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val downloadFile = File(
                "${
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                }/$uniqueFileName"
            )
            // The payload is the text after the first comma. For
            // "data:application/pdf;base64,<payload>", the MIME type becomes "application/pdf".
            // Without a comma the else branch only logs.
            val arr = blob.split(",")
            val mimeType = blob.substringAfter("data:").substringBefore(";")
            val extension = blob.substringAfter("base64,")
            if (arr.size > 1) {
                val blobAsBytes = Base64.decode(arr[1], Base64.DEFAULT)
                CompatHelper.logDebug("convertBase64StringToZipAndStoreIt blobAsBytes : ${blobAsBytes.size}")
                // Passing false means overwrite rather than append; the uniqueness loop has
                // already chosen an unused name.
                FileOutputStream(downloadFile, false).use {
                    it.write(blobAsBytes)
                    it.flush()
                }
                Toast.makeText(baseContext, baseContext.resources.getString(R.string.msg_file_download_done), Toast.LENGTH_LONG).show()
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                // The file is opened through a FileProvider Uri with a read grant. NEW_TASK is
                // needed because baseContext is not an activity. If no viewer exists, the
                // exception is caught and printed.
                val uri = FileProvider.getUriForFile(
                    baseContext,
                    baseContext.applicationContext.packageName + ".fileprovider",
                    downloadFile
                )
                CompatHelper.logDebug("showFile downloadFile : $downloadFile")
                intent.setDataAndType(uri, mimeType)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    baseContext.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                CompatHelper.logError("convertBase64StringToZipAndStoreIt blob size error")
            }
        } else {
            // On Q and later the file goes through MediaStore, with RELATIVE_PATH placing it under
            // Downloads. If insert returns null, nothing is written and no toast is shown.
            val mimeType = blob.substringAfter("data:").substringBefore(";")
            val extension = blob.substringAfter("base64,")
            // Decodes everything after "base64,". Base64.decode throws IllegalArgumentException on
            // malformed input.
            val file = Base64.decode(extension, Base64.DEFAULT)
            val resolver = baseContext.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, uniqueFileName)
                put(MediaStore.Downloads.MIME_TYPE, mimeType)
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/")
            }
            val uri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues)
            uri?.let {
                resolver.openOutputStream(it)?.use { fos ->
                    fos.write(file)
                }
                Toast.makeText(baseContext, baseContext.resources.getString(R.string.msg_file_download_done), Toast.LENGTH_LONG).show()
                val downLoadIntent = Intent(Intent.ACTION_VIEW)
                downLoadIntent.setDataAndType(it, mimeType)
                downLoadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    baseContext.startActivity(downLoadIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @Throws(IOException::class)
    fun createTempImageFile(imageFileName: String): File {
        // getExternalFilesDir returns null when external storage is unavailable, and the !! then
        // throws NullPointerException rather than IOException.
        val externalFilesDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!

        val storageDir = File(externalFilesDir.absolutePath + "/temp")
        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }
        val image = File(storageDir, imageFileName)
        // createNewFile returns false for an existing file, and that file is returned anyway.
        image.createNewFile()
        image.absolutePath
        return image
    }

    // 파일 다운로드
    fun startDownload(
        url: String,
        mimetype: String,
        userAgent: String,
        contentDisposition: String,
        isToastMessage: Boolean,
        isOpenDownload: Boolean,
        callback: (Long?) -> Unit,
    ) : Long {
        // Returns the DownloadManager id, or -1 when storage permission is missing. In that case a
        // rationale leads to the settings dialog without calling callback; otherwise permissions
        // are requested under 1002 and callback receives -1.
        if (!hasStoragePermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog()
            }  else {
                CompatHelper.logDebug("requestStoragePermission")
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                    ),
                    1002,
                )
                callback.invoke(-1)
            }
        } else {
            // Decodes the header and drops one trailing semicolon. For example, 'attachment;
            // filename="a.pdf";' becomes 'attachment; filename="a.pdf"'.
            val baseDisposition = URLDecoder.decode(contentDisposition, "UTF-8").run {
                if (isNotEmpty() && endsWith(";")) {
                    dropLast(1)
                } else this
            }
            val baseMimetype = if (mimetype.isBlank()) { "" } else { mimetype }

            CompatHelper.logInfo("downloadFile : $url\n userAgent : $userAgent\n contentDisposition : $contentDisposition\n mimetype : $mimetype\n")

            val request = DownloadManager.Request(url.toUri()).apply {
                setMimeType(mimetype)
                // Copies the WebView's cookies for this URL, so downloads that need the page's
                // session are authorized.
                addRequestHeader("cookie", CookieManager.getInstance().getCookie(url))
                if (userAgent.isNotBlank()) {
                    addRequestHeader("User-Agent", userAgent)
                }
                setDescription(getString(R.string.str_file_downloading))
            }
            // RFC 5987 names are parsed by hand. For example, "filename*=UTF-8''my%20file.pdf"
            // gives "my file.pdf". Any path part is stripped, and empty, "." or ".." falls back to
            // "downloadfile.bin".
            val getGuessFileName = if (contentDisposition.contains("filename*=UTF-8''")) {
                val fileNamePattern = Regex("filename\\*=UTF-8''([^;]+)")
                val fileNameMatch = fileNamePattern.find(contentDisposition)
                URLDecoder.decode(
                    fileNameMatch?.groups?.get(1)?.value ?: "downloadfile.bin",
                    "UTF-8"
                ).let { name -> File(name).name.takeUnless { it.isEmpty() || it == "." || it == ".." } ?: "downloadfile.bin" }.also {
                    CompatHelper.logDebug("getGuessFileName : $it")
                }

            } else {
                // Otherwise the platform guesses the name from the URL, the trimmed disposition
                // and the MIME type.
                URLUtil.guessFileName(url, baseDisposition, baseMimetype)
            }
            request.setTitle(getGuessFileName)
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The guessed name serves both as the notification title and as the file name in
            // public Downloads.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getGuessFileName)

            CompatHelper.logInfo("parse downloadFile : $url\n userAgent : $userAgent\n contentDisposition : $baseDisposition\n mimetype : $baseMimetype\nfileName : $getGuessFileName")
            val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            val downloadId = downloadManager.enqueue(request)
            if (isToastMessage) { Toast.makeText(this, getString(R.string.msg_file_download), Toast.LENGTH_LONG).show() }
            CompatHelper.logDebug("downloadManager createId : $downloadId")
            // Each call registers its own completion receiver, bound to this download id, the
            // toast and open flags, and the callback.
            registerReceiver(
                DownloadCompleteReceiver(downloadId, isToastMessage, this, isOpenDownload, callback),
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            )
            return downloadId
        }
        return -1
    }

    /**
     * Returns true on Q and later. Below Q, both read and write external storage must be granted.
     */
    fun hasStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            true
        } else {
            when {
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED -> false
                else -> true
            }
        }

    }

    /**
     * True only when the download's row exists and its status is STATUS_SUCCESSFUL. A missing
     * status column or an empty cursor, as for a removed download, gives false.
     */
    fun isDownloadComplete(downloadId: Long): Boolean {
        var result = true
        val query = DownloadManager.Query().setFilterById(downloadId)
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager

        downloadManager.query(query).use { cursor ->
            val status = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            if (status == -1) {
                result = false
            } else {
                if (cursor.moveToFirst()) {
                    val description = cursor.getInt(status)
                    result =  when(description) {
                        DownloadManager.STATUS_SUCCESSFUL -> true
                        else -> false
                    }
                } else {
                    result = false
                }
            }
        }
        return result
    }

    /**
     * Undoes onCreate's registrations: the push receiver and both JavaScript interface names.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(pushReceiver)
        binding.webview.removeJavascriptInterface("bridge")
        binding.webview.removeJavascriptInterface("gooroomee")
    }

    /**
     * pushData is replaced, and becomes null when the extra is absent; schemeUri changes only when
     * the intent carries data. A push payload takes priority over a scheme Uri.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        pushData = intent?.getStringExtra("pushData")
        CompatHelper.logInfo("onNewIntent() pushData : $pushData")
        intent?.data?.let {
            schemeUri = it
        }

        if(pushData != null) {
            sendPushData()
        } else if(schemeUri != null) {
            handleSchemeUri()
        }
    }

    /**
     * Clears schemeUri after matching its authority, so a later onNewIntent without push data does
     * not handle the same Uri again.
     */
    fun handleSchemeUri() {
        CompatHelper.logInfo("runScheme, schemeUri : $schemeUri")
        schemeUri?.let {
            when(it.authority) {
                "kakaolink" -> {
                }
                else -> {
                }
            }
            schemeUri = null
        }
    }

    /**
     * Copies the stored access and refresh tokens from the "RallyzPref" preferences into bundle,
     * using an empty string when a token is missing.
     */
    fun addAuthTokensToBundle(type: String, bundle: Bundle) {
        bundle.apply {
            putString(
                "access_token",
                getSharedPreferences("RallyzPref", MODE_PRIVATE).getString(
                    "access_token", ""
                ) ?: ""
            )
            putString(
                "refresh_token",
                getSharedPreferences("RallyzPref", MODE_PRIVATE).getString(
                    "refresh_token", ""
                ) ?: ""
            )
        }

    }

    /**
     * JSONObject throws JSONException when pushData is not valid JSON. A payload with
     * pushAppStatus "foreground" calls onNotificationReceived; any other payload calls
     * setPushInfo.
     */
    fun sendPushData() {
        CompatHelper.logInfo("sendPushData, pushData : $pushData")
        if(pushData.isNullOrEmpty().not()) {
            if(webReady == false) return
            val pushDataJson = JSONObject(pushData!!)
            CompatHelper.logInfo("pushDataJson : $pushDataJson")
            val script = if (pushDataJson.has("pushAppStatus") && pushDataJson.getString("pushAppStatus") == "foreground") {
                "javascript:onNotificationReceived($pushDataJson);".also {
                    CompatHelper.logInfo("script : $it")
                }
            } else {
                "javascript:setPushInfo($pushDataJson);".also {
                    CompatHelper.logInfo("script : $it")
                }
            }
            binding.webview.evaluateJavascript(script, null)
            pushData = null
        }
    }
    /**
     * Public field; showDownloadStatusToast's parameter of the same name shadows it.
     */
    @JvmField var savedText = ""
    /**
     * Only the download-done message is swapped for the cancel message, and only when the download
     * did not finish successfully. Any other savedText is shown as is.
     */
    fun showDownloadStatusToast(savedText: String, downloadId: Long) {
        val isComplete = isDownloadComplete(downloadId)
        CompatHelper.logDebug("showDownloadStatusToast : isComplete $isComplete, downloadID : $downloadId")
        val message = if (!isComplete && savedText == getString(R.string.msg_file_download_done)) {
            getString(R.string.msg_file_download_cancel)
        } else {
            savedText
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * WebView history is used first. After that, the first press shows a toast and a second press
     * within 3000 ms finishes the activity.
     */
    fun handleBackPress() {
        if (binding.webview.canGoBack()) {
            binding.webview.goBack()
        } else if(!backPressedOnce) {
            backPressedOnce = true
            Toast.makeText(
                this, getString(R.string.msg_back_key_app_exit), Toast.LENGTH_SHORT
            ).show()
            Handler(Looper.getMainLooper()).postDelayed({
                backPressedOnce = false
            }, backExitDelayMs.toLong())
        } else {
            finish()
        }
    }
    /**
     * Each child of container after the first is treated as a popup WebView, and the last one is
     * on top; a child that is not a WebView makes the cast throw. A visible popup with history
     * goes back. Otherwise the page is asked to close, and the main handling runs only once the
     * popup's height is zero.
     */
    override fun onBackPressed() {
        val popupCount = binding.container.childCount
        CompatHelper.logInfo("popup webview count : $popupCount")
        binding.container.childCount.let {
            if(it > 1) {
                val popUpWebView = binding.container.getChildAt(it - 1) as WebView
                if(popUpWebView.canGoBack() && popUpWebView.height > 0) {
                    popUpWebView.goBack()
                    return
                }
                popUpWebView.evaluateJavascript("javascript:window.close();", null)
                if(popUpWebView.height != 0) {
                    return
                }
            }
        }
        handleBackPress()
    }
}
