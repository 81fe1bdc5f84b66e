// Stand-in for the ad service's listener (ad services are not rebuilt here): no ad ever loads, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
