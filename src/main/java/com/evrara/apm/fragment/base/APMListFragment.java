package com.evrara.apm.fragment.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.adapter.base.BaseListAdapter;
import com.evrara.apm.adapter.item.InfoMenuItem;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.fragment.APMFragment;
import com.evrara.apmservices.net.APMException;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of the module made of a list of rows (RecyclerView id RecyclerViewList in the screen's
 * layout). The screen builds its rows in loadItems and hands them to onItemsLoaded; the adapter
 * shows the same list the screen holds in items.
 */
public abstract class APMListFragment<T extends InfoMenuItem, A extends BaseListAdapter> extends APMFragment {

    protected ArrayList<T> items = new ArrayList<>();
    protected A adapter;
    protected RecyclerView listView;
    protected LinearLayoutManager layoutManager;

    /** Pulling the list down reloads it. */
    protected boolean pullToRefreshEnabled = true;
    /** The screen pages its rows; the screens built so far load a single page. */
    protected boolean loadMoreEnabled = true;
    /** An empty list shows the empty message. */
    protected boolean emptyMessageEnabled = true;
    /** Rows are built from local data: no progress is shown while loading. */
    protected boolean localContent = false;
    /** A failed load shows an error dialog instead of the message line. */
    protected boolean showErrorOnFailure = false;
    /** Text of the message line after a failed load. */
    protected int errorMessageResId;
    /** A load is running. */
    protected boolean loading = false;
    /** Loads may start (switched off while the screen animates its rows). */
    private boolean loadingEnabled = true;

    private TextView messageView;
    private SwipeRefreshLayout refreshLayout;

    /** Builds the rows and hands them to onItemsLoaded. */
    protected abstract void loadItems();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RecyclerView) view.findViewById(R.id.RecyclerViewList);
        messageView = (TextView) view.findViewById(R.id.TextViewListMessage);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.SwipeRefreshList);
        layoutManager = new LinearLayoutManager(view.getContext());
        listView.setLayoutManager(layoutManager);
        refreshLayout.setEnabled(pullToRefreshEnabled);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage();
            }
        });
    }

    public void setLoading(boolean enabled) {
        loadingEnabled = enabled;
    }

    /** First load of the screen, unless loads are switched off. */
    protected void loadInitialPage() {
        if (!loadingEnabled)
            return;
        if (!localContent)
            showProgress();
        loadPage();
    }

    /** (Re)loads the rows. */
    protected void loadPage() {
        loading = true;
        loadItems();
    }

    /**
     * The rows of a load (they replace the held ones), or its error. nextPage is the page a
     * paging screen loads next (null: no more).
     */
    protected void onItemsLoaded(List<T> newItems, Integer nextPage, APMException error) {
        loading = false;
        hideProgress();
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        if (error != null) {
            if (showErrorOnFailure)
                APMErrorHandler.showError(getActivity(), error);
            else if (messageView != null && errorMessageResId != 0) {
                messageView.setText(errorMessageResId);
                messageView.setVisibility(View.VISIBLE);
            }
            return;
        }
        items.clear();
        items.addAll(newItems);
        refreshList(true);
    }

    /** Shows the held rows again; animated fades the list in. */
    protected void refreshList(boolean animated) {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (messageView != null) {
            boolean empty = items.isEmpty() && emptyMessageEnabled;
            messageView.setText(R.string.APMListEmptyMessage);
            messageView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (animated && listView != null) {
            listView.setAlpha(0f);
            listView.animate().alpha(1f).setDuration(300).start();
        }
    }

    /**
     * Tells the adapter what changed between a copy of the rows taken before a change and the
     * rows after it (rows are the same when their keys are).
     */
    protected void updateCells(final List<T> old, final List<T> current) {
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return current.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                String key = old.get(oldPosition).key;
                return key != null ? key.equals(current.get(newPosition).key) : old.get(oldPosition) == current.get(newPosition);
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return old.get(oldPosition) == current.get(newPosition);
            }
        }).dispatchUpdatesTo(adapter);
    }
}
