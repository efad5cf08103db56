/*
 * Keeps a static instance set in onCreate, so getInstance returns null before the application is
 * created. Shared services are prepared once there, and the image loader is initialized only if
 * nothing has initialized it yet. BaseActivity's lifecycle maintains the activity list, which lets
 * finishUpActivity and AppExit close screens from anywhere. reFreshLocation reads cached fixes on
 * the calling thread and geocodes on a pool thread. It reports the result through EventBus, not as
 * a return value.
 */
package com.fenratro.baseclass;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.SharedUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application: shared image loader and store, messages, device id, location and the stack of
 * open activities.
 */
public class BaseApplication extends Application {

	/** SharedUtils key of the worker's auto-calc switch. */
	public static final String KEY_IS_AUTO_CAL = "isAutoCal";

	private static BaseApplication instance;

	public ImageLoader mImageLoader;
	public SharedUtils sharedUtils;

	/** Open activities, oldest first; BaseActivity adds and removes itself. */
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sharedUtils = SharedUtils.getInstance();
		mImageLoader = ImageLoader.getInstance();
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** The device id, or ANDROID_ID when it cannot be read; "" when neither is known. */
	public String getIMEI() {
		String id = null;
		// getDeviceId can throw without phone-state permission. Any exception, or an empty result,
		// falls back to ANDROID_ID.
		try {
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				id = manager.getDeviceId();
			}
		} catch (Exception e) {
			id = null;
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * Takes the newest last known location of the enabled providers and reverse-geocodes it on a
	 * background thread. When an address is found it posts event 37: list [province, city], msg
	 * the first address line. Without a location or an address nothing is posted.
	 */
	public void reFreshLocation() {
		Location best = null;
		try {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (manager == null) {
				return;
			}
			// getProviders(true) lists only enabled providers. Among their cached fixes, the
			// latest one wins: a network fix from a minute ago beats an older GPS fix.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			return;
		}
		if (best == null) {
			return;
		}
		// The coordinates are copied into finals, so the background task needs only two numbers
		// from the fix.
		final double latitude = best.getLatitude();
		final double longitude = best.getLongitude();
		CommonTools.ThreadPool(new Runnable() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void run() {
				try {
					Geocoder geocoder = new Geocoder(BaseApplication.this, Locale.getDefault());
					// Geocoder lookups block and can throw IOException. That is why this runs off
					// the main thread, and any failure is only printed.
					List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
					if (addresses == null || addresses.isEmpty()) {
						return;
					}
					Address address = addresses.get(0);
					List list = new ArrayList();
					list.add(address.getAdminArea());
					list.add(address.getLocality());
					EventBusMessageEntity entity = new EventBusMessageEntity();
					entity.setType(37);
					entity.setList(list);
					entity.setMsg(address.getAddressLine(0));
					// Posted from the pool thread. BaseActivity and BaseFragment receive it on the
					// main thread through onEventMainThread.
					EventBus.getDefault().post(entity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The worker's auto-calc switch, stored under KEY_IS_AUTO_CAL; off until set. */
	public boolean getIsAutoCal() {
		return SharedUtils.getInstance().readBoolean(KEY_IS_AUTO_CAL);
	}

	public void setIsAutoCal(boolean isAutoCal) {
		SharedUtils.getInstance().writeBoolean(KEY_IS_AUTO_CAL, isAutoCal);
	}

	public void addActivity(Activity activity) {
		// Duplicates are refused, so a single removeActivity takes an activity off the stack.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** Finishes the activity on top of the stack (the newest one). */
	public void finishUpActivity() {
		if (!activityStack.isEmpty()) {
			// The activity is removed before it finishes, so the later removeActivity from its
			// onDestroy finds nothing.
			Activity activity = activityStack.remove(activityStack.size() - 1);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Finishes every open activity. */
	public void AppExit(Context context) {
		// Works on a copy and clears the stack first, so removeActivity calls from the finishing
		// screens never change the list being looped over.
		List<Activity> activities = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
