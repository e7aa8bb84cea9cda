/*
 * Checks that LoggerSample.logMessage sends exactly one Info entry tagged MyLibrary. It swaps
 * Kermit's global log writers for one that records every entry, then puts the earlier list back.
 */
package xyz.elvaro

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class LoggerSampleTest {
    @Test
    fun `logMessage writes one Info entry tagged MyLibrary`() {
        val entries = mutableListOf<Triple<Severity, String, String>>()
        val writers = Logger.config.logWriterList
        Logger.setLogWriters(object : LogWriter() {
            override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
                entries += Triple(severity, tag, message)
            }
        })
        try {
            LoggerSample.logMessage("hello")
        } finally {
            // Restoring in finally leaves the global Logger setup unchanged for later tests, even
            // if logMessage throws.
            Logger.setLogWriters(writers)
        }
        assertEquals(listOf(Triple(Severity.Info, "MyLibrary", "hello")), entries)
    }
}
