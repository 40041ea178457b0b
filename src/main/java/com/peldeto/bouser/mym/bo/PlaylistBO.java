package com.peldeto.bouser.mym.bo;

import java.util.List;

/**
 * A playlist of videos about a vehicle: its title and the videos' addresses.
 */
public class PlaylistBO {
    private String title;
    private List<String> videoUrls;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<String> getVideoUrls() { return videoUrls; }
    public void setVideoUrls(List<String> videoUrls) { this.videoUrls = videoUrls; }
}
