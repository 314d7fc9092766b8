package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * A text style from settings: size in sp (0 or less keeps the view's own), colours, font file URL and family,
 * line height (a multiplier, -1 when unset) and letter spacing in em. Written in Java so that callers can read
 * each value both as getX() and as x.
 */
public class GBSettingsFont implements Serializable {
    private int size = 0;
    private int color = Color.BLACK;
    private int selectedColor = 0;
    private String urlFont = null;
    private String fontType = null;
    private float lineHeight = -1f;
    private float letterSpacingEm = 0f;

    public GBSettingsFont() {
    }

    /** Each missing key keeps the default above */
    public GBSettingsFont(JsonNode node) {
        size = Settings.getInt(node, "size", size);
        color = Settings.getColor(node, "color", color);
        selectedColor = Settings.getColor(node, "selectedColor", selectedColor);
        urlFont = Settings.getString(node, "url", urlFont);
        fontType = Settings.getString(node, "type", fontType);
        lineHeight = Settings.getFloat(node, "lineHeight", lineHeight);
        letterSpacingEm = Settings.getFloat(node, "letterSpacing", letterSpacingEm);
    }

    public GBSettingsFont(GBSettingsFont other) {
        size = other.size;
        color = other.color;
        selectedColor = other.selectedColor;
        urlFont = other.urlFont;
        fontType = other.fontType;
        lineHeight = other.lineHeight;
        letterSpacingEm = other.letterSpacingEm;
    }

    public int getSize() { return size; }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    public int getSelectedColor() { return selectedColor; }

    public String getUrlFont() { return urlFont; }

    public String getFontType() { return fontType; }

    public float getLineHeight() { return lineHeight; }

    public float getLetterSpacingEm() { return letterSpacingEm; }

    /** A copy without line height, the receiver unchanged */
    public GBSettingsFont resetLineHeight() {
        GBSettingsFont font = new GBSettingsFont(this);
        font.lineHeight = -1f;
        return font;
    }

    /** A copy without letter spacing, the receiver unchanged */
    public GBSettingsFont resetLetterSpacing() {
        GBSettingsFont font = new GBSettingsFont(this);
        font.letterSpacingEm = 0f;
        return font;
    }

    public static class Builder {
        private final GBSettingsFont font = new GBSettingsFont();

        public Builder setDefaultColor(int color) { font.color = color; return this; }

        public Builder setDefaultSize(int size) { font.size = size; return this; }

        public Builder setDefaultUrlFont(String urlFont) { font.urlFont = urlFont; return this; }

        public GBSettingsFont build() { return new GBSettingsFont(font); }
    }
}
