/*
 * Robolectric tests of the gallery screen as the launcher intent starts it. They check the toolbar
 * title and menu, each page's photo, title and caption, swiping with a saved caption state, and
 * the caption state after recreation. Glide decodes off the main thread, so photo() polls the main
 * looper until the ImageView gets a drawable. The @Before step resets Glide's static state so that
 * each test starts with no leftover jobs.
 */
package com.garretro.hungary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * Glide outlives each test. A load that finished as a test ended lost its result with that test's
	 * main looper, and stays in Glide's jobs, where a later load of the same photo would wait on it.
	 */
	@Before
	public void forgetGlide() throws Exception {
		// tearDown is not public, so reflection reaches it, and because the method is static the
		// call takes null as its target.
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
	}

	/**
	 * Waits at most 200 rounds of 20 ms, about 4 s. If the drawable is still null after that,
	 * getBitmap on the null cast throws a NullPointerException.
	 */
	static Bitmap photo(View page) throws InterruptedException {
		ImageView photo = (ImageView) page.findViewById(R.id.photo);
		for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
			// The sleep gives Glide's worker time to finish, and idle() then runs the main-thread
			// work that was posted to set the drawable.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((BitmapDrawable) photo.getDrawable()).getBitmap();
	}

	@Test
	public void startsFromLauncherWithTitleAndShareAction() throws Exception {
		Gallery206388 gallery = (Gallery206388) StartApp.launch().get();
		assertEquals("Hungary Metro Bus Map", gallery.getSupportActionBar().getTitle());
		// Masking with DISPLAY_HOME_AS_UP gives 0, so the start screen shows no up arrow.
		assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		Menu menu = ((Toolbar) gallery.findViewById(R.id.toolbar)).getMenu();
		assertNull(menu.findItem(R.id.captions));
		assertNull(menu.findItem(R.id.set_as_wallpaper));
		MenuItem share = menu.findItem(R.id.share);
		assertEquals("Share", share.getTitle());
		// requiresActionButton is true only when the item is declared to always show in the
		// toolbar, never in the overflow.
		assertTrue(((MenuItemImpl) share).requiresActionButton());
		assertNotNull(share.getIcon());
	}

	@Test
	public void eachPageShowsItsPhotoTitleAndCaption() throws Exception {
		Gallery206388 gallery = (Gallery206388) StartApp.launch().get();
		View first = StartApp.page(gallery, 0);
		Bitmap bitmap = photo(first);
		assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
		// Checks the shape, not the size. A width of 4 over a height of 3 gives 1.333, with 0.02
		// of slack, since the texture cap may scale both sides.
		assertEquals(4 / 3.0, bitmap.getWidth() / (double) bitmap.getHeight(), 0.02);
		assertEquals("Red circle", ((TextView) first.findViewById(R.id.photo_title)).getText().toString());
		TextView caption = (TextView) first.findViewById(R.id.photo_caption);
		assertEquals("A red circle on white.", caption.getText().toString());
		// On a fresh launch the caption text is set but hidden.
		assertEquals(View.GONE, caption.getVisibility());
	}

	@Test
	public void swipingToTheLastPageShowsItWithTheCaptionState() throws Exception {
		Bundle saved = new Bundle();
		// Passing CaptionState as true in the saved state should leave the captions visible, which
		// is checked on the last page.
		saved.putBoolean("CaptionState", true);
		Gallery206388 gallery = Robolectric.buildActivity(Gallery206388.class).setup(saved).get();
		for (int position = 1; position <= 2; position++) {
			// A smooth scroll runs on the looper, so each step idles a second of fake time to let
			// the scroll and page creation finish before the next step.
			gallery.pager.setCurrentItem(position, true);
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		}
		View last = StartApp.page(gallery, 2);
		assertEquals(2, gallery.pager.getCurrentItem());
		assertEquals("Blue triangle", ((TextView) last.findViewById(R.id.photo_title)).getText().toString());
		Bitmap bitmap = photo(last);
		// Width 3 over height 4 gives 0.75, a portrait photo unlike the first page.
		assertEquals(3 / 4.0, bitmap.getWidth() / (double) bitmap.getHeight(), 0.02);
		assertEquals(View.VISIBLE, last.findViewById(R.id.photo_caption).getVisibility());
	}

	@Test
	public void captionStateSurvivesRecreation() throws Exception {
		ActivityController<? extends Activity> controller = StartApp.launch();
		// recreate() goes through saving and restoring state, and the default hidden captions must
		// come back hidden.
		controller.recreate();
		Gallery206388 gallery = (Gallery206388) controller.get();
		assertEquals(View.GONE, StartApp.page(gallery, 0).findViewById(R.id.photo_caption).getVisibility());
	}
}
