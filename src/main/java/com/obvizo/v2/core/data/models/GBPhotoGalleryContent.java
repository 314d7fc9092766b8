package com.obvizo.v2.core.data.models;

import java.io.Serializable;

/** A picture shown in a gallery: its URL and the URL of its large size */
public class GBPhotoGalleryContent implements Serializable {
    private final String url, largeUrl;

    public GBPhotoGalleryContent(String url, String largeUrl) {
        this.url = url;
        this.largeUrl = largeUrl;
    }

    public String getUrl() { return url; }
    public String getLargeUrl() { return largeUrl; }
}
