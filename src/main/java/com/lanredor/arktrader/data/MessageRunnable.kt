package com.lanredor.arktrader.data

/** Hands a processed reflection to JedisClient's observers on the thread it is posted to. */
class MessageRunnable(private val message: String) : Runnable {
    override fun run() {
        // Observers are called only if processReflection has marked a change since the last
        // notify.
        JedisClient.notifyObservers(message)
    }
}
