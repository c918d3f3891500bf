package app.webview

import com.galrerix.rallyz.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class BackgroundJob(private val activity: MainActivity) {
    suspend fun run() {
        // Lets other pending coroutines run first. Hiding the bar must happen on Main.
        yield()

        withContext(Dispatchers.Main) {
            HideProgressBarJob(activity).run()
        }
    }
}
