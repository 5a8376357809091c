/* Stand-in for the ad network's SDK: why no ad came (see com.xiaomi.ad.AdSdk). */
package com.xiaomi.ad.common.pojo;

public class AdError {
    public static final AdError NO_FILL = new AdError("no ad to serve");
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
