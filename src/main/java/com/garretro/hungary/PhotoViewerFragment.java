/*
 * Builds one gallery page from its arguments. newInstance stores the caption in the shared
 * CaptionStore under the photo path, and puts the path, title and caption flag in the arguments
 * bundle. onCreateView loads the asset photo with Glide, capped to TextureLimits once those are
 * recorded, and reads the caption back from the store by path. setCaptionsState writes the flag to
 * the arguments before touching any view, so showCaption always reads the latest flag.
 */
package com.garretro.hungary;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * One page of the gallery: the photo, its title and its caption. The photo is registered for the
 * context menu, which the activity fills. The captions state is kept in the arguments, so it holds
 * when set before the view exists and when the pager restores the page.
 */
public class PhotoViewerFragment extends Fragment {

	private static final String ARG_PHOTO_PATH = "photoPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

	/**
	 * The caption goes to the store rather than the bundle, and the page finds it by path after a
	 * restore. A second page with the same path replaces the earlier caption, because the store's
	 * map keeps one value per key.
	 */
	public static PhotoViewerFragment newInstance(String photoPath, String title, String caption, boolean captionsShown, CaptionStore captionStore) {
		captionStore.putCaption(photoPath, caption);
		Bundle args = new Bundle();
		args.putString(ARG_PHOTO_PATH, photoPath);
		args.putString(ARG_TITLE, title);
		args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer, container, false);
		String photoPath = getArguments().getString(ARG_PHOTO_PATH);
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		registerForContextMenu(photo);

		BitmapRequestBuilder<Uri, Bitmap> request = Glide.with(this).load(Uri.parse("file:///android_asset/" + photoPath)).asBitmap();
		// Both limits stay 0 until they are recorded, and until then Glide picks the size itself.
		// Once set, atMost() fits the bitmap inside the box without scaling up, and dontTransform
		// skips cropping, so the photo keeps its aspect ratio.
		if (TextureLimits.maxWidth > 0 && TextureLimits.maxHeight > 0)
			request = request.atMost().override(TextureLimits.maxWidth, TextureLimits.maxHeight).dontTransform();
		request.into(photo);

		((TextView) view.findViewById(R.id.photo_title)).setText(getArguments().getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.photo_caption)).setText(CaptionStore.getInstance(getContext()).getCaption(photoPath));
		// The first display never animates; it only applies the stored flag.
		showCaption(view, false);
		return view;
	}

	public void setCaptionsState(boolean shown, boolean animate) {
		getArguments().putBoolean(ARG_CAPTIONS_SHOWN, shown);
		if (getView() != null)
			showCaption(getView(), animate);
	}

	private void showCaption(View view, boolean animate) {
		boolean shown = getArguments().getBoolean(ARG_CAPTIONS_SHOWN);
		View caption = view.findViewById(R.id.photo_caption);
		int visibility = shown ? View.VISIBLE : View.GONE;
		// The fade plays only on a real change, so calling again with the same state does not
		// replay it.
		if (animate && caption.getVisibility() != visibility)
			caption.startAnimation(AnimationUtils.loadAnimation(getContext(), shown ? android.R.anim.fade_in : android.R.anim.fade_out));
		caption.setVisibility(visibility);
	}
}
