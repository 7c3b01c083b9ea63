package com.meltavia.taskmanager

import android.os.Looper

import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until the condition holds. Room, the seeding coroutine and the
 * GlobalScope work of the app run on real background threads, so this also waits for them.
 */
fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(10)
    }
}
