// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout item_expendable_recall_campaign_item, used by ItemRecallCampaignItem, on a view holding it (each property looks its view up by id under the receiver).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.item_expendable_recall_campaign_item.view

import android.view.View
import android.widget.TextView
import com.peldeto.mym.R

val View.tvDescription: TextView get() = findViewById<TextView>(R.id.tvDescription)!!
val View.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
