/*
 * Sends info-level messages through one shared Kermit logger tagged "MyLibrary".
 */
package xyz.elvaro

import co.touchlab.kermit.Logger

object LoggerSample {
    val logger = Logger.withTag("MyLibrary")

    fun logMessage(message: String) {
        logger.i(message)
    }
}
