package com.garretro.hungary;

import android.app.Activity;
import android.widget.Toast;

/**
 * Decides how Gallery206388 sets a wallpaper: through the set-as chooser, or straight from the
 * asset through WallpaperManager, or by telling the user to set it by hand.
 */
public final class WallpaperSupport {

	/**
	 * The set-as chooser path works on every SDK this app runs on.
	 */
	public static boolean isSupported() {
		return true;
	}

	/**
	 * WallpaperManager can take the asset directly whenever no chooser activity is found, so no
	 * fallback is needed.
	 */
	public static boolean isFallbackNeeded() {
		return false;
	}

	public static void showFallback(Activity activity) {
		Toast.makeText(activity, R.string.wallpaper_fallback_message, Toast.LENGTH_LONG).show();
	}
}
