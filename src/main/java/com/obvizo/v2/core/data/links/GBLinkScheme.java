package com.obvizo.v2.core.data.links;

import android.net.Uri;

import java.io.Serializable;

/**
 * A link to a place of the app itself, written {@code obvizo://section/<sectionId>[?<params>]}: the section it
 * opens and the parameters it hands to that section's page.
 */
public class GBLinkScheme implements Serializable {
    public static final String SCHEME = "obvizo";

    private final String sectionId, qFullparams;

    private GBLinkScheme(String sectionId, String qFullparams) {
        this.sectionId = sectionId;
        this.qFullparams = qFullparams;
    }

    /** The link read from the URL, null when the URL is no link of the app's */
    public static GBLinkScheme parse(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !SCHEME.equals(uri.getScheme()) || !"section".equals(uri.getHost())
                || uri.getPathSegments().size() != 1) return null;
        String query = uri.getEncodedQuery();
        return new GBLinkScheme(uri.getPathSegments().get(0), query == null ? "" : query);
    }

    public String getSectionId() { return sectionId; }

    /** The link's parameters as written after "?", "" when none */
    public String getqFullparams() { return qFullparams; }
}
