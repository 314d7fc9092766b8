package com.obvizo.v2.core.data.models.content;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Locale;
import java.util.Map;

/** A sound: an item with the URL of its audio and its length */
public class GBSound extends GBItem {
    private String soundUrl;
    private long lengthMillis;

    @Override
    protected void parse(JsonNode n, String baseUrl) {
        super.parse(n, baseUrl);
        soundUrl = absolute(n.path("soundUrl").asText(), baseUrl);
        lengthMillis = n.path("lengthMillis").asLong();
    }

    @Override
    protected Map<String, String> getTags() {
        Map<String, String> tags = super.getTags();
        tags.put("DURATION", getDuration());
        return tags;
    }

    public String getSoundUrl() { return soundUrl; }
    public long getLengthMillis() { return lengthMillis; }

    /** The length as text: 185000 ms gives "3:05", an hour or more "1:01:05"; "" when unknown */
    public String getDuration() {
        if (lengthMillis <= 0) return "";
        long s = lengthMillis / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /** The sound lists spell it this way */
    public int getNbcomments() { return nbComments; }
}
