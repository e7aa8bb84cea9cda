package xyz.elvaro

/**
 * Represents a signal value with an optional set of additional parameters.
 *
 * @param T The type of the signal value
 * @param value The primary value of the signal
 * @param params Additional parameters associated with the signal
 */
data class SignalData<T>(
    val value: T,
    val params: Map<String, Any> = emptyMap()
) {
    /**
     * Get a parameter value by its key, cast to the requested type.
     *
     * @param key The parameter key
     * @return The parameter value cast to type R, or null if not found
     */
    @Suppress("UNCHECKED_CAST")
    fun <R> getParam(key: String): R? {
        // Values are never null, so null means a missing key or a type mismatch; R is erased, so
        // the cast cannot check generic arguments.
        return params[key] as? R
    }

    /**
     * Check if this signal data contains a specific parameter.
     *
     * @param key The parameter key to check for
     * @return True if the parameter exists
     */
    fun hasParam(key: String): Boolean {
        return params.containsKey(key)
    }
}
