/*
 * Registers the functions the PHP side can call when the activity is created: one set gets this
 * activity and the application context, the other set gets only the context.
 */
package com.meltetro.mobile

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.meltetro.mobile.bridge.plugins.registerContextOnlyBridgeFunctions
import com.meltetro.mobile.bridge.plugins.registerPluginBridgeFunctions

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerPluginBridgeFunctions(this, applicationContext)
        registerContextOnlyBridgeFunctions(applicationContext)
    }
}
