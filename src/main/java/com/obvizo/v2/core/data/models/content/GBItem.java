package com.obvizo.v2.core.data.models.content;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * An item of a section as the content server gives it. {@link #fromJson} builds the class its "type" names; a missing
 * field is "", false or 0. Paths starting with "/" are made absolute against the server's base URL.
 */
public class GBItem implements Serializable {
    protected String id, type, title, url, author, authorAvatarUrl, thumbnail, largeThumbnail;
    protected String commentsUrl, commentsPostUrl, disqusUrl, disqusIdentifier, itemJsonString;
    protected Date date;
    protected boolean commentsEnabled, availableForSubscription, fullVersion;
    protected int nbComments;

    public static GBItem fromJson(JsonNode node, String baseUrl) {
        GBItem item;
        switch (node.path("type").asText()) {
            case "article": item = new GBArticle(); break;
            case "video": item = new GBVideo(); break;
            case "photo": item = new GBPhoto(); break;
            case "sound": item = new GBSound(); break;
            case "event": item = new GBEvent(); break;
            case "map": item = new GBMaps(); break;
            default: item = new GBItem();
        }
        item.parse(node, baseUrl);
        item.itemJsonString = node.toString();
        return item;
    }

    protected void parse(JsonNode n, String baseUrl) {
        id = n.path("id").asText();
        type = n.path("type").asText();
        title = n.path("title").asText();
        url = n.path("url").asText();
        date = parseDate(n.path("date").asText());
        author = n.path("author").asText();
        authorAvatarUrl = absolute(n.path("authorAvatarUrl").asText(), baseUrl);
        thumbnail = absolute(n.path("thumbnail").asText(), baseUrl);
        largeThumbnail = absolute(n.path("largeThumbnail").asText(), baseUrl);
        commentsEnabled = n.path("commentsEnabled").asBoolean();
        nbComments = n.path("nbComments").asInt();
        commentsUrl = n.path("commentsUrl").asText();
        commentsPostUrl = n.path("commentsPostUrl").asText();
        disqusUrl = n.path("disqusUrl").asText();
        disqusIdentifier = n.path("disqusIdentifier").asText();
        availableForSubscription = n.path("availableForSubscription").asBoolean();
        fullVersion = n.path("fullVersion").asBoolean();
    }

    /** A server path ("/files/x.png") made absolute against the base URL; anything else as given. */
    public static String absolute(String path, String baseUrl) {
        return path != null && path.startsWith("/") && baseUrl != null ? baseUrl + path : path;
    }

    /** An ISO 8601 UTC date ("2024-05-20T08:00:00Z"), null when missing or unreadable */
    protected static Date parseDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return text.isEmpty() ? null : format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    protected static String formatDate(Date date) {
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /** The values of the tags a template may hold, each written "[NAME]" */
    protected Map<String, String> getTags() {
        Map<String, String> tags = new LinkedHashMap<>();
        tags.put("TITLE", title);
        tags.put("AUTHOR", author);
        tags.put("DATE", formatDate(date));
        tags.put("NBCOMMENTS", nbComments > 0 ? String.valueOf(nbComments) : "");
        return tags;
    }

    /** The template with each "[NAME]" tag replaced by this item's value, trimmed: "" when every tag is empty */
    public String replaceTagsInString(String template) {
        if (template == null) return "";
        String result = template;
        for (Map.Entry<String, String> tag : getTags().entrySet()) {
            result = result.replace("[" + tag.getKey() + "]", tag.getValue() == null ? "" : tag.getValue());
        }
        return result.trim();
    }

    public String getId() { return id; }
    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getAuthor() { return author; }
    public String getAuthorAvatarUrl() { return authorAvatarUrl; }
    public String getThumbnail() { return thumbnail; }
    public String getLargeThumbnail() { return largeThumbnail; }
    /** The server gives one large size, so every density and larger size falls back to it */
    public String getLargeThumbnailByDensity() { return largeThumbnail; }
    public String getXLargeThumbnailByDensity() { return largeThumbnail; }
    public String getXxLargeThumbnailByDensity() { return largeThumbnail; }
    public boolean isCommentsEnabled() { return commentsEnabled; }
    public int getNbComments() { return nbComments; }
    public String getCommentsUrl() { return commentsUrl; }
    public String getCommentsPostUrl() { return commentsPostUrl; }
    public String getDisqusUrl() { return disqusUrl; }
    public String getDisqusIdentifier() { return disqusIdentifier; }
    public boolean isAvailableForSubscription() { return availableForSubscription; }
    public boolean isFullVersion() { return fullVersion; }
    /** The item as the server sent it, to tell whether a refresh changed it */
    public String getItemJsonString() { return itemJsonString; }
}
