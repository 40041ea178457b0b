/*
 * Lists logged events in a RecyclerView and opens the detail of the one tapped. onCreate sets up
 * the toolbar and wires the delete button to a confirmation dialog, which erases the database and
 * rebuilds the adapter. It also picks two-pane mode from the layout. The adapter binds each event
 * to a row, shows a day header only where the day changes from the row above, and colours the time
 * by connection status. A tap either puts a detail fragment in the container (two-pane) or starts
 * SmartAppsEventItemDetailActivity, passing only the event id.
 */
package com.peldeto.mym.activity.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.app.NavUtils;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mmx.car.protocol.smartapps.debug.SmartAppsLogger;
import com.peldeto.mmx.car.protocol.smartapps.debug.dao.SmartAppsEvent;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class SmartAppsEventItemListActivity extends AppCompatActivity {
    /**
     * Is true only when the layout includes the detail container; row clicks read it to choose
     * between showing a fragment and starting an activity.
     */
    private boolean mTwoPane;
    private SmartAppsLogger smartAppsLogger;
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss SSS");
    private SimpleDateFormat sdayf = new SimpleDateFormat("dd MM yyyy");
    /**
     * Kept as a field so the delete dialog can rebuild the list. It is cast to RecyclerView at
     * each use.
     */
    private View recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartappseventitem_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());

        // setupRecyclerView reads list() from this instance, so it must be assigned before the
        // first setupRecyclerView call below.
        smartAppsLogger = SmartAppsLogger.getInstance(getApplicationContext());
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.btn_delete);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(SmartAppsEventItemListActivity.this)
                        .setMessage("Erase database ?")
                        .setPositiveButton(R.string.user_response_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SmartAppsLogger.razDatabase();
                                // A new adapter built from a fresh list() makes the screen reflect
                                // the erased data, instead of the list the old adapter still
                                // holds.
                                setupRecyclerView((RecyclerView) recyclerView);
                            }
                        })

                        .setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
                            // Cancel does nothing beyond the dismissal that AlertDialog performs
                            // for any button press.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });


        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){

            actionBar.setDisplayHomeAsUpEnabled( true );
        }

        recyclerView = findViewById(R.id.smartappseventitem_list);
        setupRecyclerView((RecyclerView) recyclerView);

        // The mode depends only on the inflated layout. Setting it after the adapter is attached
        // is fine, because it is read only when a row is clicked.
        if (findViewById(R.id.smartappseventitem_detail_container) != null) {

            mTwoPane = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up goes to the parent activity declared for this one in the manifest, which NavUtils
            // requires to be present.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        // The adapter keeps the List it is given as is, with no copy made here.
        recyclerView.setAdapter(new SimpleItemRecyclerViewAdapter(smartAppsLogger.list()));
    }

    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private final List<SmartAppsEvent> mValues;

        public SimpleItemRecyclerViewAdapter(List<SmartAppsEvent> items) {
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.smartappseventitem_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Storing the bound event on the holder lets the click listener open the event that
            // the recycled row currently shows.
            holder.mItem = mValues.get(position);

            holder.mDayView.setText(sdayf.format(mValues.get(position).getDate()));
            holder.mDateView.setText(sdf.format(mValues.get(position).getDate()));

            holder.mServiceStatusView.setText(mValues.get(position).getServiceStatus());
            holder.mBTServeurStatusView.setText(mValues.get(position).getServerStatus());
            holder.mConnectionStatusView.setText(mValues.get(position).getConnexionStatus());
            holder.mMessageTpyeView.setText(mValues.get(position).getMessageType());
            holder.mVINView.setText(mValues.get(position).getVin());
            holder.mCommentView.setText(mValues.get(position).getComment());
            // Visibility is reset first because recycled holders may carry GONE from an earlier
            // row. The header is then hidden when the previous event falls on the same day. For
            // example, with events at 09:00 and 17:00 on one day, only the first row shows the
            // day. Grouping therefore assumes the list is ordered by date.
            holder.mDayView.setVisibility(View.VISIBLE);
            if (position > 0 && CalendarUtils.getInstance().isSameDay(mValues.get(position - 1).getDate(),mValues.get(position).getDate()) ){
                holder.mDayView.setVisibility(View.GONE);
            }
            // Only the text "true", in any letter case, counts as connected and gives green. Null
            // or any other value gives red.
            if (mValues.get(position).getConnexionStatus() != null && mValues.get(position).getConnexionStatus().equalsIgnoreCase("true")){
                holder.mDateView.setBackgroundColor(Color.GREEN);
            } else {
                holder.mDateView.setBackgroundColor(Color.RED);
            }
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTwoPane) {
                        Bundle arguments = new Bundle();
                        // Only the id travels to the detail screen, which looks the event up again
                        // through SmartAppsLogger.getEvent.
                        arguments.putLong(SmartAppsEventItemDetailFragment.ARG_ITEM_ID, holder.mItem.getId());
                        SmartAppsEventItemDetailFragment fragment = new SmartAppsEventItemDetailFragment();
                        fragment.setArguments(arguments);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.smartappseventitem_detail_container, fragment)
                                .commit();
                    } else {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, SmartAppsEventItemDetailActivity.class);
                        intent.putExtra(SmartAppsEventItemDetailFragment.ARG_ITEM_ID, holder.mItem.getId());

                        context.startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Looks up the row's views once when the holder is created, so binding does not search the
         * view tree each time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mDayView;
            public final TextView mDateView;
            public final TextView mServiceStatusView;
            public final TextView mConnectionStatusView;
            public final TextView mBTServeurStatusView;
            public final TextView mMessageTpyeView;
            public final TextView mVINView;
            public final TextView mCommentView;
            public SmartAppsEvent mItem;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mDayView = (TextView) view.findViewById(R.id.txtDay);
                mDateView = (TextView) view.findViewById(R.id.txtDate);
                mServiceStatusView = (TextView) view.findViewById(R.id.txtServiceStatus);
                mConnectionStatusView = (TextView) view.findViewById(R.id.txtConnexionStatus);
                mBTServeurStatusView = (TextView) view.findViewById(R.id.txtBTServerStatus);
                mMessageTpyeView = (TextView) view.findViewById(R.id.txtMessageType);
                mVINView = (TextView) view.findViewById(R.id.txtVIN);
                mCommentView = (TextView) view.findViewById(R.id.txtComment);
            }

            @Override
            public String toString() {
                // Appends the service status text to the default description for easier debugging.
                return super.toString() + " '" + mServiceStatusView.getText() + "'";
            }
        }
    }
}
