package com.obvizo.v2.core.data.models.content;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;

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

    /** The length as text ("3:05"), "" when unknown */
    public String getDuration() {
        return lengthMillis > 0 ? Utils.convertMillisToDuration(lengthMillis) : "";
    }

    /** The sound lists spell it this way */
    public int getNbcomments() { return nbComments; }
}
