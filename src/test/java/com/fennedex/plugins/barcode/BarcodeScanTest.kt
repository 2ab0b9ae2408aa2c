/*
 * Robolectric tests that start a barcode scan through the bridge, drive the stub scanner to an
 * outcome, and check the events that reach the PHP listener. Each scan builds a new MainActivity,
 * calls "Barcode.Scan", settles the most recently started scanner, and then idles the main looper
 * so that posted events arrive.
 */
package com.fennedex.plugins.barcode

import android.os.Looper

import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.meltetro.mobile.MainActivity
import com.meltetro.mobile.bridge.BridgeFunctionRegistry
import com.meltetro.mobile.utils.NativeActionCoordinator

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BarcodeScanTest {
    private val events = mutableListOf<String>()

    private fun scan(settle: (GmsBarcodeScanner) -> Unit): Any? {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Drops the namespace prefix and joins the event name to its JSON, so each entry reads
        // like BarcodeScanned{"code":…}.
        NativeActionCoordinator.eventListener = { event, json -> events += event.removePrefix("Hader\\Barcode\\Events\\") + json }
        val data = BridgeFunctionRegistry.shared.get("Barcode.Scan")!!.execute(emptyMap())["data"]
        settle(GmsBarcodeScanning.lastScanner!!)
        // Events go out through runOnUiThread onto the paused main looper, and they only reach the
        // list once it is idled.
        shadowOf(Looper.getMainLooper()).idle()
        return data
    }

    @Test
    fun scannedCodeReachesPhp() {
        assertEquals(mapOf("started" to true), scan { it.show("4006381333931", Barcode.FORMAT_EAN_13) })
        // The stub ignores the Aztec value because that format was not requested, and a null raw
        // value arrives as an empty code. The format is sent as the constant's number in a string.
        scan { it.show("left out", Barcode.FORMAT_AZTEC); it.show(null, Barcode.FORMAT_QR_CODE) }
        assertNull(BridgeFunctionRegistry.shared.get("Barcode.Unknown"))
        assertEquals(listOf("""BarcodeScanned{"code":"4006381333931","format":"32"}""",
            """BarcodeScanned{"code":"","format":"256"}"""), events)
    }

    @Test
    fun cancelledAndFailedScansReachPhpAsCancelled() {
        // A cancelled scan arrives with the reason "cancelled", and a failure arrives with the
        // exception's message.
        scan { it.cancel() }
        scan { it.fail(Exception("no camera")) }
        // An exception that has no message is reported with the reason "failed".
        scan { it.fail(Exception()) }
        assertEquals(listOf("""BarcodeCancelled{"reason":"cancelled"}""", """BarcodeCancelled{"reason":"no camera"}""",
            """BarcodeCancelled{"reason":"failed"}"""), events)
    }
}
