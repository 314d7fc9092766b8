package com.obvizo.v2.core.common.music;

/** A sound as the player plays it: its id, audio URL and duration */
public class PlayerSound {
    private final String id, url;
    private final long duration;

    public PlayerSound(String id, String url, long duration) {
        this.id = id;
        this.url = url;
        this.duration = duration;
    }

    public String getId() { return id; }
    public String getUrl() { return url; }
    /** In milliseconds */
    public long getDuration() { return duration; }
}
