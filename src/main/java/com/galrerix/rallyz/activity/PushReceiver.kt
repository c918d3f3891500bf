package com.galrerix.rallyz.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.helpers.CompatHelper

/**
 * Takes the push_intent broadcast of FcmMessagingService. Its pushData goes to the page at once
 * when the page is ready; before that it stays in MainActivity.pushData and is sent after the
 * first page load.
 */
class PushReceiver(private val mainActivity: MainActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        mainActivity.pushData = intent?.getStringExtra("pushData")
        CompatHelper.logInfo("PushReceiver, onReceive() pushData : ${mainActivity.pushData}")
        mainActivity.sendPushData()
    }
}
