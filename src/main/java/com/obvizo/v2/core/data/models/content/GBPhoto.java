/*
 * A photo parses the base item fields, then its "photo" object; GBItem.fromJson builds it for type
 * "photo".
 */
package com.obvizo.v2.core.data.models.content;

import com.fasterxml.jackson.databind.JsonNode;

/** A photo: an item with its picture */
public class GBPhoto extends GBItem {
    private GBItemPhoto photoImage;

    @Override
    protected void parse(JsonNode n, String baseUrl) {
        super.parse(n, baseUrl);
        // Without a "photo" node, path gives a missing node, so the picture is still built, with
        // "" fields.
        photoImage = GBItemPhoto.fromJson(n.path("photo"), baseUrl);
    }

    public GBItemPhoto getPhotoImage() { return photoImage; }
}
