// Stand-in for the AppRatingDialog library (not served by any registry): counts launches and, once
// the install day, launch count and remind interval allow, asks for a star rating in an
// android.app.AlertDialog built in code.
//
// State: SharedPreferences "app_rating_dialog" (MODE_PRIVATE), keys
//   "install_time" (Long, epoch ms, written once by the first monitor()),
//   "launch_count" (Int, +1 per monitor()),
//   "remind_time" (Long, epoch ms of the last "later" answer or cancel; absent until then),
//   "answered" (Boolean, true after a positive or negative answer: it never asks again).
// Days are whole days of System.currentTimeMillis() since those times; a test can move
// "install_time" / "remind_time" back instead of moving the clock.
//
// Dialog: the title, then as its view a vertical LinearLayout of the description TextView (child 0),
// a 5-star RatingBar (child 1, step 1, starting at defaultRating) and the note TextView (child 2)
// showing noteDescriptions[rating - 1]; positive / negative / neutral buttons with the builder's
// texts. The positive button is enabled only for a rating >= threshold.
package com.solnedex.apprating

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.solnedex.apprating.listener.RatingDialogListener

import java.util.concurrent.TimeUnit

class AppRatingDialog private constructor(
    private val activity: FragmentActivity,
    private val builder: Builder
) {

    private val listener = activity as RatingDialogListener
    private val prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // Records the install time once and counts this launch.
    fun monitor() {
        val editor = prefs.edit()
        if (!prefs.contains(KEY_INSTALL_TIME)) {
            editor.putLong(KEY_INSTALL_TIME, System.currentTimeMillis())
        }
        editor.putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply()
    }

    fun showRateDialogIfMeetsConditions() {
        if (meetsConditions()) {
            show()
        }
    }

    private fun meetsConditions(): Boolean {
        if (prefs.getBoolean(KEY_ANSWERED, false) || !prefs.contains(KEY_INSTALL_TIME)) return false
        val now = System.currentTimeMillis()
        val remindAllows = !prefs.contains(KEY_REMIND_TIME) ||
            daysSince(prefs.getLong(KEY_REMIND_TIME, now), now) >= builder.remindInterval
        return daysSince(prefs.getLong(KEY_INSTALL_TIME, now), now) >= builder.afterInstallDay &&
            prefs.getInt(KEY_LAUNCH_COUNT, 0) >= builder.numberOfLaunches &&
            remindAllows
    }

    private fun daysSince(time: Long, now: Long) = TimeUnit.MILLISECONDS.toDays(now - time)

    private fun show() {
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        val descriptionView = TextView(activity).apply {
            text = builder.description
        }
        val ratingBar = RatingBar(activity).apply {
            numStars = 5
            stepSize = 1f
            rating = builder.defaultRating.toFloat()
        }
        val noteView = TextView(activity).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, 0)
            addView(descriptionView)
            // A RatingBar must wrap its content, or it shows more stars than numStars.
            addView(ratingBar, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(noteView)
        }

        val dialog = AlertDialog.Builder(activity)
            .setTitle(builder.title)
            .setView(content)
            .setPositiveButton(builder.positiveButtonText) { _, _ ->
                prefs.edit().putBoolean(KEY_ANSWERED, true).apply()
                listener.onPositiveButtonClickedWithoutComment(ratingBar.rating.toInt())
            }
            .setNegativeButton(builder.negativeButtonText) { _, _ ->
                prefs.edit().putBoolean(KEY_ANSWERED, true).apply()
                listener.onNegativeButtonClicked()
            }
            .setNeutralButton(builder.neutralButtonText) { _, _ ->
                remindLater()
                listener.onNeutralButtonClicked()
            }
            .setCancelable(builder.cancelable)
            // Closing it without an answer counts as "later".
            .setOnCancelListener { remindLater() }
            .create()
        // setCanceledOnTouchOutside(true) would also make a non-cancelable dialog cancelable.
        dialog.setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside)

        fun showRating(rating: Int) {
            noteView.text = builder.noteDescriptions.getOrNull(rating - 1) ?: ""
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = rating >= builder.threshold
        }
        ratingBar.setOnRatingBarChangeListener { _, rating, _ -> showRating(rating.toInt()) }
        dialog.show()
        showRating(ratingBar.rating.toInt())
    }

    private fun remindLater() {
        prefs.edit().putLong(KEY_REMIND_TIME, System.currentTimeMillis()).apply()
    }

    class Builder {
        internal var positiveButtonText: String? = null
        internal var negativeButtonText: String? = null
        internal var neutralButtonText: String? = null
        internal var noteDescriptions: List<String> = emptyList()
        internal var defaultRating = 1
        internal var threshold = 0
        internal var afterInstallDay = 0
        internal var numberOfLaunches = 0
        internal var remindInterval = 0
        internal var title: String? = null
        internal var description: String? = null
        internal var cancelable = true
        internal var canceledOnTouchOutside = true

        fun setPositiveButtonText(text: String) = apply { positiveButtonText = text }

        fun setNegativeButtonText(text: String) = apply { negativeButtonText = text }

        fun setNeutralButtonText(text: String) = apply { neutralButtonText = text }

        // One text per star: the note under the stars shows the one for the current rating.
        fun setNoteDescriptions(descriptions: List<String>) = apply { noteDescriptions = descriptions }

        fun setDefaultRating(rating: Int) = apply { defaultRating = rating }

        // The lowest rating that enables the positive button.
        fun setThreshold(threshold: Int) = apply { this.threshold = threshold }

        fun setAfterInstallDay(days: Int) = apply { afterInstallDay = days }

        fun setNumberOfLaunches(launches: Int) = apply { numberOfLaunches = launches }

        // Days to wait after a "later" answer before asking again.
        fun setRemindInterval(days: Int) = apply { remindInterval = days }

        fun setTitle(title: String) = apply { this.title = title }

        fun setDescription(description: String) = apply { this.description = description }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        // The activity must implement RatingDialogListener.
        fun create(activity: FragmentActivity) = AppRatingDialog(activity, this)
    }

    companion object {
        private const val PREFS_NAME = "app_rating_dialog"
        private const val KEY_INSTALL_TIME = "install_time"
        private const val KEY_LAUNCH_COUNT = "launch_count"
        private const val KEY_REMIND_TIME = "remind_time"
        private const val KEY_ANSWERED = "answered"
    }
}
