package com.garretro.hungary;

/**
 * The largest bitmap that a hardware-accelerated canvas can draw, recorded by
 * MaxTextureSizeLinearLayout on its first draw; 0 until then.
 */
public final class TextureLimits {
	static int maxWidth;
	static int maxHeight;
}
