/*
 * Binds a list of accessory models into RecyclerView rows, each with a title, description, image
 * and a button that opens the model's ctaUrl in an in-app browser. onCreateViewHolder inflates the
 * row layout, the ViewHolder caches its four views once, and onBindViewHolder fills them from the
 * model at the given position.
 */
package com.peldeto.mym.onlyyou.view.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldeto.bouser.mym.bo.OnlyYouAccessoriesModel
import com.peldeto.mym.onlyyou.R
import com.peldeto.mym.view.InappBrowser
import com.squareup.picasso.Picasso

class AccessoriesAdapter(private val context: Context, private val accessoryDataSet: List<OnlyYouAccessoriesModel>) :
    RecyclerView.Adapter<AccessoriesAdapter.ViewHolder>() {


    /**
     * Looks the child views up once per inflated row, so rebinding a recycled row does not repeat
     * findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val accessoryTitle: TextView = itemView.findViewById(R.OnlyYouResourceIds.accessory_title)
        val accessoryDescription: TextView = itemView.findViewById(R.OnlyYouResourceIds.accessory_description)
        val accessoryImg: ImageView = itemView.findViewById(R.OnlyYouResourceIds.accessory_img)
        val accessoryBtn: Button = itemView.findViewById(R.OnlyYouResourceIds.accessory_btn)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row root's layout params apply.
        return ViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.layout_accessory,
                viewGroup,
                false
            )
        )
    }


    override fun getItemCount(): Int {
        return accessoryDataSet.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        holder.accessoryTitle.text =  accessoryDataSet[position]?.title
        holder.accessoryDescription.text =  accessoryDataSet[position]?.description


        // The listener is replaced on every bind, so a recycled row opens the URL of the model it
        // was last bound to.
        holder.accessoryBtn.setOnClickListener {
            InappBrowser(context, com.peldeto.mym.R.color.toolbar_background, com.peldeto.mym.R.drawable.ic_back)
                .launchUrl(context, Uri.parse(accessoryDataSet[position]?.ctaUrl))
        }

        // Null or blank image URLs skip Picasso and show the missing-picture drawable directly;
        // otherwise that drawable serves as the placeholder while the image loads.
        if (!accessoryDataSet[position]?.image.isNullOrBlank()) {
            Picasso.get().load(accessoryDataSet[position]?.image)
                .placeholder(com.peldeto.mym.R.drawable.ic_picture_missing).into(holder.accessoryImg)
        } else {
            holder.accessoryImg.setImageResource(com.peldeto.mym.R.drawable.ic_picture_missing)
        }
    }
}
