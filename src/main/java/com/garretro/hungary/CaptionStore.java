package com.garretro.hungary;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one store of photo captions, keyed by photo path, so that a page restored by the pager
 * finds its caption again.
 */
public class CaptionStore {
	private static CaptionStore instance;

	private final Map<String, String> captions = new HashMap<String, String>();

	public static synchronized CaptionStore getInstance(Context context) {
		if (instance == null)
			instance = new CaptionStore();
		return instance;
	}

	public synchronized void putCaption(String photoPath, String caption) {
		captions.put(photoPath, caption);
	}

	public synchronized String getCaption(String photoPath) {
		return captions.get(photoPath);
	}
}
