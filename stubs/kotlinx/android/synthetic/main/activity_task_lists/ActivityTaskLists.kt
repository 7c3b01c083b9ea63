// Stand-in for the retired kotlin-android-extensions compiler plugin: the synthetic view
// properties of layout activity_task_lists that TaskListsActivity uses.
package kotlinx.android.synthetic.main.activity_task_lists

import android.app.Activity
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.meltavia.taskmanager.R

val Activity.task_lists: RecyclerView get() = findViewById(R.id.task_lists)
val Activity.fab: FloatingActionButton get() = findViewById(R.id.fab)
val Activity.info: TextView get() = findViewById(R.id.info)
