package xyz.elvaro

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Represents a signal that can emit items of type T.
 * Provides methods to emit values and connect to them.
 * 
 * @param T The type of items that this signal can emit.
 */
class Signal<T> {
    /**
     * With no replay or buffer, values emitted while nobody collects are lost, and emit suspends
     * until every collector has taken the value.
     */
    private val _flow = MutableSharedFlow<T>()
    val flow: SharedFlow<T> = _flow.asSharedFlow()

    /**
     * Emits an item to the signal.
     * @param value The item to emit.
     */
    suspend fun emit(value: T) {
        _flow.emit(value)
    }

    /**
     * Emit a signal with additional parameters.
     * 
     * @param value The primary value to emit
     * @param params Additional parameters to include with the emission
     */
    suspend fun emitWithParams(value: T, params: Map<String, Any>) {
        // A SignalData value is merged rather than nested, so repeated calls keep a single layer.
        if (value is SignalData<*>) {
            // If value is already a SignalData, merge the parameters
            val mergedParams = value.params + params
            // Keys in params replace same-named existing keys, since Map plus keeps the right
            // side: {a=1} + {a=2} gives {a=2}.
            _flow.emit(SignalData(value.value, mergedParams) as T)
        } else {
            // Wrap the value in SignalData with the provided params
            _flow.emit(SignalData(value, params) as T)
        }
    }

    /**
     * Creates parameters that can be included with the next signal emission.
     * 
     * Example: 
     * ```kotlin
     * val paramData = signal.withParams(value, mapOf("key" to "value"))
     * signal.emit(paramData)
     * ```
     *
     * @param value The value to emit
     * @param params Parameters to associate with the value
     * @return A SignalData object with the value and parameters
     */
    fun withParams(value: Any?, params: Map<String, Any>): SignalData<Any?> {
        // Nothing is emitted here; the result must still be passed to emit.
        return SignalData(value, params)
    }

    /**
     * Connects a suspend lambda to the signal. 
     * The lambda will be invoked every time a new item is emitted.
     * 
     * @param scope The CoroutineScope in which to launch the collection.
     * @param action The suspend lambda to invoke when a new item is emitted.
     * @return The Job representing the coroutine collecting the flow.
     */
    fun connect(scope: CoroutineScope, action: suspend (T) -> Unit): Job {
        // Started undispatched, collect subscribes before connect returns.
        return scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // A shared flow never completes, so this collection ends only on cancellation.
            flow.collect { value ->
                action(value)
            }
        }
    }

    /**
     * Connects a suspend lambda to the signal.
     * The lambda will be invoked every time a new item is emitted.
     * Returns a Connection that can be used to cancel the connection.
     * 
     * @param action The suspend lambda to invoke when a new item is emitted.
     * @return A Connection object that can be used to cancel the connection.
     */
    fun connect(action: suspend (T) -> Unit): Connection {
        // This job has no parent, so collection outlives any caller scope until the Connection is
        // cancelled.
        val parentJob = SupervisorJob()

        val scope = CoroutineScope(parentJob + Dispatchers.Default)
        val collectionJob = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            flow.collect { value ->
                action(value)
            }
        }

        return Connection(collectionJob, parentJob)
    } 
}
