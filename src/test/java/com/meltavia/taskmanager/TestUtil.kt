package com.meltavia.taskmanager

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.meltavia.taskmanager.data.DataManager
import com.meltavia.taskmanager.data.model.TaskList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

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

/**
 * Closes the screen, then checks that nothing observes its view model's data any more and that
 * the cleared view model no longer follows a list being stored.
 */
fun closeAndCheckReleased(screen: ActivityController<*>, dm: DataManager, data: LiveData<*>, vararg more: LiveData<*>) {
    screen.pause().stop().destroy()
    (listOf(data) + more).forEach { assertFalse(it.hasObservers()) }
    val before = data.value
    // A live observer of the lists shows when the new list has reached observers.
    val stored = dm.getAllTaskLists()
    val live = Observer<List<TaskList>> {}
    stored.observeForever(live)
    runBlocking { dm.insertTaskList(TaskList(500, "Stored later", "list_icon_2", true)) }
    waitFor { stored.value.orEmpty().any { it.id == 500L } }
    Thread.sleep(300)
    waitFor { true }
    stored.removeObserver(live)
    assertSame(before, data.value)
}
