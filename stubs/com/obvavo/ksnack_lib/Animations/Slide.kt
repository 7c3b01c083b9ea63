// Stand-in for the KSnack library's slide animations (not served by any registry): Up slides a
// view in from below its own position, Down slides it out downwards by its own height.
package com.obvavo.ksnack_lib.Animations

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

enum class Slide {
    Up,
    Down;

    fun getAnimation(view: View): Animation {
        // Offsets are fractions of the view's own height, so they hold before it is laid out.
        val fromY = if (this == Up) 1f else 0f
        val toY = if (this == Up) 0f else 1f
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
        ).apply {
            duration = view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        }
    }
}
