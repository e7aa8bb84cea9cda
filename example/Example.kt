package xyz.elvaro.example

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import xyz.elvaro.LoggerSample
import xyz.elvaro.Signal
import xyz.elvaro.SignalData

/**
 * Runs each part of the library once, as a caller would, and prints what arrived.
 */
fun main() = runBlocking {
    // Listen in a scope, then stop by cancelling the returned Job.
    val numbers = Signal<Int>()
    val job = numbers.connect(this) { println("scope got $it") }
    numbers.emit(1)
    numbers.emit(2)
    job.cancel()
    numbers.emit(3)

    // Listen with a Connection.
    val words = Signal<String>()
    val twoArrived = CompletableDeferred<Unit>()
    val connection = words.connect {
        println("connection got $it")
        if (it == "two") twoArrived.complete(Unit)
    }
    println("isActive before cancel: ${connection.isActive()}")
    words.emit("one")
    words.emit("two")
    // emit returns once the listener has taken the value; wait until it has handled it.
    twoArrived.await()
    connection.cancel()
    println("isActive after cancel: ${connection.isActive()}")
    words.emit("three")

    // Values with parameters.
    val events = Signal<Any>()
    val received = mutableListOf<SignalData<*>>()
    val eventsJob = events.connect(this) { received += it as SignalData<*> }
    events.emitWithParams("plain", mapOf("user" to "ann"))
    events.emitWithParams(SignalData("wrapped", mapOf("user" to "ann", "n" to 1)), mapOf("n" to 2))
    val prepared = events.withParams("prepared", mapOf("source" to "example"))
    println("withParams returned $prepared, received so far: ${received.size}")
    events.emit(prepared)
    eventsJob.cancel()
    received.forEach { println("got $it") }

    // Read parameters, one present and one missing.
    val data = received.first()
    println("getParam(user) = ${data.getParam<String>("user")}, hasParam(user) = ${data.hasParam("user")}")
    println("getParam(age) = ${data.getParam<Int>("age")}, hasParam(age) = ${data.hasParam("age")}")

    // One Info entry tagged "MyLibrary".
    LoggerSample.logMessage("example finished")
}
