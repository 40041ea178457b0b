/*
 * Read-only Gson model: a titled playlist holding Video entries, each with its own title, link and
 * thumbnail.
 */
package com.peldeto.bouser.mym.rest.mapping;

import java.util.List;

/**
 * Gson model of a playlist of videos about a vehicle.
 */
public class PlayList {
    private String title;
    private List<Video> videos;

    public String getTitle() { return title; }
    public List<Video> getVideos() { return videos; }

    /**
     * Also filled by Gson; any key absent from an entry leaves that field null.
     */
    public static class Video {
        private String title;
        private String url;
        private String thumbnail;

        public String getTitle() { return title; }
        public String getUrl() { return url; }
        public String getThumbnail() { return thumbnail; }
    }
}
