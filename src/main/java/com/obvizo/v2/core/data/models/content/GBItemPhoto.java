package com.obvizo.v2.core.data.models.content;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

/** One picture of an item: its id, its URL and the URL of its large size */
public class GBItemPhoto implements Serializable {
    private final String id, url, largeUrl;

    public GBItemPhoto(String id, String url, String largeUrl) {
        this.id = id;
        this.url = url;
        this.largeUrl = largeUrl;
    }

    static GBItemPhoto fromJson(JsonNode n, String baseUrl) {
        return new GBItemPhoto(n.path("id").asText(), GBItem.absolute(n.path("url").asText(), baseUrl),
                GBItem.absolute(n.path("largeUrl").asText(), baseUrl));
    }

    public String getId() { return id; }
    public String getUrl() { return url; }
    public String getLargeUrl() { return largeUrl; }
}
