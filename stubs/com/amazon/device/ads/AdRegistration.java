// Stand-in for the Amazon Mobile Ads SDK, which no registry here serves: only what ThreeBirds calls.
package com.amazon.device.ads;

public class AdRegistration {
	public static void setAppKey(String key) {
	}
}
