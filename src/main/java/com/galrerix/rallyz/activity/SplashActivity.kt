/*
 * Runs a startup gate before the main screen. It stops at an alert when no network is active,
 * shows an age dialog while no age is stored, and initializes the SDK only for non-kids users. It
 * then checks notification permission and finally requests in-app update info. Each step that
 * needs a user answer returns early, and the flow picks up again from a dialog or permission
 * callback. One broadcast receiver stays registered for two load actions while the activity lives.
 */
package com.galrerix.rallyz.activity

import android.Manifest
import android.app.AlertDialog
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.core.app.NotificationManagerCompat
import base.ActionReceiver
import base.BaseActivity
import base.StateHandler
import com.galrerix.rallyz.R
import com.galrerix.rallyz.RallyzApplication
import component.UpdateComponent
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult as PermissionContract
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult as UpdateContract
import com.galrerix.rallyz.databinding.ActivityMainBinding
import ui.age.SetUserAgeDialog
import install.InstallError
import app.webview.DialogCallback
import app.webview.DialogClickListener
import listener.SplashCallback
import listener.UpdateCheckListener
import logger.ServiceLogger
import module.ContextModule
import permission.PermissionHelper
import service.ComponentProvider
import service.ServiceTask
import task.MainThread
import task.ResultTask
import task.TaskSource
import update.ComponentBuilder
import update.UpdateManager
import update.UpdateManagerFactory
import update.UpdateService
import app.helpers.CompatHelper

class SplashActivity : BaseActivity() {
  lateinit var binding: ActivityMainBinding
  val updateLauncher =
      registerForResult(SplashCallback(this, 1), UpdateContract())
  val permissionLauncher =
      registerForResult(SplashCallback(this, 2), PermissionContract())
  var mainLoaded = false
  var facLoaded = false
  val mode = 1

  companion object {
    const val DEFAULT_CODE = 0
  }

  val handler = StateHandler(this, Looper.getMainLooper())


  /**
   * Synchronized on the activity, so concurrent callers read both flags under one lock. It does
   * nothing until both flags are true, so it can be called after each flag changes.
   */
  @Synchronized
  fun proceedIfReady() {
    if (mainLoaded && facLoaded) {
      setResult(RESULT_OK)
      finish()
    }
  }

  /**
   * Registered in onCreate before any early return, so the unregister in onDestroy is matched on
   * every path.
   */
  val loadReceiver = ActionReceiver(2, this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Zero animations suppress the enter transition, and finish does the same for the exit.
    overridePendingTransition(0, 0)

    binding = ActivityMainBinding.inflate(layoutInflater)
    setContentView(binding.root)

    val intentFilter = IntentFilter("com.galrerix.rallyz.main_load_intent")
    registerReceiver(loadReceiver, intentFilter)

    val failureIntentFilter = IntentFilter("com.galrerix.rallyz.fac_load_fail")
    registerReceiver(loadReceiver, failureIntentFilter)

    // Check if internet is available.
    if (getSystemService(ConnectivityManager::class.java).activeNetwork == null) {
      // With no active network the flow stops here, and the alert cannot be cancelled.
      val inetAvailAlert = AlertDialog.Builder(this)
      inetAvailAlert.setTitle(getString(R.string.str_network_err_title))
      inetAvailAlert.setMessage(getString(R.string.msg_network_err_msg))
      // Ok 버튼과 메시지를 설정합니다.
      val listener = (DialogClickListener(this, 0))
      inetAvailAlert.setPositiveButton(getString(R.string.str_ok), listener)
      inetAvailAlert.setCancelable(false)
      inetAvailAlert.show()
      return
    }

    CompatHelper.logError("internet is available. begin check user age.")

    if ("googlePlayProduction".contains("googlePlay")) {
      // Both flags default to false when absent, so a first launch shows the age dialog.
      val isSetAge = RallyzApplication.prefs.preferences.getBoolean("isSetAge", false)

      val isKids = RallyzApplication.prefs.preferences.getBoolean("isKids", false)
      CompatHelper.logInfo("isSetAge: $isSetAge, isKids: $isKids")

      // Without a stored age, onCreate returns after the dialog, skipping SDK init and the
      // permission check. With an age, kids skip initSdk but still reach the permission check.
      if (!isSetAge) {
        // 유저 연령 설정 다이얼로그 표시
        val dialog = SetUserAgeDialog(this, DialogCallback(1, this))
        dialog.show()
        return
      } else if (!isKids) {
        (application as RallyzApplication).initSdk()
      }
    } else {
      (application as RallyzApplication).initSdk()
    }

    checkNotificationPermission()
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    CompatHelper.logInfo("onRequestPermissionsResult, requestCode : $requestCode, permissions: $permissions, grantResults: $grantResults")

    // An empty result array gives null, which is not PERMISSION_DENIED. So [-1] shows the settings
    // dialog, while [0] or [] goes to the update check; requestCode is not examined.
    val granted = grantResults.firstOrNull()
    if (granted == PackageManager.PERMISSION_DENIED) {
      showNotificationSettingDialog()
    } else {
      checkInAppUpdate(false)
    }
  }

