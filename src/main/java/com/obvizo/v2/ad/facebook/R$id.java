/*
 * Holds integer identifiers for views inside the native ad cell layouts, one public static int per
 * view, which other code reads by field name to look views up.
 */
package com.obvizo.v2.ad.facebook;

/**
 * The fields are not final, so an assignment anywhere would change what every later lookup uses;
 * all values here are distinct.
 */
public final class R$id {
    public static int ad_choices_icon = -2029977600;
    public static int article_ad_advertiser = -2029977598;
    public static int article_ad_cta = -2029977597;
    public static int article_ad_icon = -2029977596;
    public static int article_ad_icon_left = -2029977595;
    public static int article_ad_icon_right = -2029977594;
    public static int article_ad_sponsored = -2029977592;
    public static int article_ad_sponsored_bottom = -2029977591;
    public static int article_ad_sponsored_top = -2029977590;
    public static int article_ad_thumbnail_top = -2029977589;
    public static int cell_infos_container = -2029977588;
    public static int cell_overlay_effect = -2029977587;
    public static int native_ad_container = -2029977586;
    public static int text_container = -2029977585;
}
