/*
 * Reaches the settings screen the way a user does, through the tasks screen's menu, and checks
 * where its entries lead. openSettings and the fragment extension are shared with the account
 * tests in the same package. The entries open store or web pages depending on which activities
 * Robolectric's package manager can resolve, and two entries appear only when a particular
 * auto-start component is installed.
 */
package com.meltavia.taskmanager.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.preference.Preference
import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.ui.settings.SettingsActivity
import com.meltavia.taskmanager.ui.settings.SettingsFragment
import com.meltavia.taskmanager.ui.tasks.TasksActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** Opens the settings from the tasks screen's menu; answers the settings screen's fragment. */
fun openSettings(tasks: TasksActivity = Robolectric.buildActivity(TasksActivity::class.java).setup().get()): SettingsActivity {
    // Choosing the settings item records a started intent, and the settings screen is built from
    // that same intent.
    tasks.onOptionsItemSelected(RoboMenuItem(R.id.action_settings))
    val intent = shadowOf(tasks).nextStartedActivity
    return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
}

/**
 * single() throws unless exactly one SettingsFragment is attached.
 */
val SettingsActivity.fragment get() = supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val autoStart = ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")

    private fun click(a: SettingsActivity, key: String): String? {
        a.fragment.findPreference<Preference>(key)!!.performClick()
        // Returns the started intent's data URI, or its component class name when it has no URI,
        // and null if no activity was started.
        return shadowOf(a).nextStartedActivity?.let { it.dataString ?: it.component?.className }
    }

    @Test
    fun entriesOpenStoreWebAndPrivacyPagesAndAutoStartOnlyWhereItExists() {
        var a = openSettings()
        // Without the auto-start component installed, both the auto-start and reminders entries
        // are hidden.
        assertFalse(a.fragment.findPreference<Preference>("auto_start")!!.isVisible)
        assertFalse(a.fragment.findPreference<Preference>("reminders")!!.isVisible)
        assertEquals("market://details?id=com.meltavia.taskmanager", click(a, "leave_feedback"))
        assertEquals("market://search?q=pub:Example+Studio", click(a, "other_projects"))
        assertEquals("https://policy.example/privacy.html", click(a, "privacy_policy"))

        // No store app: only a browser answers, so the web pages open instead.
        val pm = shadowOf(app.packageManager)
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https")
        })
        // With activity checking on, an intent that no registered activity handles is refused, so
        // the market: links fail and only https pages can open.
        shadowOf(app).checkActivities(true)
        assertEquals("https://play.google.com/store/apps/details?id=com.meltavia.taskmanager", click(a, "leave_feedback"))
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", click(a, "other_projects"))

        // Once the component exists, a newly opened settings screen shows both entries, and the
        // auto-start entry launches that component.
        pm.addActivityIfNotPresent(autoStart)
        a = openSettings()
        assertTrue(a.fragment.findPreference<Preference>("auto_start")!!.isVisible)
        assertTrue(a.fragment.findPreference<Preference>("reminders")!!.isVisible)
        assertEquals(autoStart.className, click(a, "auto_start"))
    }
}
