/*
 * Task progress states with their stored status strings.
 */
package com.meltavia.taskmanager.util

enum class TaskStatus(val status: String) {
    InProgress("InProgress"),
    /**
     * The stored text differs from the name, so getByStatus matches status, not name.
     */
    Finished("Finish");

    companion object {
        fun getByStatus(status: String): TaskStatus {
            for (item in values()) {
                if (item.status == status) return item
            }
            throw Exception("Cant find TimeStatus - $status")
        }
    }
}
