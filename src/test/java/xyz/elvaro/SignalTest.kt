/*
 * Tests Signal delivery and SignalData parameters under runBlocking, with each coroutine case
 * capped by a five-second withTimeout so a lost value fails instead of hanging. Listeners
 * connected in a scope record into a list, and the Connection listener sends into an unlimited
 * Channel. After each cancel the test emits again, then yields or delays before asserting that
 * nothing new arrived.
 */
package xyz.elvaro

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SignalTest {
    @Test
    fun `connect in a scope delivers values emitted right after it in order until the job is cancelled`() = runBlocking {
        withTimeout(5_000) {
            val signal = Signal<Int>()
            val received = mutableListOf<Int>()
            val job = signal.connect(this) { received += it }
            signal.emit(1)
            signal.emit(2)
            // There is no yield before this assertion, so it expects emit to have run the listener
            // before returning.
            assertEquals(listOf(1, 2), received)

            job.cancel()
            signal.emit(3)
            // yield gives a listener that is still connected a chance to run; the list staying at
            // two values shows that cancel stopped delivery.
            yield()
            assertEquals(listOf(1, 2), received)
        }
    }

    @Test
    fun `connect with a connection delivers values emitted right after it until cancel`() = runBlocking {
        withTimeout(5_000) {
            val signal = Signal<String>()
            val received = Channel<String>(Channel.UNLIMITED)
            val connection = signal.connect { received.send(it) }
            signal.emit("a")
            // receive suspends until the listener sends, so this check does not depend on when the
            // Connection's listener runs.
            assertEquals("a", received.receive())
            assertTrue(connection.isActive())

            connection.cancel()
            assertFalse(connection.isActive())
            signal.emit("b")
            // Waits 200 ms before tryReceive because a late delivery could still arrive after emit
            // returns.
            delay(200)
            assertTrue(received.tryReceive().isFailure)
        }
    }

    @Test
    fun `emitWithParams wraps a plain value and merges into a SignalData with new keys winning`() = runBlocking {
        withTimeout(5_000) {
            val signal = Signal<Any>()
            val received = mutableListOf<Any>()
            val job = signal.connect(this) { received += it }
            signal.emitWithParams("plain", mapOf("a" to 1))
            // Key b is in both maps, and the expected result keeps 3, the value from the call's
            // own map.
            signal.emitWithParams(SignalData("data", mapOf("a" to 1, "b" to 2)), mapOf("b" to 3, "c" to 4))
            job.cancel()

            val expected = listOf(
                SignalData("plain", mapOf("a" to 1)),
                SignalData("data", mapOf("a" to 1, "b" to 3, "c" to 4))
            )
            assertEquals(expected, received)
        }
    }

    @Test
    fun `withParams emits nothing and its result arrives unchanged through emit`() = runBlocking {
        withTimeout(5_000) {
            val signal = Signal<Any>()
            val received = mutableListOf<Any>()
            val job = signal.connect(this) { received += it }
            val data = signal.withParams("value", mapOf("key" to "x"))
            assertEquals(SignalData("value", mapOf("key" to "x")), data)
            // yield lets any value that withParams might have emitted reach the listener before
            // the list is checked for emptiness.
            yield()
            assertTrue(received.isEmpty())

            signal.emit(data)
            job.cancel()
            assertEquals(listOf<Any>(data), received)
        }
    }

    @Test
    fun `getParam and hasParam find a present key and miss an absent one`() {
        val data = SignalData("value", mapOf("key" to "x"))
        assertEquals("x", data.getParam<String>("key"))
        assertTrue(data.hasParam("key"))
        assertNull(data.getParam<String>("missing"))
        assertFalse(data.hasParam("missing"))
    }
}
