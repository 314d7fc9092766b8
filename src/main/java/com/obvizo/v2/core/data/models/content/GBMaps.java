package com.obvizo.v2.core.data.models.content;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A place on a map: an item with its address, coordinates, pictures and, in a search by location, its distance */
public class GBMaps extends GBItem {
    private String address;
    private double latitude, longitude;
    private long distance = -1;
    private final List<GBItemPhoto> images = new ArrayList<>();

    @Override
    protected void parse(JsonNode n, String baseUrl) {
        super.parse(n, baseUrl);
        address = n.path("address").asText();
        latitude = n.path("latitude").asDouble();
        longitude = n.path("longitude").asDouble();
        if (n.has("distance")) distance = n.path("distance").asLong();
        for (JsonNode image : n.path("images")) images.add(GBItemPhoto.fromJson(image, baseUrl));
    }

    @Override
    protected Map<String, String> getTags() {
        Map<String, String> tags = super.getTags();
        tags.put("ADDRESS", address);
        tags.put("DISTANCE", getDistanceString());
        return tags;
    }

    public String getAddress() { return address; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public List<GBItemPhoto> getImages() { return images; }
    /** Metres from the searched location, -1 outside a search by location */
    public long getDistance() { return distance; }

    /** 850 gives "850 m", 1240 gives "1.2 km"; "" outside a search by location */
    public String getDistanceString() {
        if (distance < 0) return "";
        return distance < 1000 ? distance + " m" : String.format(Locale.US, "%.1f km", distance / 1000.0);
    }
}
