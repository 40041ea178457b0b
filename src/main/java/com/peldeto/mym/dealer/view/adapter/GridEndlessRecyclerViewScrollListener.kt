package com.peldeto.mym.dealer.view.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldeto.mym.dealer.domain.entities.LoadMoreListener

/**
 * A [RecyclerView.OnScrollListener] that triggers when the list is scrolled horizontally to its end.
 */
class GridEndlessRecyclerViewScrollListener(private val gridLayoutManager: GridLayoutManager?,
                                            private val dataLoader: LoadMoreListener) : RecyclerView.OnScrollListener() {
    // The total number of items in the dataset after the last load
    private var previousItemCount: Int? = null
    // True if we are still waiting for the last set of data to load.
    private var loading = false

    init {
        previousItemCount = 0
        reset()
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        // Only forward horizontal scrolls can trigger a load.
        if (dx > 0) {
            val itemCount = gridLayoutManager?.itemCount?:0


            /*
             * the loading flag is set to false when new data have been loaded. Since we don't know
             * when this happens we just compare the current count with the last one we knew about.
             */
            if (previousItemCount == null || itemCount != previousItemCount) {
                loading = false
            }

            if (!loading) {
                val lastVisibleItem = gridLayoutManager?.findLastVisibleItemPosition()?:0

                // Fires when the last item becomes visible.
                if (lastVisibleItem >= itemCount - 1) {
                    previousItemCount = itemCount
                    // The count is recorded first. A true result from onLoadMore blocks more calls
                    // until the item count changes.
                    loading = dataLoader.onLoadMore()
                }
            }
        }
    }

    fun reset() {
        loading = false
        // -1 never equals a real count, so the next forward scroll clears the loading flag.
        previousItemCount = -1
    }
}
