package com.garretro.hungary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under Robolectric: launches the activity that the manifest's launcher intent
 * names and prints what the screen shows. Run it with mvn -B test -Dtest=StartApp; the plain test
 * command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activityClass, intent).setup();
	}

	static View page(Gallery206388 gallery, int position) {
		return gallery.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	@Test
	public void start() throws Exception {
		Gallery206388 gallery = (Gallery206388) launch().get();
		int current = gallery.pager.getCurrentItem();
		TextView pageTitle = (TextView) page(gallery, current).findViewById(R.id.photo_title);
		System.out.println("Toolbar title: " + gallery.getSupportActionBar().getTitle());
		System.out.println("Pages: " + gallery.pagerAdapter.getCount());
		System.out.println("Page " + (current + 1) + ": " + pageTitle.getText());
	}
}
