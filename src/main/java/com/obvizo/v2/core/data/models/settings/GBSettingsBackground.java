/*
 * Holds one background description (color, selected color, gradient, opacity, image and
 * transparency effect) read from JSON settings, and converts it to a UI background through
 * GBUISettingsHelper. A value is produced in one of three ways: fixed defaults only, JSON over
 * fixed defaults, or JSON over another background object that supplies each missing field. The
 * nested Builder first settles that fallback object, lets setDefault* calls change it, and then
 * builds from the JSON node if one was given. Last, it applies any override values that are set.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

public class GBSettingsBackground implements Serializable {
    /**
     * Only two effects exist; any string other than "blur" ends up as NORMAL through
     * getTransparencyEffectFromString.
     */
    public enum TransparencyEffectType{
        BLUR,NORMAL
    }

    /**
     * These strings are compared against the "transparencyEffect" JSON value in
     * getTransparencyEffectFromString.
     */
    public static final String TRANSPARENCY_EFFECT_TYPE_BLUR = "blur";
    public static final String TRANSPARENCY_EFFECT_TYPE_NORMAL = "normal";
    private GBSettingsGradient gradient;
    private int selectedColor;
    private int color;
    private float opacity;
    /**
     * The no-argument path never assigns this, so it stays null until JSON or a setter provides an
     * image.
     */
    private GBSettingsImage image;
    private TransparencyEffectType transparencyEffectType;

    public GBSettingsBackground() {
        setDefaultValues();
    }

    /**
     * With color 0 and opacity 1f, a background made only from these defaults reports
     * isTransparent() as true.
     */
    private void setDefaultValues() {
        this.color = 0;
        this.selectedColor = 0;
        this.gradient = new GBSettingsGradient();
        this.opacity = 1f;
        this.transparencyEffectType = TransparencyEffectType.NORMAL;
    }

    /**
     * Gradient and image are rebuilt from the source's values through their own constructors,
     * while the enum value is simply shared.
     */
    public GBSettingsBackground(GBSettingsBackground settingsBackground){
        this.color = settingsBackground.color;
        this.selectedColor = settingsBackground.selectedColor;
        this.gradient = new GBSettingsGradient( settingsBackground.gradient );
        this.opacity = settingsBackground.opacity;
        this.image = new GBSettingsImage(settingsBackground.image);
        this.transparencyEffectType = settingsBackground.transparencyEffectType;

    }

    public static Builder Builder() {
        return new Builder();
    }

    public static Builder Builder(JsonNode JNSettingsBackgroundNode) {
        return new Builder(JNSettingsBackgroundNode);
    }

    /**
     * The default node is parsed with the single-node constructor, so fields missing from it fall
     * back to the fixed defaults.
     */
    public static Builder Builder(JsonNode JNSettingsBackgroundNode, JsonNode DefaultJNSettingsBackgroundNode) {
        return new Builder(JNSettingsBackgroundNode).setDefaultJsonNode(DefaultJNSettingsBackgroundNode);
    }

    public static Builder Builder(JsonNode JNSettingsBackgroundNode, GBSettingsBackground defaultBackgroundObject) {
        return new Builder(JNSettingsBackgroundNode, defaultBackgroundObject);
    }

    public static class Builder {

        /**
         * When this is null, build() hands back the fallback object itself instead of parsing.
         */
        private JsonNode mJsonNode;
        /**
         * The setDefault* methods change this object in place, so an object passed in as the
         * default is itself modified.
         */
        private GBSettingsBackground mDefaultSettingsBackground;

        private Integer mOverrideColor;
        private Float mOverrideOpacity;
        private GBSettingsGradient mOverrideGradient;
        private GBSettingsImage mOverrideImage;
        private TransparencyEffectType mOverrideTransparencyEffectType;

        private Builder() {
            mJsonNode = null;
            mDefaultSettingsBackground = new GBSettingsBackground();
        }

        private Builder(JsonNode jsonNode) {
            mJsonNode = jsonNode;
            mDefaultSettingsBackground = new GBSettingsBackground();
        }

        private Builder(JsonNode jsonNode, GBSettingsBackground defaultBackgroundObject) {
            mJsonNode = jsonNode;
            mDefaultSettingsBackground = defaultBackgroundObject;
        }

        public Builder setDefaultJsonNode(JsonNode DefaultJNSettingsBackgroundNode) {
            // Replaces the whole fallback object, so any setDefault* calls made before this one
            // are lost; call it first.
            mDefaultSettingsBackground = new GBSettingsBackground(DefaultJNSettingsBackgroundNode);
            return this;
        }

        public Builder setDefaultBackgroundObject(GBSettingsBackground defaultBackgroundObject) {
            mDefaultSettingsBackground = defaultBackgroundObject;
            return this;
        }

        /**
         * Recreates fixed defaults if the fallback was set to null, for example through
         * setDefaultBackgroundObject(null).
         */
        private GBSettingsBackground getDefaultSettingsBackground() {
            if (mDefaultSettingsBackground == null) {
                mDefaultSettingsBackground = new GBSettingsBackground();
            }
            return mDefaultSettingsBackground;
        }

        public Builder setDefaultColor(int color) {
            getDefaultSettingsBackground().setColor(color);
            return this;
        }

        public Builder setDefaultOpacity(float opacity) {
            getDefaultSettingsBackground().setOpacity(opacity);
            return this;
        }

        public Builder setDefaultTransparencyEffect(TransparencyEffectType transparencyEffect) {
            getDefaultSettingsBackground().setTransparencyEffectType(transparencyEffect);
            return this;
        }

        /**
         * Changes and returns the same instance; each non-null override wins over both the parsed
         * and the fallback value.
         */
        private GBSettingsBackground mergeWithOverrideData(GBSettingsBackground settingsBackground) {
            if (mOverrideColor != null) {
                settingsBackground.setColor(mOverrideColor);
            }
            if (mOverrideGradient != null) {
                settingsBackground.setGradient( mOverrideGradient );
            }
            if (mOverrideOpacity != null) {
                settingsBackground.setOpacity(mOverrideOpacity);
            }
            if (mOverrideImage != null) {
                settingsBackground.setImage(mOverrideImage);
            }
            if (mOverrideTransparencyEffectType != null) {
                settingsBackground.setTransparencyEffectType(mOverrideTransparencyEffectType);
            }
            return settingsBackground;
        }

        /**
         * With a JSON node a new object is built, using the fallback for each field. Without one,
         * the fallback instance itself is returned after the overrides are applied, so the caller
         * and any supplied default object share it.
         */
        public GBSettingsBackground build() {
            GBSettingsBackground settingsBackground;

            if (mJsonNode != null) {
                settingsBackground = new GBSettingsBackground(mJsonNode, getDefaultSettingsBackground());
            } else {
                settingsBackground = getDefaultSettingsBackground();
            }

            mergeWithOverrideData(settingsBackground);

            return settingsBackground;
        }
    }

    /**
     * Starts from the fixed defaults. Color and selectedColor are always read, with 0 as fallback;
     * the other fields change only when their key exists. Example: {"opacity":0.5} gives color 0,
     * opacity 0.5, NORMAL and a null image.
     */
    public GBSettingsBackground(JsonNode JNSettingsBackgroundNode){
        setDefaultValues();
        if (JNSettingsBackgroundNode != null ){
            this.color = Settings.getColor(JNSettingsBackgroundNode, "color", 0 );
            this.selectedColor = Settings.getColor(JNSettingsBackgroundNode, "selectedColor", 0 );

            if (JNSettingsBackgroundNode.has( "colorGradient")){
                this.gradient = new GBSettingsGradient( Settings.getObject(JNSettingsBackgroundNode, "colorGradient"));
            }
            if (JNSettingsBackgroundNode.has( "opacity")){
                this.opacity = Settings.getFloat(JNSettingsBackgroundNode, "opacity", 1 );
            }
            if (JNSettingsBackgroundNode.has( "image")){
                image = new GBSettingsImage( Settings.getObject(JNSettingsBackgroundNode, "image"));
            }
            if (JNSettingsBackgroundNode.has( "transparencyEffect")){
                transparencyEffectType = getTransparencyEffectFromString(Settings.getString(JNSettingsBackgroundNode, "transparencyEffect", TRANSPARENCY_EFFECT_TYPE_NORMAL ));
            }
        }
    }

    /**
     * Every field comes from JSON when present and otherwise from defaultBackgroundObject, which
     * must be non-null on both branches. The gradient and image references are then shared with
     * that object rather than rebuilt.
     */
    public GBSettingsBackground(JsonNode JNSettingsBackgroundNode, GBSettingsBackground defaultBackgroundObject) {
        if ( JNSettingsBackgroundNode != null ){
            this.color = Settings.getColor(JNSettingsBackgroundNode, "color", defaultBackgroundObject.getColor() );
            this.selectedColor = Settings.getColor(JNSettingsBackgroundNode, "selectedColor", defaultBackgroundObject.getSelectedColor() );
            if (JNSettingsBackgroundNode.has( "colorGradient")){
                this.gradient = new GBSettingsGradient( Settings.getObject(JNSettingsBackgroundNode, "colorGradient"));
            }else {
                this.gradient = defaultBackgroundObject.gradient;
            }
            // There is no has() check here; the default object's opacity is passed to getFloat as
            // its fallback.
            this.opacity = Settings.getFloat(JNSettingsBackgroundNode, "opacity",  defaultBackgroundObject.getOpacity());
            if (JNSettingsBackgroundNode.has( "image")){
                image = new GBSettingsImage( Settings.getObject(JNSettingsBackgroundNode, "image"));
            }else {
                this.image = defaultBackgroundObject.getImage();
            }
            if (JNSettingsBackgroundNode.has( "transparencyEffect")){
                transparencyEffectType = getTransparencyEffectFromString(Settings.getString(JNSettingsBackgroundNode, "transparencyEffect", TRANSPARENCY_EFFECT_TYPE_NORMAL ));
            }else {
                this.transparencyEffectType = defaultBackgroundObject.transparencyEffectType;
            }
        }else{
            this.color = defaultBackgroundObject.getColor();
            this.gradient = defaultBackgroundObject.gradient;
            this.image = defaultBackgroundObject.getImage();
            this.selectedColor = defaultBackgroundObject.getSelectedColor();
            this.opacity = defaultBackgroundObject.getOpacity();
            this.transparencyEffectType = defaultBackgroundObject.transparencyEffectType;
        }

    }

    public int getColor() {
        return color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public GBSettingsGradient getGradient() {
        return gradient;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setImage(GBSettingsImage settingsImage) {
        this.image = settingsImage;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public float getOpacity() {
        return opacity;
    }

    public GBSettingsImage getImage() {
        return image;
    }

    /**
     * "blur" maps to BLUR; "normal" and any unknown string map to NORMAL. A null argument throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public TransparencyEffectType getTransparencyEffectFromString(String transparencyEffectType){
        TransparencyEffectType effectType;
        switch (transparencyEffectType){
            case TRANSPARENCY_EFFECT_TYPE_BLUR:
                effectType = TransparencyEffectType.BLUR;
            break;
            case TRANSPARENCY_EFFECT_TYPE_NORMAL:
             default:
                 effectType = TransparencyEffectType.NORMAL;
            break;
        }
        return effectType;
    }

    public TransparencyEffectType getTransparencyEffectType() {
        return transparencyEffectType;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setGradient(GBSettingsGradient gradient) {
        this.gradient = gradient;
    }

    /**
     * Conversion is delegated to the GBUISettingsHelper singleton, which receives this object.
     */
    public GBUIBackgroundV2 toGBUIBackgroundV2(){
        return GBUISettingsHelper.INSTANCE.buildGBUIBackground(this);
    }

    public void setTransparencyEffectType(TransparencyEffectType type ) {
        this.transparencyEffectType = type;
    }

    /**
     * True when color is 0 or opacity is exactly 0f; gradient and image are not considered.
     * Example: color 0xFF000000 with opacity 0.5 gives false.
     */
    public boolean isTransparent() {
        return color == 0 || opacity == 0f;
    }
}
