package app.launcher

/**
 * The network-state LiveData under the name the result handler uses:
 * ActionLauncher(activity).launch(activity, observer) observes it for the activity.
 */
typealias ActionLauncher = app.network.NetworkLiveData
