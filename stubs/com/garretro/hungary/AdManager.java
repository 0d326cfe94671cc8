// Stand-in for the ad service's AdManager, which is not rebuilt here: loading ads does nothing.
package com.garretro.hungary;

public final class AdManager {
	public static void loadAds() {
	}
}
