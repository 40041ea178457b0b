// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout item_tutorial_bsrf, used by SlidingCardTutoBSRFFragment, on a view holding it (each property looks its view up by id under the receiver).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.item_tutorial_bsrf.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peldeto.mym.R

val View.button_understood: Button get() = findViewById<Button>(R.id.button_understood)!!
val View.txt_overlay_description: TextView get() = findViewById<TextView>(R.id.txt_overlay_description)!!
val View.txt_overlay_title: TextView get() = findViewById<TextView>(R.id.txt_overlay_title)!!
