/*
 * Defines the task row of the tasks table and the three forms in which it leaves the object: a
 * Parcel, Gson JSON, and a string-keyed map. writeToParcel and CREATOR must handle the same fields
 * in one fixed order, and toObject and getTaskByHashMap must share key names. equals and hashCode
 * compare content rather than references, so two separately loaded instances with matching fields
 * are equal.
 */
package com.meltavia.taskmanager.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.meltavia.taskmanager.util.Date
import com.meltavia.taskmanager.util.RepeatInterval
import com.meltavia.taskmanager.util.TaskStatus
import java.util.HashMap
import java.util.Objects

/**
 * Every parameter has a default, so Task() can be built with no arguments; id 0 lets Room assign
 * the key on insert.
 */
@Entity(tableName = "tasks")
class Task(@PrimaryKey(autoGenerate = true)
           @ColumnInfo(name = "task_id")
           var id: Int = 0,
           @ColumnInfo(name = "task_list")
           var taskList: Long = 0,
           var taskText: String = "",
           var repeatInterval: RepeatInterval = RepeatInterval.Once,
           var notificationDate: Date = Date(0L),
           var isNotificationNeed: Boolean = false,
           var status: TaskStatus = TaskStatus.InProgress,
           var taskColor: Int = -1972243,
           var isFIncisedOnce: Boolean = false,
           var isDeleted: Boolean = false
): Parcelable {
    /**
     * Builds a new Task from the current field values; the Date and enum objects are shared, not
     * duplicated, so only reassigning a property on the copy leaves the original unchanged.
     */
    fun copy(): Task{
        return Task(
            id,
            taskList,
            taskText,
            repeatInterval,
            notificationDate,
            isNotificationNeed,
            status,
            taskColor,
            isFIncisedOnce,
            isDeleted
        )
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Task> {
            override fun createFromParcel(parcel: Parcel): Task {
                // Reads the fields in exactly the order writeToParcel writes them, so moving one
                // field on either side shifts every later read. Enums come back through valueOf by
                // name, and each boolean is an int where any nonzero value means true.
                return Task(
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    RepeatInterval.valueOf(parcel.readString()!!),
                    Date.CREATOR.createFromParcel(parcel),
                    parcel.readInt()!=0,
                    TaskStatus.valueOf(parcel.readString()!!),
                    parcel.readInt(),
                    parcel.readInt()!=0,
                    parcel.readInt()!=0
                )
            }

            override fun newArray(size: Int): Array<Task?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Each call creates a new Gson, and the JSON keys are the property names.
         */
        fun serializeToJson(myClass: Task): String{
            return Gson().toJson(myClass)
        }

        fun deserializeFromJson(jsonString: String): Task{
            return Gson().fromJson(jsonString, Task::class.java)
        }

        /**
         * Casts each value to the type named here, reading repeatInterval by id and status by its
         * status string, so a missing key or a value of another type throws.
         */
        fun getTaskByHashMap(data: Map<String, Any>): Task{
            return Task(
                id = (data["id"] as Long).toInt(),
                taskList = data["taskList"] as Long,
                taskText = data["taskText"] as String,
                repeatInterval = RepeatInterval.getById((data["repeatInterval"] as Long).toInt()),
                notificationDate = Date(data["notificationDate"] as Long),
                isNotificationNeed = data["isNotificationNeed"] as Boolean,
                status = TaskStatus.getByStatus(data["status"] as String),
                taskColor = (data["taskColor"] as Long).toInt(),
                isFIncisedOnce = data["isFIncisedOnce"] as Boolean,
                isDeleted = data["isDeleted"] as Boolean
            )
        }
    }

    /**
     * Flattens the task to plain values: repeatInterval.id, status.status and the date's
     * epochMillis, so the map holds no app types.
     */
    fun toObject(): HashMap<String, Any>{
        val task = HashMap<String, Any>()
        task["id"] = id
        task["taskList"] = taskList
        task["taskText"] = taskText
        task["repeatInterval"] = repeatInterval.id
        task["notificationDate"] = notificationDate.epochMillis

        task["isNotificationNeed"] = isNotificationNeed
        task["status"] = status.status
        task["taskColor"] = taskColor
        task["isFIncisedOnce"] = isFIncisedOnce
        task["isDeleted"] = isDeleted

        return task
    }

    // isFIncisedOnce is not part of the comparison
    override fun equals(other: Any?): Boolean {
        if(other !is Task)
            return false

        // Compares the enums by id or name and the date by epochMillis, so two Date instances at
        // the same instant count as equal.
        return id == other.id && taskList == other.taskList && taskText == other.taskText && repeatInterval.id == other.repeatInterval.id && notificationDate.epochMillis == other.notificationDate.epochMillis && isNotificationNeed == other.isNotificationNeed && status.name == other.status.name && taskColor == other.taskColor && isDeleted == other.isDeleted
    }

    // Built from the fields that equals compares, so equal tasks hash alike.
    override fun hashCode(): Int {
        return Objects.hash(id, taskList, taskText, repeatInterval.id, notificationDate.epochMillis, isNotificationNeed, status.name, taskColor, isDeleted)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeLong(taskList)
        parcel.writeString(taskText)
        parcel.writeString(repeatInterval.name)
        notificationDate.writeToParcel(parcel, flags)
        parcel.writeInt(if(isNotificationNeed) 1 else 0)
        parcel.writeString(status.name)
        parcel.writeInt(taskColor)
        parcel.writeInt(if(isFIncisedOnce) 1 else 0)
        parcel.writeInt(if(isDeleted) 1 else 0)
    }

}
