/* Stand-in for the ad network's SDK: one native ad answer; the stand-in never makes one (see AdSdk). */
package com.xiaomi.ad;

public class NativeAdInfoIndex {
}
