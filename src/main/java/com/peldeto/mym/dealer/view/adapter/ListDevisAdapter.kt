/*
 * Binds a fixed list of dealer appointments into the quotation rows of a RecyclerView. Each row
 * shows the creation date and time, and the total package price and unit from the view model. The
 * row's icon and price text are tinted with the header style's text color. Tapping a row hands its
 * appointment back to the view model.
 */
package com.peldeto.mym.dealer.view.adapter

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.UIUtils
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.view.viewmodel.ListDevisFragmentViewModel
import com.peldeto.mym.view.OperationPriceLayout
import java.util.Date
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ListDevisAdapter(private val context: Context,
                       private val dealerAppointmentList: List<DealerAppointmentBO>,
                       private val listDevisFragmentViewModel: ListDevisFragmentViewModel
) : RecyclerView.Adapter<ListDevisAdapter.ViewHolder>(), KoinComponent {
    /**
     * Koin resolves this lazily on first access, which is the first bind, so Koin must be started
     * by then.
     */
    private val uiUtils: UIUtils by inject()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.list_devis_item_refacto, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dealerAppointmentBO = dealerAppointmentList[position]

        // A missing creationDate falls back to the current time. That same instant fills both
        // placeholders, once formatted with the year and once as a time.
        holder.date.text = context.getString(com.peldeto.mym.R.string.Appointment_Quotation_Reminder_Rdv_Text, DateUtils.formatDateTime(context, (dealerAppointmentBO.creationDate ?: Date()).time, DateUtils.FORMAT_SHOW_YEAR), DateUtils.formatDateTime(context, (dealerAppointmentBO.creationDate ?: Date()).time, DateUtils.FORMAT_SHOW_TIME))
        holder.operationPriceLayout.setData(listDevisFragmentViewModel.getTotalPackagePrice(dealerAppointmentBO), listDevisFragmentViewModel.defaultPriceUnit(), context.getString(com.peldeto.mym.R.string.Appointment_Price_TTC))
        holder.operationPriceLayout.setTextColor(uiUtils.getTextColorFromStyle(com.peldeto.mym.R.style.DealerAppointment_TextHeader))
        // This needs the layout to give the image a drawable, and it tints that drawable with the
        // same header color as the price.
        val wrappedDrawable = DrawableCompat.wrap(holder.rdvImg.drawable)
        DrawableCompat.setTint(wrappedDrawable, uiUtils.getTextColorFromStyle(com.peldeto.mym.R.style.DealerAppointment_TextHeader))
        // The listener is replaced on every bind, so a recycled holder reports the appointment at
        // its current position.
        holder.itemView.setOnClickListener {
            listDevisFragmentViewModel.quotationSelected(dealerAppointmentBO)
        }


    }

    override fun getItemCount(): Int = dealerAppointmentList.size
    /**
     * The three views are looked up once per holder, not on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val date: TextView =  itemView.findViewById(R.id.devis_item_date)
        val operationPriceLayout: OperationPriceLayout =  itemView.findViewById(R.id.devis_item_group_total_price)
        val rdvImg: ImageView = itemView.findViewById(R.id.devis_item_img)
    }
}
