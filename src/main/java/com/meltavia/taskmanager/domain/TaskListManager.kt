package com.meltavia.taskmanager.domain

import com.meltavia.taskmanager.data.DataManager
import kotlinx.coroutines.runBlocking

class TaskListManager (dataManager: DataManager) {

    private val drawables: MutableMap<Long,String> = mutableMapOf()

    init{
        runBlocking {
            // The map is filled from the stored lists before the first row is shown, is refreshed
            // on each change, and never drops removed ids.
            dataManager.getAllTaskListsOnce().forEach { drawables[it.id] = it.iconId }
            dataManager.getAllTaskLists().observeForever{
                runBlocking {
                    for(l in it){
                        drawables[l.id] = l.iconId
                    }
                }
            }
        }
    }

    /**
     * Returns null for an unknown id or before the first emission.
     */
    fun getDrawableIdForList(listId: Long): String? {
        return drawables[listId]
    }

}
