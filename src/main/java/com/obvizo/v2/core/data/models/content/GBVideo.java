/*
 * A video keeps its duration as the server sends the text and adds it to the template tags as
 * DURATION.
 */
package com.obvizo.v2.core.data.models.content;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

/** A video: an item with its duration as text ("4:12") */
public class GBVideo extends GBItem {
    private String duration;

    @Override
    protected void parse(JsonNode n, String baseUrl) {
        super.parse(n, baseUrl);
        // Unlike a sound's length, the duration is not converted; when it is missing, it is "" and
        // "[DURATION]" vanishes from templates.
        duration = n.path("duration").asText();
    }

    @Override
    protected Map<String, String> getTags() {
        Map<String, String> tags = super.getTags();
        tags.put("DURATION", duration);
        return tags;
    }

    public String getDuration() { return duration; }
}
