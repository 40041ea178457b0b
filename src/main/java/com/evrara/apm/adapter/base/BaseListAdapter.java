package com.evrara.apm.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evrara.apm.adapter.base.listener.CellClickListener;
import com.evrara.apm.adapter.item.InfoMenuItem;

import java.util.List;

/**
 * Adapter of the list screens: the rows are the screen's own list (shared, not copied), each row's
 * type picks its cell view, and a tap on a cell goes to the cell click listener.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<InfoMenuItem> items;
    private CellClickListener cellClickListener;

    protected BaseListAdapter(List<InfoMenuItem> items) {
        this.items = items;
    }

    /** Creates the cell view of a row type. */
    protected abstract View createCell(ViewGroup parent, int type);

    /** Shows a row's values in its cell view. */
    protected abstract void bindCell(View cell, InfoMenuItem item, int position);

    public void setCellClickListener(CellClickListener listener) {
        this.cellClickListener = listener;
    }

    public InfoMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(createCell(parent, viewType)) {
        };
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (cellClickListener != null && position != RecyclerView.NO_POSITION)
                    cellClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCell(holder.itemView, items.get(position), position);
    }
}
