/*
 * Declares reads and writes for the first-start flag and last sync time.
 */
package com.meltavia.taskmanager.data.prefs

interface PreferencesHelper {

    fun checkIsFirstStart() : Boolean

    fun setIsFirstStart(isFirstStart: Boolean)

    fun getLastSyncTime(): Long

    fun setLastSyncTime(time: Long)

}
