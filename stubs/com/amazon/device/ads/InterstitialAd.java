// Stand-in for the Amazon Mobile Ads SDK, which no registry here serves: only what ThreeBirds calls.
// Like the real SDK it answers later on the main thread, never inside the call; the ad it "shows"
// is closed at once.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Handler main = new Handler(Looper.getMainLooper());
	private DefaultAdListener listener = new DefaultAdListener();

	public InterstitialAd(Context context) {
	}

	public void setListener(DefaultAdListener adListener) {
		listener = adListener;
	}

	public void loadAd() {
		main.post(() -> listener.onAdLoaded(this, new AdProperties()));
	}

	public void showAd() {
		main.post(() -> listener.onAdDismissed(this));
	}
}
