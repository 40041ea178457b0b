// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout activity_choose_country, used by ChooseCountryActivity: each property looks its view
// up by id in the activity.
package kotlinx.android.synthetic.main.activity_choose_country

import android.app.Activity
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.peldeto.mym.R

val Activity.countries_recyclerview: RecyclerView get() = findViewById(R.id.countries_recyclerview)!!
val Activity.languageSelection: Button get() = findViewById(R.id.languageSelection)!!
