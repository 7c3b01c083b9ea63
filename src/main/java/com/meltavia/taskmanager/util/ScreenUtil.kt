package com.meltavia.taskmanager.util

import android.content.Context

object ScreenUtil {
    /**
     * Width of the display in pixels.
     */
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
