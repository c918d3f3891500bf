package app.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.galrerix.rallyz.activity.MainActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.helpers.CompatHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchTask
		implements OnCompleteListener<String>, m1.b_2, Continuation<String, Task<String>>
{

	public final int kind;
	public final Object target;
	public final Object payload;

	public DispatchTask(int kind, Object target, Object payload)
	{
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public void onComplete(Task<String> task)
	{
		try
		{
			int kind = this.kind;
			Object payload = this.payload;
			Object target = this.target;
			switch(kind)
			{
				case 0:
					MainActivity activity = (MainActivity) target;
					WebView view = (WebView) payload;
					Intent intent;
					activity.webReady = true;
					if (activity.pushData != null) {
						activity.sendPushData();
					}
					else if (activity.schemeUri != null) {
						activity.handleSchemeUri();
					}
					if (task.isSuccessful()) {
						String s = task.getResult();
						CompatHelper.logInfo("get fcm token : " + s);
						JSONObject json = new org.json.JSONObject();
						json.put("platform", "android");
						json.put("token_id", s);
						json.put("appVersion", "1.1.037");
						json.put("access_token", activity.getSharedPreferences("RallyzPref", 0).getString("access_token", ""));
						json.put("refresh_token", activity.getSharedPreferences("RallyzPref", 0).getString("refresh_token", ""));
						json.put("keep_login", activity.getSharedPreferences("RallyzPref", 0).getString("keep_login", ""));
						json.put("last_login", activity.getSharedPreferences("RallyzPref", 0).getString("last_login", ""));
						String script = "javascript:injectInitData(" + json + ");";
						CompatHelper.logInfo("script : javascript:injectInitData(...)");
						if (view != null) {
							view.evaluateJavascript(script, null);
						}
						intent = new Intent("com.galrerix.rallyz.main_load_intent");
					}
					else {
						CompatHelper.logError("Fetching FCM registration failed : " + task.getException());
						Bundle bundle = new Bundle();
						bundle.putString("fcmCreateErrorReason", String.valueOf(task.getException()));
						activity.addAuthTokensToBundle("rz_error_http", bundle);
						intent = new Intent("com.galrerix.rallyz.fac_load_fail");
					}
					activity.sendBroadcast(intent);
					break;

				default:
					l3.h_2 fm = (l3.h_2) target;
					fm.a((Intent)payload);
					break;
			}
		}
		catch (JSONException e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	public final Object c()
	{
		int kind = this.kind;
		Object payload = this.payload;
		Object target = this.target;
		switch(kind)
		{
			case 1:
				k1.j_2 uploader = (k1.j_2) target;
				Iterable events = (Iterable) payload;
				l1.k_2 db = (l1.k_2) uploader.c;
				if (events.iterator().hasNext())
				{
					String sql = "DELETE FROM events WHERE _id in " + l1.k_2.I(events);
					db.a().compileStatement(sql).execute();
				}
				break;

			default:
				k1.j_2 owner = (k1.j_2) target;
				Set set = ((Map)payload).entrySet();
				Iterator iter = set.iterator();
				while (iter.hasNext()) {
					Map.Entry e = (Map.Entry)iter.next();
					long count = ((Integer) e.getValue()).intValue();
					String key = (String) e.getKey();
					l1.k_2 store = (l1.k_2) owner.i;
					store.t(new k1.i_2(count, key, i1.d_2.INVALID_PAYLOD));
				}
				break;

		}
		return null;
	}


	@Override
	public final Task<String> then(Task<String> task)
	{
		l3.u_2 jobScheduler = (l3.u_2) target;
		String str = (String) payload;
		synchronized (jobScheduler)
		{
			jobScheduler.b.remove(str);
		}
		return task;
	}

	// 검사 예외를 감싸지 않고 그대로 던짐
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
