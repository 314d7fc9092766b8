package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.gbuikit.utils.UtilsExtKt;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * Paddings from settings, in dp, or in px when read with inPx. Written in Java so that callers can read each
 * value both as getX() and as x.
 */
public class GBSettingsPadding implements Serializable {
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public GBSettingsPadding() {
    }

    public GBSettingsPadding(JsonNode node, boolean inPx) {
        paddingLeft = read(node, "left", inPx);
        paddingTop = read(node, "top", inPx);
        paddingRight = read(node, "right", inPx);
        paddingBottom = read(node, "bottom", inPx);
    }

    private static int read(JsonNode node, String key, boolean inPx) {
        int value = Settings.getInt(node, key, 0);
        return inPx ? UtilsExtKt.getDpToPx(value) : value;
    }

    public int getPaddingLeft() { return paddingLeft; }

    public int getPaddingTop() { return paddingTop; }

    public int getPaddingRight() { return paddingRight; }

    public int getPaddingBottom() { return paddingBottom; }
}
