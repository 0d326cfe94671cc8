package com.garretro.hungary;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's screens: applies the detail style overrides, sets the content view through the
 * setContentView() hook, makes the layout's Toolbar the action bar and calls onDelayedAdLoad()
 * once the screen is up.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Tells whether one of an activity's parent class names is another activity of this app. The
	 * answer is worked out on the first call and kept.
	 */
	public static class ParentReachabilityChecker {
		private Boolean reachable;

		public boolean isReachable(AndromoActivity activity, String themeName) {
			if (reachable == null) {
				reachable = false;
				try {
					ActivityInfo[] declared = activity.getPackageManager()
						.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
					for (String parent : activity.getParentClassNamesArray()) {
						for (ActivityInfo info : declared) {
							if (info.name.equals(parent) && !parent.equals(activity.getClass().getName()))
								reachable = true;
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					// Not reachable.
				}
			}
			return reachable;
		}
	}

	protected abstract boolean isDetailActivity();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract boolean isParentReachable();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract void setContentView();

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity())
			getTheme().applyStyle(getDetailOverridesResId(), true);
		super.onCreate(savedInstanceState);
		setContentView();
		if (isToolbarEnabled()) {
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				onDelayedAdLoad();
			}
		});
	}

	protected void setToolbarTitle(int titleResId) {
		getSupportActionBar().setTitle(titleResId);
	}

	public void onDelayedAdLoad() {
	}
}
