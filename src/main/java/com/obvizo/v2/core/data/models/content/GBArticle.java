package com.obvizo.v2.core.data.models.content;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.util.Map;

/** An article: an item with a summary */
public class GBArticle extends GBItem {
    private String summary;

    @Override
    protected void parse(JsonNode n, String baseUrl) {
        super.parse(n, baseUrl);
        summary = n.path("summary").asText();
    }

    @Override
    protected Map<String, String> getTags() {
        Map<String, String> tags = super.getTags();
        tags.put("SUMMARY", summary);
        return tags;
    }

    /** The section's top infos template filled with this article's values */
    public String formatSubtitle(String sectionId) {
        return replaceTagsInString(Settings.getString(Settings.node("sections", sectionId, "infostop"), "template", ""));
    }

    /**
     * The summary cut at the last space within cesureOffset characters, with an ellipsis; whole when the offset is
     * 0 or the summary is no longer. With offset 10, "Spring cleaning tips" gives "Spring…".
     */
    public String getSummaryWithCesure(int cesureOffset) {
        if (cesureOffset <= 0 || summary.length() <= cesureOffset) return summary;
        int cut = summary.lastIndexOf(' ', cesureOffset);
        return summary.substring(0, cut > 0 ? cut : cesureOffset).trim() + "…";
    }
}
