// Stand-in for the retired kotlin-android-extensions compiler plugin: the synthetic view
// properties of layout activity_tasks that TasksActivity uses.
package kotlinx.android.synthetic.main.activity_tasks

import android.app.Activity
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.meltavia.taskmanager.R

val Activity.tasks: RecyclerView get() = findViewById(R.id.tasks)
val Activity.fab: FloatingActionButton get() = findViewById(R.id.fab)
val Activity.info: TextView get() = findViewById(R.id.info)
