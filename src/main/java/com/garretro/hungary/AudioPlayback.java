/*
 * Holds the playback event names; tests send Paused by its name() string.
 */
package com.garretro.hungary;

public final class AudioPlayback {
	public enum PlaybackEvent {
		Paused
	}
}
