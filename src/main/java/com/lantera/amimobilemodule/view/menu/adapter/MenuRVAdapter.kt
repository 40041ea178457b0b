package com.lantera.amimobilemodule.view.menu.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lantera.amimobilemodule.databinding.ViewItemMenuBinding
import com.lantera.amimobilemodule.view.menu.modelview.MenuItemModelView

/**
 * MenuRVAdapter is a RecyclerView Adapter for displaying menu items.
 *
 * @param listener A callback function invoked when a menu item is clicked.
 */
class MenuRVAdapter(private val listener: (MenuItemModelView) -> Unit) :
    RecyclerView.Adapter<MenuRVAdapter.MenuItemViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until submitList is called.
     */
    private var _list: List<MenuItemModelView> = listOf()

    /**
     * ViewHolder class for menu items.
     *
     * @param binding The binding for the item menu view.
     * @param listener A callback function invoked when a menu item is clicked.
     */
    class MenuItemViewHolder(
        private val binding: ViewItemMenuBinding,
        private val listener: ((MenuItemModelView) -> Unit)? = null
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MenuItemModelView) {
            binding.menuItem.text = item.title
            // The listener is reattached on every bind so a click reports the item currently
            // bound, not one from an earlier use of this holder.
            binding.root.setOnClickListener {
                listener?.invoke(item)
            }
            // Holders are recycled, so a null icon must clear the image; otherwise the previous
            // row's icon would stay visible.
            item.icon.also {
                if (it == null) {
                    binding.menuIcon.setImageDrawable(null)
                } else {
                    binding.menuIcon.setImageResource(it)
                }
            }
        }
    }

    /**
     * Creates a new ViewHolder for menu items.
     *
     * @param parent The parent ViewGroup.
     * @param viewType The view type.
     * @return A new menu item ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        val binding = ViewItemMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MenuItemViewHolder(binding, listener)
    }

    /**
     * Binds a menu item to the ViewHolder.
     *
     * @param holder The menu item ViewHolder.
     * @param position The position of the menu item.
     */
    override fun onBindViewHolder(
        holder: MenuItemViewHolder,
        position: Int
    ) {
        holder.bind(_list[position])
    }

    /**
     * Gets the total number of menu items.
     *
     * @return The total number of menu items.
     */
    override fun getItemCount(): Int = _list.size

    /**
     * Submits a list of menu items to the adapter.
     *
     * @param list The list of menu items.
     */
    fun submitList(list:  List<MenuItemModelView>) {
        // The given list is kept by reference and no diff is computed; every row is rebound on
        // each call.
        _list = list
        notifyDataSetChanged()
    }
}
