// Stand-in for the interstitial ad network's entry point (ad services are not rebuilt here): it loads and shows no ad.
package com.tappx;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class TAPPXAdInterstitial {

	public static PublisherInterstitialAd Configure(Activity activity, String key, AdListener listener) {
		return new PublisherInterstitialAd();
	}

	public static void Show(PublisherInterstitialAd ad) {
	}
}
