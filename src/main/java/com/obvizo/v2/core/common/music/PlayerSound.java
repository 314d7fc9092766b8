package com.obvizo.v2.core.common.music;

/** A sound as the player plays it: its id, title, audio URL and duration */
public class PlayerSound {
    private final String id, title, url;
    private final long duration;

    public PlayerSound(String id, String title, String url, long duration) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.duration = duration;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    /** In milliseconds */
    public long getDuration() { return duration; }
}
