/*
 * Two executors for moving work between threads. Up to three background tasks run at once and
 * later ones wait in a queue. The main-thread executor posts each Runnable to the main Looper, so
 * it runs later rather than inline.
 */
package com.tallanex.privatevpn.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * A small pool for network work, and the main thread.
 */
class AppExecutors {
    private val networkIO: Executor = Executors.newFixedThreadPool(3)
    private val mainThread: Executor = MainThreadExecutor()

    fun networkIO(): Executor = networkIO

    fun mainThread(): Executor = mainThread

    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }
}
