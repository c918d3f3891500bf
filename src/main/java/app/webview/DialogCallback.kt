/*
 * One callback class that serves as several one-argument lambdas, chosen by kind. Kind 0 shows a
 * network error alert on MainActivity when passed false, kind 1 stores the age answer from
 * SplashActivity and continues its flow, and the higher kinds format, look up or slice values from
 * target. target must have the runtime type its kind casts to, or a ClassCastException is thrown.
 */
package app.webview

import android.app.AlertDialog
import app.handler.DialogResultHandler
import app.helpers.CompatHelper
import com.galrerix.rallyz.R
import com.galrerix.rallyz.RallyzApplication
import com.galrerix.rallyz.activity.MainActivity
import com.galrerix.rallyz.activity.SplashActivity
import kotlin.jvm.internal.Lambda

class DialogCallback(private val kind: Int, private val target: Any) : Lambda<Any?>(1), DialogResultHandler {
    override fun invoke(p1: Any?): Any? {
        // Kinds 0 and 1 return Unit; the others return the computed value.
        when (kind) {
            0 -> {
                val result = p1 as Boolean
                // Only false shows the alert; true does nothing.
                if (result == false) {
                    val t = target as MainActivity
                    val builder = AlertDialog.Builder(t)
                        .setTitle(t.getString(R.string.str_network_err_title))
                        .setMessage(t.getString(R.string.msg_network_err_msg))
                        .setPositiveButton(t.getString(R.string.str_ok), DialogDismissListener())
                    // Not cancelable, so back or an outside tap cannot dismiss it; only the OK
                    // button closes it.
                    builder.setCancelable(false)
                    builder.show()
                }
                return Unit
            }
            1 -> {
                val result = p1 as Boolean
                RallyzApplication.prefs.preferences.edit().putBoolean("isSetAge", true).apply()
                // isKids is the inverse of the answer. Example: false stores isSetAge=true and
                // isKids=true, skips initSdk, and still calls checkNotificationPermission.
                RallyzApplication.prefs.preferences.edit().putBoolean("isKids", result == false).apply()
                CompatHelper.logInfo("SetUserAgeDialog result, isOver14Age: $result")

                if (result == true) {
                    ((target as SplashActivity).application as RallyzApplication).initSdk()
                }
                (target as SplashActivity).checkNotificationPermission()
                return Unit
            }
            // Collection element formatter that avoids printing the collection inside itself
            2 -> return if (p1 === target as AbstractCollection<*>) "(this Collection)" else p1.toString()
            // Returns the match group at index p1, e.g. p1 = 2 gives group 2, or null if that
            // group did not take part in the match.
            3 -> return (target as MatchGroupCollection).get((p1 as Number).toInt())
            // Prefixes a line with the given text
            4 -> return (target as String) + (p1 as String)
            else -> return (target as CharSequence).substring(p1 as IntRange)
        }
    }
}
