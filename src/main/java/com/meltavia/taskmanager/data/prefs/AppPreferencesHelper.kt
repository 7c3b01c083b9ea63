/*
 * Keeps the first-start flag and the last sync time in a private SharedPreferences file named
 * after this class, as the PreferencesHelper implementation.
 */
package com.meltavia.taskmanager.data.prefs

import android.content.Context
import android.content.SharedPreferences

class AppPreferencesHelper(context: Context) : PreferencesHelper {

    var prefs: SharedPreferences =
        context.getSharedPreferences(AppPreferencesHelper::class.java.name, Context.MODE_PRIVATE)

    override fun checkIsFirstStart(): Boolean {
        // Defaults to true when the key was never written, so a fresh install reads as a first
        // start.
        return prefs.getBoolean(IS_FIRST_START, true)
    }

    override fun setIsFirstStart(isFirstStart: Boolean) {
        prefs.edit().putBoolean(IS_FIRST_START, isFirstStart).apply()
    }

    override fun getLastSyncTime(): Long {
        // Returns 0 until a sync time is stored.
        return prefs.getLong(LAST_SYNC_TIME, 0)
    }

    override fun setLastSyncTime(time: Long) {
        prefs.edit().putLong(LAST_SYNC_TIME, time).apply()
    }


    companion object {
        const val IS_FIRST_START = "IS_FIRST_START"
        const val LAST_SYNC_TIME = "LAST_SYNC_TIME"

    }

}
