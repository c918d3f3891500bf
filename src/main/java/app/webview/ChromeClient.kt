/*
 * Routes WebView events into MainActivity: load progress toggles the activity's progress bar, page
 * permission requests go to WebPermissionGranter on the main thread, and file chooser requests
 * either open the activity's chooser or ask for runtime permissions first. Popup windows become
 * new WebViews stretched over binding.container, and each is wired back to this same client so its
 * close and fullscreen events return here. Fullscreen video is wrapped in a TouchBlockerLayout on
 * the decor view, and customView, customViewCallback and fullScreenContainer carry that state from
 * onShowCustomView to onHideCustomView.
 */
package app.webview

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.net.Uri
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import app.helpers.CompatHelper
import app.helpers.InsetsHelper
import com.galrerix.rallyz.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChromeClient(private val activity: MainActivity) : WebChromeClient() {
    /**
     * Non-null only while a fullscreen custom view is showing; both custom-view callbacks use it
     * as the "already showing" flag.
     */
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null
    /**
     * Wrapper added to the decor view around the custom view, kept so onHideCustomView can remove
     * exactly that layer.
     */
    private var fullScreenContainer: TouchBlockerLayout? = null
    private val videoLayoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
    )

    /**
     * Hides or restores the status and navigation bars, using WindowInsetsController on API 30 and
     * above and the legacy systemUiVisibility flags below that.
     */
    private fun setFullScreen(enabled: Boolean) {
        CompatHelper.logInfo("setFullScreen, enabled: $enabled")
        val sdk = Build.VERSION.SDK_INT
        val decorView: View?

        if (sdk >= Build.VERSION_CODES.R) {
            if (enabled) {
                activity.window.insetsController?.hide(WindowInsets.Type.systemBars())
                // The controller is handed to InsetsHelper to set how hidden bars behave when the
                // user swipes from the edge.
                activity.window.insetsController?.let { InsetsHelper.setTransientBehavior(it) }
            } else {
                activity.window.insetsController?.show(WindowInsets.Type.systemBars())
                // InsetsHelper.setDefaultBehavior is only called on API 31 and above; on API 30
                // only the bars are shown again.
                if (sdk >= Build.VERSION_CODES.S) {
                    activity.window.insetsController?.let { InsetsHelper.setDefaultBehavior(it) }
                }
            }
        } else {
            if (enabled) {
                // Returns without changes if the activity has no window.
                decorView = activity.window?.decorView ?: return
                // IMMERSIVE_STICKY keeps the bars hidden after a swipe reveals them briefly;
                // FULLSCREEN hides the status bar and HIDE_NAVIGATION the navigation bar.
                decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
            } else {
                decorView = activity.window?.decorView ?: return
                // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears all three flags set above at
                // once.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        CompatHelper.logInfo("onPermissionRequest()")

        try {
            // The try only covers starting the coroutine; an exception thrown inside
            // WebPermissionGranter is raised in the coroutine, not caught here.
            GlobalScope.launch(Dispatchers.Main) {
                WebPermissionGranter(request, null).invokeSuspend(Unit)
            }
        } catch (e: Exception) {
            CompatHelper.logError("permissionRequest: $e")
        }

    }

    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        CompatHelper.logInfo("WebChromeClient, onJsAlert, url : $url, message : $message")
        // The default returns false, so the WebView shows its own alert dialog after the message
        // is logged.
        return super.onJsAlert(view, url, message, result)
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        CompatHelper.logInfo("WebChromeClient, onJsConfirm, url : $url, message : $message")
        return super.onJsConfirm(view, url, message, result)
    }

    /**
     * Example: progress 45 on a loaded URL shows the bar, 100 hides it, and a WebView with a null
     * URL hides it at any progress.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        CompatHelper.logDebug("mWebChromeClient, loading=> " + view?.url + " : " + newProgress)

        activity.binding.progressBar.setVisibility(
            if (view?.url != null && newProgress < 100) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        CompatHelper.logInfo("onShowFileChooser.")
        // 권한 허용 동적 요청
        activity.filePathCallback?.onReceiveValue(null)
        // The previous callback is completed with null first so an earlier chooser request is not
        // left pending, then the new callback and params are stored on the activity.
        activity.filePathCallback = filePathCallback
        activity.fileChooserParams = fileChooserParams

        fileChooserParams?.acceptTypes?.let {
            for (i in it.indices) {
                CompatHelper.logDebug("onShowFileChooser item : " + it[i])
            }
        }

        // Local helper returning PERMISSION_GRANTED or PERMISSION_DENIED for one permission.
        fun hasPermission(permission: String) : Int {
            return activity.checkSelfPermission(permission)
        }

        // 권한 체크
        val readStoragePermissionCheckResult = hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        val writeStoragePermissionCheckResult = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val cameraPermissionCheckResult = hasPermission(Manifest.permission.CAMERA)

        CompatHelper.logDebug("readStoragePermissionCheckResult permission is granted. : $readStoragePermissionCheckResult")
        CompatHelper.logDebug("writeStoragePermissionCheckResult permission is granted. : $writeStoragePermissionCheckResult")
        CompatHelper.logDebug("cameraPermissionCheckResult permission is granted. : $cameraPermissionCheckResult")

        // On API 33 and above only CAMERA must be granted; below that READ, WRITE and CAMERA all
        // must be. Example: API 34 with camera granted and storage denied gives true and opens the
        // chooser.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 33이상
            // 필요한 permission은 -> 카메라
            hasPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        } else {
            // 33 미만
            // 필요한 permission은 -> 읽기, 쓰기, 카메라
            hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                hasPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        }
        CompatHelper.logDebug("permissions permission is granted. : $permission")

        if (permission) {
            CompatHelper.logDebug("read storage and camera permission is granted.")
            activity.openFileChooser()
        } else {
            CompatHelper.logDebug("read storage or camera permission is not granted. need request permission.")
            // All three permissions are requested whatever the API level; 1000 is the request code
            // the permission result callback receives for this request.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ),
                1000
            )
        }
        // Returning true tells the WebView that filePathCallback will be answered by the app.
        return true
    }

    /**
     * Builds the WebView that receives a page-opened window and lays it over the container so it
     * covers the main page.
     */
    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        CompatHelper.logInfo("WebChromeClient, onCreateWindow()")

        val newWebView = WebView(activity)
        val cookieManager = CookieManager.getInstance()
        // Cookies are enabled on the shared CookieManager so the popup keeps the same session
        // cookies.
        cookieManager.setAcceptCookie(true)

        with(newWebView.settings) {
            javaScriptEnabled = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            setSupportMultipleWindows(true)
            setGeolocationEnabled(true)
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            textZoom = 100

            // Appends " Rallyz-AOS" to the default user agent so the server can recognize requests
            // from this app.
            userAgentString = "${userAgentString} Rallyz-AOS"
        }

        // Sharing this client means the popup's own onCloseWindow, fullscreen video and nested
        // popups are handled by the same code.
        newWebView.webChromeClient = this
        newWebView.webViewClient = AppWebViewClient(activity, 0)
        newWebView.setDownloadListener(PopupDownloadListener(activity, newWebView))
        // A generated id is needed because ConstraintSet connects views by id.
        newWebView.id = View.generateViewId()
        // MATCH_CONSTRAINT is 0, so the size comes from the four edge constraints below, filling
        // the container.
        newWebView.layoutParams = ViewGroup.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        )
        activity.binding.container.addView(newWebView)

        // The set is cloned from the container so the existing children keep their constraints
        // when it is applied.
        val constraintSet = ConstraintSet().apply {
            clone(activity.binding.container)
            connect(newWebView.id, ConstraintSet.TOP, activity.binding.container.id, ConstraintSet.TOP)
            connect(newWebView.id, ConstraintSet.BOTTOM, activity.binding.container.id, ConstraintSet.BOTTOM)
            connect(newWebView.id, ConstraintSet.START, activity.binding.container.id, ConstraintSet.START)
            connect(newWebView.id, ConstraintSet.END, activity.binding.container.id, ConstraintSet.END)
        }

        constraintSet.applyTo(activity.binding.container)
        activity.binding.container.setConstraintSet(null)
        // Forces a new layout pass so the added view is measured with its new constraints.
        activity.binding.container.requestLayout()

        // Throws if resultMsg is null; otherwise the transport carries the new WebView back to the
        // opener, and sendToTarget makes the WebView load the popup's content into it.
        val transport = resultMsg!!.obj as WebView.WebViewTransport
        transport.webView = newWebView
        resultMsg.sendToTarget()

        // True reports that a window was created; false would make the WebView drop the popup.
        return true
    }

    override fun onCloseWindow(view: WebView?) {
        super.onCloseWindow(view)
        CompatHelper.logInfo("WebChromeClient, onCloseWindow()")

        // The popup is detached from the container before being destroyed, since a WebView should
        // not be destroyed while still attached.
        activity.binding.container.removeView(view)

        // Passing true also deletes the disk cache, not only memory.
        view?.clearCache(true)
        view?.clearFormData()
        view?.clearHistory()
        view?.destroy()
    }

    /**
     * Puts the page's fullscreen element, such as a video, on top of the whole window and hides
     * the system bars.
     */
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        CompatHelper.logInfo("WebChromeClient, onShowCustomView()")
        // A second request while one is shown is refused at once by telling its callback the view
        // is hidden; callback!! throws if that callback is null.
        if (customView != null) {
            callback!!.onCustomViewHidden()
            return
        }

        (activity.window?.decorView as FrameLayout).let {
            // The decor view is cast to FrameLayout, so both the wrapper and the view are
            // stretched over the full window by videoLayoutParams.
            fullScreenContainer = TouchBlockerLayout(activity)
            fullScreenContainer?.addView(view, videoLayoutParams)
            it.addView(fullScreenContainer, videoLayoutParams)

            customView = view
            customViewCallback = callback

            setFullScreen(true)
        }

        super.onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        CompatHelper.logInfo("WebChromeClient, onHideCustomView()")
        // Nothing to undo when no custom view was shown, so a stray hide call is ignored.
        if (customView == null) {
            return
        }

        (activity.window.decorView as FrameLayout).let { decorView ->
            decorView.removeView(fullScreenContainer)
            // Clearing customView lets the next onShowCustomView proceed instead of being refused.
            fullScreenContainer = null
            customView = null
            // Telling the callback lets the WebView put the element back inline before the bars
            // are restored.
            customViewCallback!!.onCustomViewHidden()
            setFullScreen(false)
        }
    }
}
