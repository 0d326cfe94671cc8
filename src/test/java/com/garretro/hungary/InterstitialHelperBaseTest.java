/*
 * Checks that the audio-service receiver clears the shared paused item only while a pause is
 * awaited. It sends the same Paused broadcast twice through LocalBroadcastManager, first with the
 * static flag off and then on.
 */
package com.garretro.hungary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

	@Test
	public void onlyAnAwaitedPauseTakesTheItem() {
		LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		// The filter's empty action matches the intent's empty action, so delivery needs no real
		// action string.
		broadcaster.registerReceiver(new InterstitialHelperBase.AudioServiceReceiver(), new IntentFilter(""));
		Intent paused = new Intent("").putExtra("", AudioPlayback.PlaybackEvent.Paused.name());
		AudioItem earlier = new AudioItem();
		InterstitialHelperBase.pausedAudioItem = earlier;

		InterstitialHelperBase.awaitingPause = false;
		broadcaster.sendBroadcast(paused);
		// LocalBroadcastManager delivers on the main looper, so idle() runs the receiver before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		// With awaitingPause false, the receiver leaves the item as it was.
		assertSame(earlier, InterstitialHelperBase.pausedAudioItem);

		InterstitialHelperBase.awaitingPause = true;
		broadcaster.sendBroadcast(paused);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(InterstitialHelperBase.awaitingPause);
		assertNull(InterstitialHelperBase.pausedAudioItem);
	}
}
