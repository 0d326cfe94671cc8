/*
 * Robolectric tests of the gallery's share paths. The toolbar Share item and the photo's
 * long-press menu must start a chooser whose ACTION_SEND intent streams a content URI from the
 * app's provider, with bytes equal to the bundled asset. A failed copy into the files directory
 * must start nothing, and a wallpaper-changed broadcast from elsewhere must raise no toast.
 * sharedPhoto takes the next started activity, so each test reads it once.
 */
package com.garretro.hungary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** FileProvider keeps each authority's roots across tests, though every test has its own files directory. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		// sCache is private and static, so reflection reaches it with a null instance.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Stops at -1, the end of the stream. With a 1024-byte buffer a read never returns 0, so
		// the > 0 test ends at the same point.
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		// The stream is closed here, so callers hand it over and do not close it themselves.
		in.close();
		return out.toByteArray();
	}

	/** Checks the chooser that the share action started, and returns the bytes behind its stream. */
	static byte[] sharedPhoto(Gallery206388 gallery) throws Exception {
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// Without this grant flag the receiving app could not open the content URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertEquals("com.garretro.hungary.provider", stream.getAuthority());
		// Opening the URI through the resolver goes through the provider, which shows the file
		// behind it exists and can be read.
		return read(gallery.getContentResolver().openInputStream(stream));
	}

	static byte[] asset(Gallery206388 gallery, String name) throws Exception {
		// Asset paths are relative to the assets folder, and the gallery's photos sit under this
		// folder.
		return read(gallery.getAssets().open("Gallery206388/gallery_994197_504518_206388/" + name));
	}

	@Test
	public void toolbarShareSendsTheCurrentPhoto() throws Exception {
		Gallery206388 gallery = (Gallery206388) StartApp.launch().get();
		// Passing false jumps straight to page 1 with no scroll, so nothing needs idling before
		// the share.
		gallery.pager.setCurrentItem(1, false);
		((Toolbar) gallery.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.share, 0);
		// Page 1 holds green_square.jpg, and the shared bytes must match it exactly.
		assertArrayEquals(asset(gallery, "green_square.jpg"), sharedPhoto(gallery));
	}

	@Test
	public void toolbarShareStartsNothingWhenThePhotoCannotBeCopied() throws Exception {
		Gallery206388 gallery = (Gallery206388) StartApp.launch().get();
		File files = gallery.getFilesDir();
		// Replacing the files directory with a plain file of the same name makes any copy into it
		// fail.
		files.delete();
		files.createNewFile();
		((Toolbar) gallery.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.share, 0);
		// null means no activity was started, neither a chooser nor anything else.
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void longPressOnThePhotoOffersShare() throws Exception {
		Gallery206388 gallery = (Gallery206388) StartApp.launch().get();
		StartApp.page(gallery, 0).findViewById(R.id.photo).performLongClick();
		// Robolectric shows the context menu as an AlertDialog, with the menu items in its list.
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Photo", shadowOf(menu).getTitle().toString());
		ListView items = menu.getListView();
		assertEquals(1, items.getAdapter().getCount());
		assertEquals("Share", items.getAdapter().getItem(0).toString());
		// A null view and id 0 are enough here, because the list's click handling picks the item
		// by position.
		items.performItemClick(null, 0, 0);
		// Idles the main looper so that work posted by the item click runs before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(asset(gallery, "red_circle.jpg"), sharedPhoto(gallery));
	}

	@Test
	public void wallpaperChangedElsewhereShowsNoToast() throws Exception {
		Gallery206388 gallery = (Gallery206388) StartApp.launch().get();
		// Sends ACTION_WALLPAPER_CHANGED when the gallery has set no wallpaper itself.
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
	}
}
