/*
 * Dagger module supplying app-wide singletons: a Room database, a preferences helper, and a
 * DataManager built from the database's two DAOs plus that helper. Dagger builds the database
 * first because it is a parameter of the DataManager provider. Building the database also starts a
 * background job that seeds default task lists when the list table is empty.
 */
package com.meltavia.taskmanager.di

import android.app.Application
import android.content.Context
import androidx.room.Room
import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.data.AppDataManager
import com.meltavia.taskmanager.data.DataManager
import com.meltavia.taskmanager.data.bd.AppDatabase
import com.meltavia.taskmanager.data.model.TaskList
import com.meltavia.taskmanager.data.prefs.AppPreferencesHelper
import com.meltavia.taskmanager.data.prefs.PreferencesHelper
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Module
object DataModule {
    @Provides
    @Singleton
    fun provideDataManager(appDatabase: AppDatabase, preferencesHelper: PreferencesHelper): DataManager {
        return AppDataManager(appDatabase.tasksDao(),appDatabase.taskListDao(),preferencesHelper)
    }

    @Provides
    @Singleton
    fun providesRoomDatabase(app: Application): AppDatabase {
        // When the schema version changes and there is no migration, Room drops and recreates the
        // tables, so stored tasks are lost and the seed below refills the lists.
        val database = Room.databaseBuilder(app,
                AppDatabase::class.java, "ApplicationBD")
                .fallbackToDestructiveMigration()
                .build()
        // initLists only launches a coroutine, so the database is returned before seeding ends,
        // and early readers may see no lists.
        initLists(database,app)
        return database
    }

    @Provides
    @Singleton
    fun providePreferencesHelper(appPreferencesHelper: AppPreferencesHelper): PreferencesHelper {
        return appPreferencesHelper
    }

    @Provides
    fun provideContext(app: Application): Context {
        return app
    }

    private fun initLists(database: AppDatabase, app: Application){
        GlobalScope.launch {
            val taskListDao = database.taskListDao()
            val lists = taskListDao.getAllTaskListsOnce()
            // Seeding is skipped whenever any list exists, so edits to stored lists survive
            // restarts. Icons are stored as resource entry names, not integer ids.
            if (lists.isEmpty()){//No lists on DB
                taskListDao.insertTaskList(TaskList(1,app.getString(R.string.all_lists),app.resources.getResourceEntryName(R.drawable.home_list),false))
                taskListDao.insertTaskList(TaskList(2,app.getString(R.string.default_list),app.resources.getResourceEntryName(R.drawable.list_defoult),true))
                taskListDao.insertTaskList(TaskList(3,app.getString(R.string.shopping_list),app.resources.getResourceEntryName(R.drawable.list_icon_47),true))
                taskListDao.insertTaskList(TaskList(4,app.getString(R.string.work_list),app.resources.getResourceEntryName(R.drawable.list_icon_37),true))
                taskListDao.insertTaskList(TaskList(5,app.getString(R.string.personal_list),app.resources.getResourceEntryName(R.drawable.list_icon_29),true))
                taskListDao.insertTaskList(TaskList(999999,app.getString(R.string.finished),app.resources.getResourceEntryName(R.drawable.finished_tasks_icon),false))
                taskListDao.insertTaskList(TaskList(10000000,app.getString(R.string.add_new_list),app.resources.getResourceEntryName(R.drawable.add_new_list),false))
            }
        }
    }
}
