/*
 * Shows a fixed list of bundled image assets in a swipeable pager, with optional captions, sharing
 * and set-as-wallpaper actions. PhotoPagerAdapter creates a PhotoViewerFragment per page and keeps
 * weak references to them, so the caption toggle and page-change callbacks can reach live
 * fragments through applyFragmentState. Wallpaper requests pass through ensureStoragePermission to
 * applyWallpaper. That method either streams the asset to WallpaperManager or exports it to the
 * public Pictures folder, registers it in MediaStore and opens a set-as chooser. Sharing copies
 * the asset into app storage and sends a FileProvider URI. The wallpaperSetPending flag links a
 * wallpaper attempt to the success toast.
 */
package com.garretro.hungary;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery206388 extends AndromoActivity implements ViewPager.OnPageChangeListener {

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int selectedIndex = -1;
	/**
	 * Static, so one checker serves every instance of this activity; isParentReachable delegates
	 * to it.
	 */
	private static AndromoActivity.ParentReachabilityChecker parentReachabilityChecker = new AndromoActivity.ParentReachabilityChecker();
	/**
	 * When true, onCreate jumps to the page named by the index_position extra without animating;
	 * while false that extra is ignored.
	 */
	private boolean scrollToIndexOnCreate = false;

	/**
	 * Feature switches: they decide which menu and context-menu entries exist, and the wallpaper
	 * and share action methods check their flag again before doing anything.
	 */
	private boolean wallpaperAllowed = false;
	private boolean shareAllowed = true;
	private boolean captionsAllowed = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Raised right before a wallpaper stream is handed to WallpaperManager, and lowered on
	 * IOException or by WallpaperChangeReceiver, so the success toast appears once per attempt
	 * started here.
	 */
	private boolean wallpaperSetPending = false;

	/**
	 * Starts as captionsAllowed; onCreate and onRestoreInstanceState replace it with the saved
	 * CaptionState value, which defaults to true when the key is missing.
	 */
	private boolean captionsShown = captionsAllowed;
	private CaptionStore captionStore = null;

	private int storagePermissionRequestCode;

	/**
	 * Registered in onCreate for WALLPAPER_CHANGED and unregistered in onDestroy. A wallpaper
	 * change while no attempt is pending, such as one made elsewhere, shows no toast.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Streams the asset straight to WallpaperManager only on builds before Gingerbread where
	 * WallpaperSupport reports no support; every other case goes through launchSetAsChooser. For
	 * an index that getPhotoPath rejects it gets the empty path back and nothing is set.
	 */
	private void applyWallpaper(int selectedIndex) {
		if (wallpaperAllowed) {
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.isSupported()) {
				String photoFullPath = getPhotoPath(selectedIndex);
				if ((photoFullPath != "")) {
					try {
						// Raised before setStream so the WALLPAPER_CHANGED broadcast that the
						// change triggers finds it set.
						wallpaperSetPending = true;
						InputStream stream = getResources().getAssets().open(photoFullPath);
						WallpaperManager.getInstance(this).setStream(stream);
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				launchSetAsChooser(selectedIndex);
			}
		}
	}

	private static Uri exportPhotoToPictures(Gallery206388 self, int selectedIndex, boolean toWallpaper) {
		Uri result = null;
		String photoFullPath = self.getPhotoPath(selectedIndex);
		if ((photoFullPath != "")) {
			Uri sourceUri = Uri.parse(photoFullPath);
			if (sourceUri != null) {
				String filename = sourceUri.getLastPathSegment();
				String extension = filename.substring(filename.lastIndexOf("."));
				// E.g. an asset whose last path segment is line.png becomes wallpaper plus .png,
				// saved as wallpaper.png or, if that already exists, wallpaper1.png.
				if (toWallpaper) {
					if (filename == null || "".equals(filename)) {
						filename = "wallpaper";
						extension = ".jpg";
					} else {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						extension = ".jpg";
					}
				}
				AssetFileDescriptor photoAfd;
				File outputFile;

				File directory;
				// Both branches point at the same named folder inside Pictures on external
				// storage; the public-directory API is used only from Froyo on, where it exists.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
										 File.separator + "Hungary Metro Bus Map Offline");
				} else {
					directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
										 File.separator + "Hungary Metro Bus Map Offline");
				}
				// check if directory exists or not
				// if not, create one
				if (!directory.exists()) {
					directory.mkdirs();
				}
				if (directory != null) {
					String uniqueName = uniqueFileUrl(directory.getAbsolutePath(), filename, extension);
					if(uniqueName != null)
						result = Uri.parse(uniqueName);
					else
						result = null;
					if (result != null)
						outputFile = new File(result.getPath());
					else
						outputFile = null;
				} else {
					outputFile = null;
					result = null;
				}

				if (outputFile != null) {
					try {
						// openFd only works for assets stored uncompressed in the APK; for a
						// compressed one it throws an IOException, which the catch below reports.
						photoAfd = self.getResources().getAssets().openFd(photoFullPath);
						copyAssetToFile(photoAfd, outputFile);
						// Asks the media scanner to index the new file so gallery apps list it.
						Intent i = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", result);
						self.sendBroadcast(i);
					} catch (IOException ie) {
						ie.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	private static Uri insertMediaStoreImage(Context context, File imageFile){
		String filePath = imageFile.getAbsolutePath();
		Uri imageUri = null;

		Cursor cursor = context.getContentResolver().query(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Images.Media._ID },
			MediaStore.Images.Media.DATA + "=? ",
			new String[]{ filePath },
			null
		);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			imageUri = Uri.withAppendedPath(baseUri, "" + id);
		} else if (imageFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			imageUri = context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values
			);
		}

		return imageUri;
	}

	private static String uniqueFileUrl(String path, String name, String extension) {
		String testFileName = name + extension;
		File testFile = new File(path, testFileName);
		int counter = 0;
		while (testFile.exists()) {
			counter++;
			testFileName = name + counter + extension;
			testFile = new File(path, testFileName);

		}
		return "file://" + path + File.separator + testFileName;
	}

	/**
	 * Copies the asset into getFilesDir() and puts a FileProvider URI for that copy, with a read
	 * grant, into an ACTION_SEND intent. Returns null when sharing is off, the index is rejected
	 * or any step throws. The copy is named by the current time in milliseconds plus the asset's
	 * extension, so each share writes a new file.
	 */
	private Intent createShareIntent(int selectedIndex) {
		Intent intent = null;
		if (shareAllowed) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			String photoFullPath = getPhotoPath(selectedIndex);
			if ((photoFullPath != "")) {
				// A path without a dot makes substring(-1) throw, which the catch below turns into
				// a null intent.
				String photoExtension = photoFullPath.substring(photoFullPath.lastIndexOf("."));
				String photoFilename = System.currentTimeMillis() + photoExtension;
				File photoTempFile = new File(getFilesDir(), photoFilename);
				try {
					// Copy the asset to the file just created
					InputStream inputStream = getAssets().open(photoFullPath);
					byte[] buf = new byte[1024];
					OutputStream photoTempFileOutputStream = new FileOutputStream(photoTempFile);
					int bytesRead = 0;
					while ((bytesRead = inputStream.read(buf, 0, buf.length)) > 0) {
						photoTempFileOutputStream.write(buf, 0, bytesRead);
					}
					photoTempFileOutputStream.close();
					inputStream.close();
					// The authority is the package name plus .provider; the read grant flag lets
					// the chosen app open the URI.
					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoTempFile);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
				} catch (Exception e) {
					intent = null;
				}
			} else {
				intent = null;
			}
		}
		return intent;
	}

	/**
	 * Exports the photo under a wallpaper name, looks up or inserts its MediaStore entry and
	 * offers an ATTACH_DATA chooser, the system set-as flow. If no activity can handle the
	 * chooser, WallpaperSupport's fallback is shown when it asks for one; otherwise the asset is
	 * streamed straight to WallpaperManager, as applyWallpaper does.
	 */
	private void launchSetAsChooser(int selectedIndex) {
		if (wallpaperAllowed) {
			String photoFullPath = getPhotoPath(selectedIndex);
			if (photoFullPath != "") {
				Uri uri = exportPhotoToPictures(this, selectedIndex, wallpaperAllowed);

				// A content URI is used because the chooser's targets receive it together with the
				// read and write grant flags added below.
				Uri photoUri = insertMediaStoreImage(this, new File(uri.getPath()));

				if (photoUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(photoUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException ex) {
						if (WallpaperSupport.isFallbackNeeded()) {
							WallpaperSupport.showFallback(this);
						}
						else
						{
							try {
								if ((photoFullPath != "")) {
									try {
										wallpaperSetPending = true;
										InputStream stream = getResources().getAssets().open(photoFullPath);
										WallpaperManager.getInstance(this).setStream(stream);
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
											.show();
									}
								}
							}
							catch (NullPointerException e)
							{
								//no action
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the descriptor's bytes to file in 8 KB chunks. Both streams are closed in finally,
	 * and any IOException from copying or closing is printed and rethrown; one thrown while
	 * closing replaces an earlier copy failure.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
		InputStream bufferedInput = null;
		OutputStream bufferedOutput = null;
		try {
			byte[] readData = new byte[8192];
			bufferedInput = new BufferedInputStream(afd.createInputStream());
			bufferedOutput = new BufferedOutputStream(new FileOutputStream(file));
			int i;
			while ((i = bufferedInput.read(readData)) != -1) {
				bufferedOutput.write(readData, 0, i);
			}
		} catch (IOException ie) {
			ie.printStackTrace();
			throw ie;
		} finally {
			try {
				if (bufferedInput != null)
					bufferedInput.close();
				if (bufferedOutput != null)
					bufferedOutput.close();
			} catch (IOException eic) {
				eic.printStackTrace();
				throw eic;
			}
		}
	}

	/**
	 * If WRITE_EXTERNAL_STORAGE is already granted, runs applyWallpaper for the current page at
	 * once. Otherwise it requests the permission, first through a rationale dialog when the system
	 * says one is due, and onRequestPermissionsResult resumes the action when the grant arrives.
	 */
	private void ensureStoragePermission() {
		int checkResult;

		// Request code 2 must stay equal to the case in onRequestPermissionsResult.
		storagePermissionRequestCode = 2;

		checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (checkResult != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						// The same listener serves both dialog buttons, so only OK requests the
						// permission and Cancel just closes the dialog.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery206388.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
								break;
						}
					}
				});
			}
			else
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
		}
		else
			applyWallpaper(pager.getCurrentItem());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
		switch (requestCode) {
		case 2:
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				applyWallpaper(pager.getCurrentItem());
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void showPermissionRationale(String message, DialogInterface.OnClickListener onOkListener) {
		new AlertDialog.Builder(this)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, onOkListener)
			.setNegativeButton(android.R.string.cancel, onOkListener)
			.create()
			.show();
	}

	private Intent createShareChooser(int selectedIndex) {
		if (shareAllowed) {
			Intent intent = createShareIntent(selectedIndex);
			if (intent != null) {
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Builds the asset path by putting the gallery folder in front of the photo_files entry. An
	 * index outside 0..length-1, e.g. 3 for a three-entry array, yields the empty string that
	 * callers test for.
	 */
	private String getPhotoPath(int selectedIndex) {
		String[] photos = getResources().getStringArray(R.array.Gallery206388_photo_files);
		if (selectedIndex >= 0 && selectedIndex < photos.length && photos[selectedIndex] != "") {
			return "Gallery206388/gallery_994197_504518_206388/" + photos[selectedIndex];
		} else {
			return "";
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		int selectedIndex = pager.getCurrentItem();
		if (selectedIndex != -1) {
			// Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is
			// consumed with no action, and any other group goes to the superclass.
			switch (item.getGroupId()) {
			case 1:
				// Set as wallpaper
				if (wallpaperAllowed) {
					ensureStoragePermission();
				}
				return true;
			case 2:
				return true;
			case 3:
				if (shareAllowed) {
					Intent intent = createShareChooser(selectedIndex);
					if (intent != null)
						startActivity(intent);
				}
				return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery206388_activity_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery206388_activity_title);

		if (savedInstanceState != null)
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		else
			captionsShown = captionsAllowed;
		// This store is handed to every fragment that getItem creates.
		captionStore = CaptionStore.getInstance(this);

		// Registered for the activity's whole life; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// 16 dp converted to pixels, e.g. 32 px on a screen with density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		pager.setAdapter(pagerAdapter);

		pager.setOnPageChangeListener(this);

		if(scrollToIndexOnCreate) {
			Bundle extras = getIntent().getExtras();
			int index_position = -1;
			if(extras != null)
				index_position = extras.getInt("index_position", -1);

			if (index_position != -1) {
				pager.setCurrentItem(index_position, false);
			}
		}

		findViewById(R.id.contentAdLayout);
		int adSlot = AdConfig.AdConfigDefaults.bannerSlot;
		AdManager.loadAds();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperAllowed) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareAllowed) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	protected int getDetailOverridesResId() {
		int overridesResId = super.getDetailOverridesResId();
		if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage)
			overridesResId = R.style.DetailOverrides_PinnedNoImage;
		return overridesResId;
	}

	@Override
	protected boolean isParentReachable() {
		return parentReachabilityChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsAllowed)
				menu.removeItem(R.id.captions);
			if (!wallpaperAllowed)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		if (shareAllowed) {
			MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				share.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.set_as_wallpaper:
			ensureStoragePermission();
			return true;
		case R.id.share: {
			Intent intent = createShareChooser(pager.getCurrentItem());
			if (intent != null)
				startActivity(intent);
			return true;
		}
		case R.id.captions:
			// The current page animates the change. Other live fragments found through
			// fragmentRefs switch without animation, and pages created later read captionsShown in
			// getItem.
			captionsShown = !captionsShown;
			int selectedIndex = pager.getCurrentItem();
			applyFragmentState(selectedIndex, captionsShown, true);
			int imageCount = pagerAdapter.getCount();
			for (int i = 0; i < imageCount; i++) {
				Fragment frag = null;
				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
				if (ref != null)
					frag = ref.get();
				PhotoViewerFragment fragment = (PhotoViewerFragment) frag;
				if (i != selectedIndex && fragment != null) {
					fragment.setCaptionsState(captionsShown, false);
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Re-reads the resource arrays on every call. The titles and captions arrays are indexed by
	 * the same position as photo_files, so each must be at least as long as photo_files.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			return getResources().getStringArray(R.array.Gallery206388_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources resources = getResources();
			Fragment fragment = null;

			if (resources != null) {
				String[] photos = resources.getStringArray(R.array.Gallery206388_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery206388_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery206388_photo_captions);

				if (photos != null && photoTitles != null && photoCaptions != null) {
					fragment = PhotoViewerFragment.newInstance(
						"Gallery206388/gallery_994197_504518_206388/" + photos[position],
						photoTitles[position],
						photoCaptions[position],
						captionsShown,
						captionStore);
				}
			}
			return fragment;
		}

		/**
		 * Maps a page position to a weak reference to its live fragment, so this map does not keep
		 * destroyed pages in memory. A cleared reference stays in the map and yields null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// Returns the fragment already attached at this position or creates one through
			// getItem; the new reference replaces any earlier one for the position.
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null) {
				PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;
				WeakReference<Fragment> previousRef = fragmentRefs.get(position);
				if (previousRef != null)
					previousRef.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(viewerFragment));
			}
			return fragment;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> previousRef = fragmentRefs.get(position);
			if (previousRef != null)
				previousRef.clear();
		}
	}

	/**
	 * Reaches the page's fragment through instantiateItem and sets its caption visibility.
	 * Positions outside 0..count-1 are ignored, which covers the position+1 that onPageScrolled
	 * passes on the last page.
	 */
	private void applyFragmentState(int position, boolean captionsShown, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionsState(captionsShown, animate);
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag both visible pages are updated, e.g. moving from page 2 toward page 3
		// touches pages 2 and 3.
		applyFragmentState(position, captionsShown, false);
		applyFragmentState(position + 1, captionsShown, false);
	}

	@Override
	public final void onPageSelected(int selectedIndex) {
		pager.primaryItem = null;
		applyFragmentState(selectedIndex, captionsShown, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null)
			outState.putBoolean("CaptionState", captionsShown);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
			super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		findViewById(R.id.contentAdLayout);
		int adSlot = AdConfig.AdConfigDefaults.bannerSlot;
		AdManager.loadAds();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
