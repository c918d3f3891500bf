/*
 * One callback object serves several unrelated tasks, and kind plus the two untyped fields give
 * each method its meaning. As a completion listener, kind 0 finishes the web start-up once the
 * push token task ends, and other kinds pass an Intent to a listener. As a critical section, kind
 * 1 deletes stored events by id and other kinds record dropped-event counts. As a continuation, it
 * removes a request key from a deduplicator. Callers must pass target and payload of the types
 * each cast expects, or a ClassCastException follows.
 */
package app.webview;

import android.content.Context;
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
		implements OnCompleteListener<String>, m1.CriticalSection, Continuation<String, Task<String>>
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
			switch(kind)
			{
				case 0:
					MainActivity activity = (MainActivity) target;
					WebView view = (WebView) payload;
					Intent intent;
					// webReady is set first, even when the fetch failed, so the page-finished
					// callback stops starting token fetches.
					activity.webReady = true;
					// Pending push data takes precedence; the scheme URI is handled only when
					// there is none.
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
						// Preference values that were never stored are sent as empty strings. The
						// JSON object's text becomes the literal argument of injectInitData.
						json.put("access_token", activity.getSharedPreferences("RallyzPref", Context.MODE_PRIVATE).getString("access_token", ""));
						json.put("refresh_token", activity.getSharedPreferences("RallyzPref", Context.MODE_PRIVATE).getString("refresh_token", ""));
						json.put("keep_login", activity.getSharedPreferences("RallyzPref", Context.MODE_PRIVATE).getString("keep_login", ""));
						json.put("last_login", activity.getSharedPreferences("RallyzPref", Context.MODE_PRIVATE).getString("last_login", ""));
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
					// The broadcast action tells receivers whether start-up got a token or failed.
					activity.sendBroadcast(intent);
					break;

				default:
					l3.IntentHandledListener fm = (l3.IntentHandledListener) target;
					fm.onIntentHandled((Intent)payload);
					break;
			}
		}
		catch (JSONException e)
		{
			// JSONException can only come from json.put, and it is rethrown unwrapped.
			throw sneakyThrow(e);
		}
	}

	@Override
	public final Object execute()
	{
		switch(kind)
		{
			case 1:
				k1.Uploader uploader = (k1.Uploader) target;
				Iterable events = (Iterable) payload;
				l1.EventStore db = uploader.eventStore;
				// An empty list is skipped, so no DELETE with an empty IN list is ever compiled.
				if (events.iterator().hasNext())
				{
					String sql = "DELETE FROM events WHERE _id in " + l1.EventStore.toIdList(events);
					db.getDatabase().compileStatement(sql).execute();
				}
				break;

			default:
				k1.Uploader owner = (k1.Uploader) target;
				Set set = ((Map)payload).entrySet();
				Iterator iter = set.iterator();
				while (iter.hasNext()) {
					Map.Entry e = (Map.Entry)iter.next();
					// Each entry maps a key to an Integer count. The count is widened to long and
					// recorded with reason INVALID_PAYLOD.
					long count = ((Integer) e.getValue()).intValue();
					String key = (String) e.getKey();
					l1.EventStore store = owner.droppedStore;
					store.inTransaction(new k1.DroppedEventsRecord(count, key, i1.DropReason.INVALID_PAYLOD));
				}
				break;

		}
		return null;
	}


	@Override
	public final Task<String> then(Task<String> task)
	{
		l3.RequestDeduplicator jobScheduler = (l3.RequestDeduplicator) target;
		String str = (String) payload;
		// The deduplicator's own lock guards its requests collection; the task itself passes
		// through unchanged.
		synchronized (jobScheduler)
		{
			jobScheduler.requests.remove(str);
		}
		return task;
	}

	// 검사 예외를 감싸지 않고 그대로 던짐
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Erasure makes this cast unchecked, so the checked exception leaves onComplete as is,
		// even though onComplete cannot declare it. The RuntimeException return type only lets
		// callers write throw.
		throw (T) thrown;
	}
}
