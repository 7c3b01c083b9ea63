/*
 * Joins the preference and both DAO contracts into one type, implemented by delegation in
 * AppDataManager.
 */
package com.meltavia.taskmanager.data

import com.meltavia.taskmanager.data.bd.dao.TaskListDao
import com.meltavia.taskmanager.data.bd.dao.TasksDao
import com.meltavia.taskmanager.data.prefs.PreferencesHelper

interface DataManager: PreferencesHelper, TaskListDao, TasksDao
