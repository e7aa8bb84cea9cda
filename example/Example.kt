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
    // J1: listen in a scope, then stop by cancelling the returned Job.
    val numbers = Signal<Int>()
    val job = numbers.connect(this) { println("J1 scope got $it") }
    numbers.emit(1)
    numbers.emit(2)
    job.cancel()
    numbers.emit(3)

    // J2: listen with a Connection.
    val words = Signal<String>()
    val twoArrived = CompletableDeferred<Unit>()
    val connection = words.connect {
        println("J2 connection got $it")
        if (it == "two") twoArrived.complete(Unit)
    }
    println("J2 isActive before cancel: ${connection.isActive()}")
    words.emit("one")
    words.emit("two")
    // emit returns once the listener has taken the value; wait until it has handled it.
    twoArrived.await()
    connection.cancel()
    println("J2 isActive after cancel: ${connection.isActive()}")
    words.emit("three")

    // J3 and J4: values with parameters.
    val events = Signal<Any>()
    val received = mutableListOf<SignalData<*>>()
    val eventsJob = events.connect(this) { received += it as SignalData<*> }
    events.emitWithParams("plain", mapOf("user" to "ann"))
    events.emitWithParams(SignalData("wrapped", mapOf("user" to "ann", "n" to 1)), mapOf("n" to 2))
    val prepared = events.withParams("prepared", mapOf("source" to "example"))
    println("J4 withParams returned $prepared, received so far: ${received.size}")
    events.emit(prepared)
    eventsJob.cancel()
    received.forEach { println("J3/J4 got $it") }

    // J5: read parameters, one present and one missing.
    val data = received.first()
    println("J5 getParam(user) = ${data.getParam<String>("user")}, hasParam(user) = ${data.hasParam("user")}")
    println("J5 getParam(age) = ${data.getParam<Int>("age")}, hasParam(age) = ${data.hasParam("age")}")

    // J6: one Info entry tagged "MyLibrary".
    LoggerSample.logMessage("example finished")
}
