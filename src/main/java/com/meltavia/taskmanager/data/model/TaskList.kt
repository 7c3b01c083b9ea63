/*
 * Defines the task_lists Room entity and its map form; toObject and getTaskListByHashMap use the
 * same four keys.
 */
package com.meltavia.taskmanager.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.HashMap

/**
 * name, iconId and isList have no defaults, so every TaskList must be built with all three, unlike
 * Task.
 */
@Entity(tableName = "task_lists")
class TaskList(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0,
    @ColumnInfo(name = "name")
    var name: String,
    @ColumnInfo(name = "iconId")
    var iconId: String,
    @ColumnInfo(name = "isList")
    var isList: Boolean
) {
    companion object {
        /**
         * Each value is cast to the stated type, so a missing key or a value of another type
         * throws.
         */
        fun getTaskListByHashMap(data: Map<String, Any>): TaskList{
            return TaskList(
                id = data["id"] as Long,
                name = data["name"] as String,
                iconId = data["iconId"] as String,
                isList = data["isList"] as Boolean
            )
        }

        /**
         * One above the highest id below Finished (999999), so a new list replaces no list and
         * comes before Finished and Add new list.
         */
        fun nextId(lists: List<TaskList>): Long = lists.filter { it.id < 999999 }.maxOf { it.id } + 1
    }

    fun toObject(): HashMap<String, Any>{
        val taskList = HashMap<String, Any>()
        taskList["id"] = id
        taskList["name"] = name
        taskList["iconId"] = iconId
        taskList["isList"] = isList

        return taskList
    }
}
