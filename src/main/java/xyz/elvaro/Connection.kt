package xyz.elvaro

import kotlinx.coroutines.Job

/**
 * Represents a connection to a signal.
 * Allows for cancellation of the connection.
 */
class Connection(
    private val collectionJob: Job,
    private val parentJob: Job) {

    /**
     * Cancels the collection job and its parent job.
     */
    fun cancel() {
        // The parent SupervisorJob never completes on its own, so it is cancelled explicitly.
        collectionJob.cancel()
        parentJob.cancel()
    }

    /**
     * Checks if the connection is still active.
     */
    fun isActive(): Boolean {
        return collectionJob.isActive
    }
}
