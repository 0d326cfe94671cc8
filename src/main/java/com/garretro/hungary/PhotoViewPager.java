package com.garretro.hungary;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The gallery's pager; Gallery206388 clears primaryItem when another page is selected.
 */
public class PhotoViewPager extends ViewPager {

	Object primaryItem;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
