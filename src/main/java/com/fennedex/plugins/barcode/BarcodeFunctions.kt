package com.fennedex.plugins.barcode

import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.meltetro.mobile.bridge.BridgeFunction
import com.meltetro.mobile.bridge.BridgeResponse
import com.meltetro.mobile.utils.NativeActionCoordinator

import org.json.JSONObject

/**
 * Hader Barcode plugin — native bridge function for Android.
 *
 * Uses Google Code Scanner (Play Services ML Kit) and dispatches a native event back to PHP:
 *
 *   Barcode.Scan
 *       → BarcodeScanned with { code, format } on success
 *   ...or BarcodeCancelled with { reason } if the user backs out or the scan fails.
 *
 * Supported formats: EAN-13, EAN-8, UPC-A/E, Code 128/39/93, ITF, Codabar, QR, Data Matrix.
 */
object BarcodeFunctions {

    /**
     * The escaped backslashes give single-backslash PHP class names, which must match the event
     * classes on the PHP side.
     */
    private const val SCANNED = "Hader\\Barcode\\Events\\BarcodeScanned"
    private const val CANCELLED = "Hader\\Barcode\\Events\\BarcodeCancelled"

    class Scan(private val activity: FragmentActivity) : BridgeFunction {

        override fun execute(parameters: Map<String, Any>): Map<String, Any> {
            // The scanner client is created and started on the UI thread.

            // Restrict Google Code Scanner to a fixed list of formats.
            val options = GmsBarcodeScannerOptions.Builder()
                .setBarcodeFormats(
                    Barcode.FORMAT_EAN_13,
                    Barcode.FORMAT_EAN_8,
                    Barcode.FORMAT_UPC_A,
                    Barcode.FORMAT_UPC_E,
                    Barcode.FORMAT_CODE_128,
                    Barcode.FORMAT_CODE_39,
                    Barcode.FORMAT_CODE_93,
                    Barcode.FORMAT_ITF,
                    Barcode.FORMAT_CODABAR,
                    Barcode.FORMAT_QR_CODE,
                    Barcode.FORMAT_DATA_MATRIX
                )
                .enableAutoZoom()
                .build()

            activity.runOnUiThread {
                val scanner = GmsBarcodeScanning.getClient(activity, options)
                // The task settles once, so exactly one listener fires per scan. A null rawValue
                // becomes an empty code; format is ML Kit's integer constant as text.
                scanner.startScan()
                    .addOnSuccessListener { barcode ->
                        NativeActionCoordinator.dispatchEvent(
                            activity,
                            SCANNED,
                            JSONObject()
                                .put("code", barcode.rawValue ?: "")
                                .put("format", barcode.format.toString())
                                .toString(),
                        )
                    }
                    .addOnCanceledListener {
                        NativeActionCoordinator.dispatchEvent(
                            activity,
                            CANCELLED,
                            JSONObject().put("reason", "cancelled").toString(),
                        )
                    }
                    .addOnFailureListener { e ->
                        Log.w("HaderBarcode", "scan failed", e)
                        // A failed scan is also reported as a cancellation, so PHP handles one
                        // event; reason is the exception message, or "failed" when it has none.
                        NativeActionCoordinator.dispatchEvent(
                            activity,
                            CANCELLED,
                            JSONObject().put("reason", e.message ?: "failed").toString(),
                        )
                    }
            }

            // Returns before the scan finishes, so "started" only means the scan was queued; the
            // outcome reaches PHP solely through the dispatched event.
            return BridgeResponse.success(mapOf("started" to true))
        }
    }
}