  fun checkInAppUpdate(immediate : Boolean) {
    CompatHelper.logDebug("checkInAppUpdate")

    // Create the shared update component once, bound to the application context
    val context = baseContext
    // The factory instance is built at most once under a lock on the factory class, from the
    // application context when it is not null, and reused afterwards.
    val component = synchronized(UpdateManagerFactory::class.java) {
      if (UpdateManagerFactory.instance == null) {
        val builder = ComponentBuilder(null)
        val contextModule = ContextModule(context.applicationContext ?: context)
        builder.contextModule = contextModule
        UpdateManagerFactory.instance = UpdateComponent(contextModule)
      }
      UpdateManagerFactory.instance
    }
    val updateManager = (component.managerProvider as ComponentProvider).get() as UpdateManager

    // Request the update info; fails with error -9 when the service is not connected
    val packageName = updateManager.context.packageName
    val logger = UpdateService.logger
    val service = updateManager.service
    val connector = service.connector
    val appUpdateInfoTask: ResultTask
    // Without a connector, the task fails at once with code -9. The error is logged only if the
    // PlayCore tag allows ERROR.
    if (connector == null) {
      val args = arrayOf<Any>(-9)
      if (Log.isLoggable("PlayCore", Log.ERROR)) {
        Log.e("PlayCore", ServiceLogger.format(logger.tag, "onError(%d)", *args))
      }
      // Built at once, so the failure listener below receives -9 without any service call.
      val error = InstallError(-9)
      appUpdateInfoTask = ResultTask()
      appUpdateInfoTask.setError(error)
    } else {
      logger.info("requestUpdateInfo(%s)", packageName)
      // The posted work completes source.task; it runs on the connector's handler, not here.
      val source = TaskSource()
      val request = ServiceTask(service, source, packageName, source)
      val post = ServiceTask(connector, source, source, request)
      connector.handler().post(post)
      appUpdateInfoTask = source.task
    }

    // Both listeners run on the main-thread executor. Every call in this class passes false as the
    // immediate flag.
    val executor = MainThread.executor
    appUpdateInfoTask.addSuccessListener(executor, UpdateCheckListener(immediate, updateManager, this))
    appUpdateInfoTask.addFailureListener(executor, SplashCallback(this, 0))
  }

  fun checkNotificationPermission() {
    val manager = NotificationManagerCompat.from(this)

    // On API 33 and later, a missing permission is requested with code 1003, and
    // onRequestPermissionsResult continues the flow.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      val requestCode = 1003;
      val permission = Manifest.permission.POST_NOTIFICATIONS
      if(PermissionHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        PermissionHelper.requestPermissions(this, arrayOf(permission), requestCode)
        return;
      }
    } else {
      // Below API 33 there is no runtime permission, so disabled notifications lead to the
      // settings dialog instead of the update check.
      if(!manager.areNotificationsEnabled()) {
        showNotificationSettingDialog()
        return;
      }
    }

    checkInAppUpdate(false)
  }

  /**
   * Not cancelable and with one button, so its positive listener is the only way out.
   */
  fun showNotificationSettingDialog() {
    val alert = AlertDialog.Builder(this)
    alert.setTitle(R.string.str_notification_notice)
    alert.setMessage(R.string.msg_check_notification_setting)
    // Ok 버튼과 메시지를 설정합니다.
    val listener = (DialogClickListener(this, 1))
    alert.setPositiveButton(R.string.str_move_to_notification_setting, listener)
    alert.setCancelable(false)
    alert.show()
  }

  override fun finish() {
    super.finish()
    overridePendingTransition(0, 0)
  }

  /**
   * Empty body: back does nothing on this screen.
   */
  override fun onBackPressed() {}

  /**
   * Re-inflating replaces the earlier view state with a fresh layout whose progress bar is forced
   * visible.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)

    binding = ActivityMainBinding.inflate(layoutInflater)

    (binding.progressBar as ProgressBar).visibility = View.VISIBLE

    setContentView(binding.root)
  }

  override fun onDestroy() {
    super.onDestroy()
    unregisterReceiver(loadReceiver)
  }
}
