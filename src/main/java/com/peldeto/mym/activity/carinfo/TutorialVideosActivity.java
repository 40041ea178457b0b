/*
 * Receives a parcelled playlist list in its intent and hands it to a PlaylistsFragment on first
 * creation. It answers that fragment's selection callback by opening the playlist's first video
 * URL with an ACTION_VIEW intent. Up navigation finishes the screen.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.PlaylistBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The car's tutorial videos: the playlists it is started with, listed by PlaylistsFragment under
 * the documentation toolbar; choosing one plays its first video in the video app or browser.
 */
public class TutorialVideosActivity extends BaseActivity implements PlaylistsFragment.PlaylistsFragmentListener {

    private static final String EXTRA_PLAYLISTS = "EXTRA_PLAYLISTS";

    public static void launchActivity(Context context, ArrayList<PlaylistBO> playlists) {
        Intent intent = new Intent(context, TutorialVideosActivity.class);
        // The list is parcelled into the intent, so every PlaylistBO in it must be Parcelable.
        intent.putParcelableArrayListExtra(EXTRA_PLAYLISTS, playlists);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentation_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.VehicleDocumentation_VideosMessage);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was just called with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the first creation adds the fragment; after recreation the restored fragment keeps
        // its own arguments. A missing extra becomes an empty list.
        if (savedInstanceState == null) {
            ArrayList<PlaylistBO> playlists = getIntent().getParcelableArrayListExtra(EXTRA_PLAYLISTS);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, PlaylistsFragment.newInstance(playlists != null ? playlists : new ArrayList<>()))
                    .commit();
        }
    }

    @Override
    public void onPlayListSelected(PlaylistBO playlistBO) {
        // A playlist with no URL list, or an empty one, does nothing. Only the first URL is used:
        // of three videos, only the first opens.
        if (playlistBO.getVideoUrls() != null && !playlistBO.getVideoUrls().isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playlistBO.getVideoUrls().get(0))));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the screen instead of going to a declared parent.
        finish();
        return true;
    }
}
