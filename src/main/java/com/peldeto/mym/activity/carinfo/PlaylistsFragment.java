/*
 * Lists video playlists by title and reports the tapped one to the host activity. newInstance
 * stores the playlists as a parcelable list in the arguments. onActivityCreated casts the activity
 * to PlaylistsFragmentListener, reads the list back and sets up the RecyclerView with a linear
 * layout, default animator, light divider and the adapter. A row click calls onPlayListSelected
 * with that row's playlist.
 */
package com.peldeto.mym.activity.carinfo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.PlaylistBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsFragment extends BaseFragment {
    /**
     * Arguments key shared by newInstance and onActivityCreated.
     */
    private static final String EXTRA_BO = "EXTRA_BO";
    private PlaylistsFragmentListener mListener;
    private RecyclerView recyclerView;

    public static PlaylistsFragment newInstance(ArrayList<PlaylistBO> playlistBOS) {
        PlaylistsFragment fragment = new PlaylistsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_BO, playlistBOS);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_video_playlist_selection, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fails immediately with a ClassCastException when the host activity does not implement
        // the listener.
        try {
            mListener = (PlaylistsFragmentListener) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement Step1FragmentListener");
        }

        ArrayList<PlaylistBO> playlistBOS = getArguments().getParcelableArrayList(EXTRA_BO);

        // A null list leaves the RecyclerView without an adapter, so no rows show.
        if (playlistBOS != null) {
            PlaylistArrayAdapter adapter = new PlaylistArrayAdapter(playlistBOS, mListener);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            Drawable mDivider = ContextCompat.getDrawable(getContext(), R.drawable.divider_light);
            recyclerView.addItemDecoration(new DividerItemDecoration(mDivider, true, true));
            recyclerView.setAdapter(adapter);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every start, so returning to the screen logs again.
        pushOpenScreenEvent("VIDEOHELP_PLAYLIST", "");
    }

    interface PlaylistsFragmentListener {
        void onPlayListSelected(PlaylistBO playlistBO);
    }

    /**
     * Uses the list passed in by the fragment and forwards row clicks to the listener. It is
     * static, so it holds no implicit reference to the fragment.
     */
    static class PlaylistArrayAdapter extends RecyclerView.Adapter<PlaylistArrayAdapter.ViewHolder> {
        private List<PlaylistBO> itemList;
        private final PlaylistsFragmentListener listener;

        PlaylistArrayAdapter(final List<PlaylistBO> items,
                             final PlaylistsFragmentListener listener) {
            itemList = items;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (itemList == null) ? 0 : itemList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video_playlist_selection, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Get the view at the specified position
         *
         * @param holder   The {@link ViewHolder} at the specified position
         * @param position The position of the item
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final PlaylistBO playlistBO = itemList.get(position);
            holder.textView.setText(playlistBO.getTitle());
            // A new listener on each bind captures this position's playlist, so a recycled row
            // reports the item it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onPlayListSelected(playlistBO);

                }
            });
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View view) {
                super(view);
                // The row layout's root must be a TextView, since the whole view is cast to one.
                textView = (TextView) view;
            }
        }
    }
}
