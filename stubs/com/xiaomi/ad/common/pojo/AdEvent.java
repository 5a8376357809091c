/* Stand-in for the ad network's SDK: an event of a shown ad, 0 shown, 1 clicked, 2 closed (see com.xiaomi.ad.AdSdk). */
package com.xiaomi.ad.common.pojo;

public class AdEvent {
    public int mType;

    public AdEvent(int type) {
        mType = type;
    }

    public String name() {
        return "event_" + mType;
    }
}
