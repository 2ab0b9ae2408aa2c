// Stand-in for Google Code Scanner, which scans inside Google Play services with the camera, absent
// under Robolectric. On the last started scanner, the tests play the camera (show) and the user.
package com.google.mlkit.vision.codescanner

import android.content.Context

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource

import java.lang.reflect.Proxy

class GmsBarcodeScannerOptions(val formats: Set<Int>) {
    class Builder {
        private var formats = emptySet<Int>()
        fun setBarcodeFormats(format: Int, vararg moreFormats: Int) = apply { formats = moreFormats.toSet() + format }
        /**
         * Returns the builder unchanged, whereas the real option lets the scanner zoom in
         * automatically.
         */
        fun enableAutoZoom() = this
        fun build() = GmsBarcodeScannerOptions(formats)
    }
}

class GmsBarcodeScanner(private val options: GmsBarcodeScannerOptions) {
    private val cancellation = CancellationTokenSource()
    private val result = TaskCompletionSource<Barcode>(cancellation.token)

    fun startScan() = result.task.also { GmsBarcodeScanning.lastScanner = this }

    fun show(rawValue: String?, format: Int) {
        if (format !in options.formats) return
        val source = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BarcodeSource::class.java)) { _, m, _ ->
            mapOf("getRawValue" to rawValue, "getFormat" to format)[m.name]
        }
        result.trySetResult(Barcode(source as BarcodeSource))
    }

    fun cancel() = cancellation.cancel()

    fun fail(e: Exception) = result.trySetException(e)
}

object GmsBarcodeScanning {
    var lastScanner: GmsBarcodeScanner? = null

    /**
     * Ignores the context, unlike the real client, which scans through Google Play services.
     */
    fun getClient(context: Context, options: GmsBarcodeScannerOptions) = GmsBarcodeScanner(options)
}
