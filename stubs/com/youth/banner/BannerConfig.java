// Stand-in for Banner 1.x's com.youth.banner.BannerConfig (not served): the one style the app sets.
package com.youth.banner;

public class BannerConfig {
    /** No page indicator is drawn. */
    public static final int NOT_INDICATOR = 0;
}
