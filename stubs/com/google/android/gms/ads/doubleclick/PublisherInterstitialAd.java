// Stand-in for the ad service's interstitial ad (ad services are not rebuilt here): it holds no ad.
package com.google.android.gms.ads.doubleclick;

public class PublisherInterstitialAd {
}
