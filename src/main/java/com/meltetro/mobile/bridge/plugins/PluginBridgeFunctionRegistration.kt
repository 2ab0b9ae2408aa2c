package com.meltetro.mobile.bridge.plugins

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.fennedex.plugins.barcode.BarcodeFunctions
import com.meltetro.mobile.bridge.BridgeFunctionRegistry

/** Registers the plugin bridge functions that need a FragmentActivity. */
fun registerPluginBridgeFunctions(activity: FragmentActivity, context: Context) {
    val registry = BridgeFunctionRegistry.shared

    // PHP calls the scanner by this exact name; the function keeps this activity for every later
    // scan.
    registry.register(
        "Barcode.Scan",
        BarcodeFunctions.Scan(activity)
    )
}

/** Registers bridge functions that need only a Context; there are none at present. */
fun registerContextOnlyBridgeFunctions(context: Context) {
    val registry = BridgeFunctionRegistry.shared
}
