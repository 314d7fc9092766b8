/*
 * Holds integer identifiers for the article list ad cell layouts, one non-final public static int
 * per layout, each with a distinct value.
 */
package com.obvizo.v2.ad.facebook;

public final class R$layout {
    public static int article_list_classic_ad_cell = -2029912064;
    public static int article_list_classicune_ad_cell = -2029912063;
    public static int article_list_grid_ad_cell = -2029912062;
    public static int article_list_gridune_ad_cell_1 = -2029912061;
    public static int article_list_slideshow_ad_cell_1_page = -2029912060;
    public static int article_list_visuel_ad_cell = -2029912059;
}
