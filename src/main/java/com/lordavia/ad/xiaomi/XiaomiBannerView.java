/*
 * A banner that wraps the SDK's BannerAd, using this view as its container. loadAd creates the
 * BannerAd and its listener once, then shows the given slot. Event type 0 reports loaded and shown
 * to the base class, and type 12 hides the parent view. onDestroy recycles the SDK banner.
 */
package com.lordavia.ad.xiaomi;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.lordavia.ad.base.BannerAdBase;
import com.xiaomi.ad.adView.BannerAd;
import com.xiaomi.ad.common.pojo.AdEvent;

public class XiaomiBannerView extends BannerAdBase {
	private BannerAd bannerAd;

	public XiaomiBannerView(Context context) {
		super(context);
	}
	
	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
	
	}

	@Override
	public void loadAd(String slotId){
		// The banner and its listener are created only on the first call; later calls reuse them
		// and just show the new slot id.
		if (bannerAd == null) {
			bannerAd = new BannerAd(getContext(), this, new BannerAd.BannerListener() {
				@Override
				public void onAdEvent(AdEvent adEvent) {
					Log.d("Xiaomi BannerView", adEvent.mType + " " + adEvent.name());
					if (adEvent.mType == 12) {
						// banner closed: hide the parent container
						ViewParent parentView = getParent();
						if (parentView != null) {
							((View) parentView).setVisibility(View.GONE);
						}
					} else if(adEvent.mType == 0) {
						// Loaded and shown are both reported on the same event, in this order.
						notifyLoaded();
						notifyShown();
					}
				}
			});
		}
		try {
			bannerAd.show(slotId);
		} catch (Exception e) {
			// String.valueOf turns a null message into the text "null" before it is logged.
			Log.e("Xiaomi BannerView", String.valueOf(e.getMessage()));
		}
	}
	
	@Override
	public void onDestroy() {
		// Skips recycling when loadAd never ran.
		if(bannerAd != null)
			bannerAd.recycle();
	}

}
