/*
 * A coroutine body that yields once and then runs HideProgressBarJob for the activity on the main
 * dispatcher, awaiting it before returning.
 */
package app.webview

import com.galrerix.rallyz.activity.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class BackgroundJob(private val activity: MainActivity, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // Suspends once so the launching dispatcher can run other pending work before the
        // main-thread step below.
        yield()

        // The nested job works with the activity's views, so it is switched onto Dispatchers.Main.
        withContext(Dispatchers.Main) {
            HideProgressBarJob(activity, null).invokeSuspend(Unit)
        }
    }
}
