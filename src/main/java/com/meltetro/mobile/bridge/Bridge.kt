/*
 * Defines the contract for native functions that PHP calls by name, the success map they return,
 * and one shared registry from names to functions. Registration code puts a function into
 * BridgeFunctionRegistry.shared, and a caller looks it up by name and runs execute with a
 * parameter map.
 */
package com.meltetro.mobile.bridge

import java.util.concurrent.ConcurrentHashMap

/** A native function that PHP calls by the name it is registered under. */
interface BridgeFunction {
    fun execute(parameters: Map<String, Any>): Map<String, Any>
}

/** The maps that PHP receives back from a bridge function. */
object BridgeResponse {
    /**
     * For example, success(mapOf("started" to true)) gives {success=true, data={started=true}},
     * and callers read the result under "data".
     */
    fun success(data: Map<String, Any>): Map<String, Any> = mapOf("success" to true, "data" to data)
}

/** The bridge functions by the names that PHP calls them by. */
class BridgeFunctionRegistry {
    private val functions = ConcurrentHashMap<String, BridgeFunction>()

    /** A later registration under the same name replaces the earlier one. */
    fun register(name: String, function: BridgeFunction) {
        functions[name] = function
    }

    /**
     * Gives null when no function is registered under the name, as the tests expect for
     * "Barcode.Unknown".
     */
    fun get(name: String): BridgeFunction? = functions[name]

    companion object {
        val shared = BridgeFunctionRegistry()
    }
}
