package com.obvizo.v2.modules.ads.data;

/** A native ad that was loaded, by its id; an ad is shown for one hour at most after it was loaded */
public abstract class AbsNativeAdsInfo {
    public static final long EXPIRY_MILLIS = 60 * 60 * 1000L;

    private final String id;
    private final long loadedAtMillis = System.currentTimeMillis();

    protected AbsNativeAdsInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - loadedAtMillis > EXPIRY_MILLIS;
    }
}
