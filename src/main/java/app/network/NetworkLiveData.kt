package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.ActivityLiveData
import com.galrerix.rallyz.activity.MainActivity
import app.helpers.CompatHelper

/** LiveData that notifies whether the network is available. */
class NetworkLiveData(mainActivity: MainActivity) : ActivityLiveData<Boolean>() {

  val context: Context = mainActivity

  val connectivityManager =
          context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

  lateinit var networkCallback: NetworkStateCallback

  /** Posts a change reported by the network callback, which runs off the main thread. */
  fun updateState(available: Boolean) = postValue(available)

  /**
   * Publishes the current availability first, then registers a callback for later changes.
   */
  public override fun onActive() {
    CompatHelper.logInfo("NetworkManager, onActive()")

    // NetworkActive when internet is on.
    this.postValue(
            context.getSystemService(ConnectivityManager::class.java).activeNetwork != null
    )

    // Networks became available and became unavailable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // registerDefaultNetworkCallback needs API 24, so older versions register with a default
      // NetworkRequest instead.
      networkCallback = NetworkStateCallback(this)
      connectivityManager.registerDefaultNetworkCallback(networkCallback)
    } else {
      networkCallback = NetworkStateCallback(this)
      val request = NetworkRequest.Builder().build()

      connectivityManager.registerNetworkCallback(request, networkCallback)
    }
  }

  public override fun onInactive() {
    CompatHelper.logInfo("NetworkManager, onInactive()")
    // Expects onActive() to have run first, or networkCallback is still uninitialized and this throws.
    connectivityManager.unregisterNetworkCallback(networkCallback)
  }
}
