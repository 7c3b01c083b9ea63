/*
 * Launches TasksActivity under Robolectric and waits until the first spinner has entries. It then
 * prints the application class, the visible texts and every spinner's items. Finally it lays the
 * window out at 1080×1920 and renders it into a PNG. The texts() and spinners() helpers walk the
 * view tree recursively and collect what is printed.
 */
package com.meltavia.taskmanager

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView

import com.meltavia.taskmanager.ui.tasks.TasksActivity

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a phone would: App from the manifest, then the launcher activity. Prints what
 * the screen shows and writes a picture of it to target/screen.png. Run it with
 * `mvn -q test -Dtest=StartApp` (the README's start command); `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(TasksActivity::class.java).setup().get()
        val decor = activity.window.decorView
        // Elvis binds tighter than >, so a missing spinner or adapter counts as 0 and the looper
        // keeps running until the lists have reached the spinner.
        waitFor { spinners(decor).firstOrNull()?.adapter?.count ?: 0 > 0 }
        println("App: ${activity.application.javaClass.name}, screen: ${activity.javaClass.simpleName}")
        texts(decor).forEach { println("Text: $it") }
        spinners(decor).forEach { spinner ->
            println("List spinner: " + (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        }
        // Exact specs fix the frame at 1080×1920, matching the bitmap created below pixel for
        // pixel.
        decor.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        decor.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The quality value 100 is ignored for PNG, which is lossless.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/screen.png")
    }

    /**
     * Collects visible, non-blank TextView texts in depth-first child order. A hidden ViewGroup
     * drops its whole subtree. A Spinner is skipped because its selected item is a TextView child
     * already printed in the spinner lines.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is Spinner -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Depth-first list of every Spinner in the tree, hidden ones included.
     */
    private fun spinners(view: View): List<Spinner> = when (view) {
        is Spinner -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { spinners(view.getChildAt(it)) }
        else -> emptyList()
    }
}
