/*
 * Reacts to a button in a splash-screen dialog by dialogType. Type 0 re-sends the activity's mode
 * to its handler after 500 ms. Type 1 opens this app's notification settings through the
 * activity's update launcher. Any other type marks the main content loaded and asks the activity
 * to proceed.
 */
package app.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.galrerix.rallyz.activity.SplashActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

	public final int dialogType;
	public final SplashActivity splashActivity;

	public DialogClickListener(SplashActivity splashActivity, int dialogType) 
	{
		this.dialogType = dialogType;
		this.splashActivity = splashActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The pressed button (which) is ignored, so every button of a dialog runs the same action.
		int dialogType = this.dialogType;
		SplashActivity splashActivity = this.splashActivity;
		switch(dialogType)
		{
			case 0:
				splashActivity.getHandler().sendEmptyMessageDelayed(splashActivity.getMode(), 500L);
				break;


		 	case 1:
				Intent intent;
				// The extra keys depend on the API level. From API 26 (O) the settings screen
				// reads EXTRA_APP_PACKAGE; older levels read app_package and app_uid.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

					intent = new android.content.Intent();
					intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
					intent.putExtra("android.provider.extra.APP_PACKAGE", splashActivity.getPackageName());

				}
				else
				{
					intent = new android.content.Intent();
					intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
					intent.putExtra("app_package", splashActivity.getPackageName());
					ApplicationInfo appInfo = splashActivity.getApplicationInfo();
					intent.putExtra("app_uid", appInfo != null ? Integer.valueOf(appInfo.uid) : null);
				}
				splashActivity.getUpdateLauncher().launch(intent);
				break;

			default:
				splashActivity.setMainLoaded(true);
				splashActivity.proceedIfReady();
		}
	}
}
