/*
 * Holds static audio-pause state shared by every subclass. awaitingPause marks that a pause is
 * expected, and pausedAudioItem keeps the item reported by the first Paused event that arrives
 * while the flag is set.
 */
package com.garretro.hungary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
	static boolean awaitingPause;
	static AudioServiceReceiver audioReceiver;
	static LocalBroadcastManager localBroadcaster;
	static AudioItem pausedAudioItem;

	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				if("".equals(intent.getAction())) {
					String event = intent.getStringExtra("");
					// valueOf throws IllegalArgumentException for an unknown event name and
					// NullPointerException when the extra is absent.
					AudioPlayback.PlaybackEvent eventType = AudioPlayback.PlaybackEvent.valueOf(event);

					switch(eventType) {
					case Paused:
						if(awaitingPause) {
							pausedAudioItem = intent.getParcelableExtra("");
							awaitingPause = false;
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
