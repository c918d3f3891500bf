/*
 * Turns activity results and an FCM token task into updates for the activity and its WebView,
 * choosing the work by the requestCode fixed at construction. Code 0 starts network observation on
 * success. Codes 1 and 2 deliver picked file URIs to the activity's pending filePathCallback and
 * then clear it. Any other code reads a picked contact and pushes its name and number into the
 * page through setContactInfo. State is shared through MainActivity's filePathCallback,
 * cameraVideoUri and cameraImageUri, which the camera path reads and then resets, while onComplete
 * sends the token to setDeviceInfo.
 */
package app.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.webkit.WebChromeClient.FileChooserParams
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.action.ActionCallback
import app.helpers.CompatHelper
import app.network.NetworkLiveData
import com.galrerix.rallyz.R
import com.galrerix.rallyz.activity.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import org.json.JSONObject

/**
 * Each instance serves one launcher, and its requestCode decides which branch of onActivityResult
 * runs; the same object also works as the FCM token listener.
 */
class WebViewResultHandler(private val activity: MainActivity, private val requestCode: Int) :
    ActivityResultCallback<ActivityResult>, OnCompleteListener<String> {

    override fun onActivityResult(result: ActivityResult) {
        when (requestCode) {
            // 0: 결과가 성공이면 후속 작업을 실행
            0 -> {
                val resultCode = result.resultCode
                val intent = result.data
                CompatHelper.logInfo("onActivityResult, resultCode: $resultCode, getData: ${intent?.data}, getClipData: ${intent?.clipData}")
                if (resultCode == Activity.RESULT_OK) {
                    // The activity is the lifecycle owner of this observation, and updates go to
                    // ActionCallback 1, which is backed by the activity's callbackHandler.
                    NetworkLiveData(activity).observe(activity, ActionCallback(1, activity.callbackHandler))
                }
            }
            // 1: 파일 선택 (카메라 촬영 결과 포함)
            1 -> {
                val selectedFile: Intent
                val resultCode = result.resultCode
                val data = result.data
                CompatHelper.logInfo("onActivityResult, resultCode: $resultCode, getData: ${data?.data}, getClipData: ${data?.clipData}")
                if (resultCode == Activity.RESULT_OK) {
                    // A missing intent becomes an empty one, so the camera fallback below can
                    // still set its data before parseResult reads it.
                    selectedFile = data ?: Intent()

                    // With neither a single URI nor clip data, the result is taken as a camera
                    // capture written to the URIs stored on the activity.
                    if (selectedFile.data == null && data?.clipData == null) {
                        // 선택된 데이터가 없으면 카메라로 촬영한 파일을 사용
                        CompatHelper.logInfo("selectedFile mediaVideoFileUri : ${activity.cameraVideoUri}, mediaImageFileUri : ${activity.cameraImageUri}")
                        val videoFileInputStream =
                            activity.baseContext.contentResolver.openInputStream(
                                activity.cameraVideoUri!!
                            )
                        val imageFileInputStream =
                            activity.baseContext.contentResolver.openInputStream(
                                activity.cameraImageUri!!
                            )
                        CompatHelper.logInfo("selectedFile imageFileInputStream : ${imageFileInputStream?.available()}, videoFileInputStream : ${videoFileInputStream?.available()}")
                        // Video is checked before image, and the first stream with available() > 0
                        // wins; an empty video file falls through to the image URI, and if both
                        // are empty the data stays null.
                        if (activity.cameraVideoUri != null && videoFileInputStream != null && videoFileInputStream.available() > 0) {
                            selectedFile.data = activity.cameraVideoUri
                        } else if (activity.cameraImageUri != null && imageFileInputStream != null && imageFileInputStream.available() > 0) {
                            selectedFile.data = activity.cameraImageUri
                        }
                        // Both URIs are cleared once they have been read, so a later pick cannot
                        // reuse an earlier capture.
                        activity.cameraVideoUri = null
                        activity.cameraImageUri = null

                        videoFileInputStream?.close()
                        imageFileInputStream?.close()
                        CompatHelper.logInfo("selectedFile : $selectedFile")
                        activity.filePathCallback?.onReceiveValue(
                            FileChooserParams.parseResult(
                                resultCode,
                                selectedFile
                            )
                        )
                    } else if (data?.clipData != null) {
                        // Each clip item's URI is collected in selection order; when clip data is
                        // present, the intent's own data URI is not used.
                        val uriList = ArrayList<Uri>()

                        // 여러 개의 파일을 선택한 경우
                        val numSelectedFiles = data.clipData!!.itemCount
                        CompatHelper.logInfo("numSelectedFiles : $numSelectedFiles")

                        // 선택한 파일들을 개별적으로 처리
                        for (i in 0 until numSelectedFiles) {
                            val uri = data.clipData!!.getItemAt(i).uri
                            uriList.add(uri)
                            CompatHelper.logInfo("numSelectedFiles uri : ${data.clipData!!.getItemAt(i).uri}")
                        }
                        activity.filePathCallback?.onReceiveValue(
                            uriList.toTypedArray()
                        )
                    } else {
                        CompatHelper.logInfo("selectedFile : $selectedFile")
                        // This branch is reached only when data carries a single URI, which
                        // parseResult wraps for the WebView.
                        activity.filePathCallback?.onReceiveValue(
                            FileChooserParams.parseResult(
                                resultCode,
                                selectedFile
                            )
                        )
                    }
                } else {
                    // A cancelled or failed result still answers the pending callback with null
                    // and drops any prepared camera URIs.
                    activity.filePathCallback?.onReceiveValue(null)
                    activity.cameraVideoUri = null
                    activity.cameraImageUri = null
                }
                // The callback is released on every path through this branch, after it has been
                // answered.
                activity.filePathCallback = null
            }
            // 2: 기본 파일 선택기
            2 -> {
                val resultCode = result.resultCode
                val data = result.data
                CompatHelper.logInfo("onActivityResult, resultLauncherDefaultFilePicker resultCode: $resultCode, getData: ${data?.data}, getClipData: ${data?.clipData}")

                val results: Array<Uri>?
                if (resultCode == Activity.RESULT_OK) {
                    // Clip data takes precedence over data.data; a result with neither, or one
                    // without RESULT_OK, yields null.
                    if (data?.clipData != null) {
                        val uriList = ArrayList<Uri>()

                        // 여러 개의 파일을 선택한 경우
                        val numSelectedFiles = data.clipData!!.itemCount
                        CompatHelper.logInfo("numSelectedFiles : $numSelectedFiles")
                        for (i in 0 until numSelectedFiles) {
                            val uri = data.clipData!!.getItemAt(i).uri
                            uriList.add(uri)
                        }
                        results = uriList.toTypedArray()
                    } else if (data != null && data.data != null) {
                        results = FileChooserParams.parseResult(resultCode, data)
                    } else {
                        results = null
                    }
                } else {
                    results = null
                }
                // The callback gets either the array or null once and is then released.
                activity.filePathCallback?.onReceiveValue(results)
                activity.filePathCallback = null
            }
            // 그 외: 연락처 선택
            else -> {
                val resultCode = result.resultCode
                val data = result.data
                CompatHelper.logInfo("onActivityResult, resultCode: $resultCode, getData: ${data?.data}, getClipData: ${data?.clipData}")

                // data.data is the URI of the picked contact; without it, the user only sees the
                // failure toast.
                val contactData = data?.data
                if (contactData != null) {
                    // The projection order fixes the column indexes read below: 0 is the display
                    // name and 1 is the number.
                    val projection = arrayOf(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                    )
                    val cursor = activity.contentResolver.query(
                        contactData,
                        projection,
                        null,
                        null,
                        null
                    )
                    cursor?.let {
                        // An empty cursor is closed and the branch ends quietly, with no toast and
                        // no script call.
                        if (!it.moveToFirst()) {
                            it.close()
                            return@let
                        }

                        val name = cursor.getString(0)
                        val phoneNumber = cursor.getString(1)

                        it.close()
                        CompatHelper.logInfo("선택한 연락처 확인: $name, ( $phoneNumber )")
                        // JSONObject's toString escapes the values, so the object can be embedded
                        // directly as a JavaScript literal in the setContactInfo call.
                        val contactInfo = JSONObject()
                        contactInfo.put("name", name)
                        contactInfo.put("phone", phoneNumber)
                        val getContactInfoJsStr =
                            "javascript:setContactInfo($contactInfo);"
                        CompatHelper.logInfo("script : $getContactInfoJsStr")
                        activity.binding.webview.evaluateJavascript(
                            getContactInfoJsStr,
                            null
                        )
                    }
                } else {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.msg_contact_load_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * On success, the token, the platform and a hard-coded app version are sent to the page's
     * setDeviceInfo; on failure, only an error is logged.
     */
    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) {
            val token: String? = task.result
            // Only whether a token is present is logged, not the token itself, and the script log
            // below also leaves out the payload.
            CompatHelper.logInfo("getDeviceInfo get fcm token : ${if (token.isNullOrEmpty()) "empty" else "received"}")
            val fcmToken = JSONObject()
            fcmToken.put("platform", "android")
            fcmToken.put("token_id", token)
            fcmToken.put("appVersion", "1.1.037")

            val getDeviceJsStr =
                "javascript:setDeviceInfo($fcmToken);"
            CompatHelper.logInfo("getDeviceInfo script : javascript:setDeviceInfo(...);")
            activity.binding.webview.evaluateJavascript(getDeviceJsStr, null)
        } else {
            CompatHelper.logError("getDeviceInfo Fetching FCM registration failed : ${task.exception}")
        }
    }
}
