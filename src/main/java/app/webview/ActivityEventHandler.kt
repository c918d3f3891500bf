package app.webview

import com.galrerix.rallyz.activity.MainActivity

/**
 * MainActivity's handler of the network state it watches once the splash is done: a lost network
 * (false) shows the network-error dialog of DialogCallback kind 0.
 */
class ActivityEventHandler(activity: MainActivity) : (Any?) -> Any? by DialogCallback(0, activity)
