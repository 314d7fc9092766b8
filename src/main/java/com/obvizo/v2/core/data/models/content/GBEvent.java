/*
 * An event parses the base item fields, then its own, and GBItem.fromJson builds it for type
 * "event". Its start date, end date and address are offered as template tags; allDay, the
 * coordinates and the shop URL are only read through getters.
 */
package com.obvizo.v2.core.data.models.content;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;
import java.util.Map;

/** An event: an item with its dates, its place and where to buy a ticket */
public class GBEvent extends GBItem {
    private Date startDate, endDate;
    private boolean allDay;
    private String address, shopUrl;
    private double latitude, longitude;

    @Override
    protected void parse(JsonNode n, String baseUrl) {
        super.parse(n, baseUrl);
        // A missing or non-ISO date gives null, and formatDate then gives "" for its tag.
        startDate = parseDate(n.path("startDate").asText());
        endDate = parseDate(n.path("endDate").asText());
        allDay = n.path("allDay").asBoolean();
        address = n.path("address").asText();
        // Missing coordinates read as 0.0, the same as a real latitude or longitude of 0.
        latitude = n.path("latitude").asDouble();
        longitude = n.path("longitude").asDouble();
        shopUrl = n.path("shopUrl").asText();
    }

    @Override
    protected Map<String, String> getTags() {
        Map<String, String> tags = super.getTags();
        tags.put("STARTDATE", formatDate(startDate));
        tags.put("ENDDATE", formatDate(endDate));
        tags.put("ADDRESS", address);
        return tags;
    }

    public Date getStartDate() { return startDate; }
    public Date getEndDate() { return endDate; }
    public boolean isAllDay() { return allDay; }
    public String getAddress() { return address; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getShopUrl() { return shopUrl; }
}
