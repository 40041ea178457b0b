package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A playlist of videos about a vehicle: its title and the videos' addresses. Parcelable, so the
 * tutorial videos screen can be started with the playlists.
 */
public class PlaylistBO implements Parcelable {
    private String title;
    private List<String> videoUrls;

    public PlaylistBO() {
    }

    protected PlaylistBO(Parcel in) {
        title = in.readString();
        videoUrls = in.createStringArrayList();
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<String> getVideoUrls() { return videoUrls; }
    public void setVideoUrls(List<String> videoUrls) { this.videoUrls = videoUrls; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringList(videoUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlaylistBO> CREATOR = new Creator<PlaylistBO>() {
        @Override
        public PlaylistBO createFromParcel(Parcel in) {
            return new PlaylistBO(in);
        }

        @Override
        public PlaylistBO[] newArray(int size) {
            return new PlaylistBO[size];
        }
    };
}
