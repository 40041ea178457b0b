// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout item_expendable_recall_campaign_type, used by ItemRecallCampaignType, on a view holding it (each property looks its view up by id under the receiver).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.item_expendable_recall_campaign_type.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.peldeto.mym.R

val View.llBody: LinearLayout get() = findViewById<LinearLayout>(R.id.llBody)!!
val View.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
