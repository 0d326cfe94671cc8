// Stand-in for the ad service's AdConfig, which is not rebuilt here: one banner slot, number 0.
package com.garretro.hungary;

public final class AdConfig {
	public static final class AdConfigDefaults {
		public static int bannerSlot = 0;
	}
}
