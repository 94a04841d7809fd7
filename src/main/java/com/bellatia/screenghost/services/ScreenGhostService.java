/*
 * Shows a full-screen overlay image picked from arrayStyle, plus a small button window in the
 * top-left corner. Both windows are added to the WindowManager in onCreate and removed together in
 * onDestroy. Tapping the button stops the service and ends the process. isServiceWorked lets
 * callers check whether the service is currently running.
 */
package com.bellatia.screenghost.services;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.caomobilesdk.controller.DataController;
import com.bellatia.screenghost.MainActivity;
import com.bellatia.screenghost.R;

import java.util.List;

public class ScreenGhostService extends Service {

	private ImageView mImage;
	private Button mButton;
	/**
	 * The order matters, because the int stored through DataController is used directly as an
	 * index into this array.
	 */
	public static int[] arrayStyle = { R.drawable.ghost_lady, R.drawable.ghost_doll,
			R.drawable.ghost_baby, R.drawable.ghost_long_hair,
			R.drawable.ghost_smoky };

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mButton = new Button(this);
		mImage = new ImageView(this);
		mButton.setText(".");
		mButton.setTextColor(Color.DKGRAY);
		mButton.setVisibility(View.VISIBLE);
		mButton.setBackgroundColor(Color.TRANSPARENT);
		// Small, nearly invisible button that stops the overlay and exits the app
		mButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				stopSelf();
				System.exit(0);
			}
		});
		// The returned value must lie in 0 to 4, or this line throws
		// ArrayIndexOutOfBoundsException and the service fails in onCreate.
		mImage.setImageResource(arrayStyle[DataController.getData(
				getApplicationContext(), MainActivity.position, 0)]);
		mImage.setScaleType(ScaleType.FIT_XY);
		// The one-argument constructor makes the window MATCH_PARENT in both directions, so FIT_XY
		// stretches the image over the whole screen. System overlay windows take no touch input.
		LayoutParams mImageParams = new LayoutParams(
				LayoutParams.TYPE_SYSTEM_OVERLAY);
		mImageParams.format = PixelFormat.RGBA_8888;
		// Not focusable, and NOT_TOUCH_MODAL passes touches outside its 50x50 area on to the
		// windows behind it.
		LayoutParams mButtonParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				LayoutParams.TYPE_SYSTEM_ALERT,
				LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		mButtonParams.gravity = Gravity.LEFT | Gravity.TOP;
		mButtonParams.width = 50;
		mButtonParams.height = 50;
		mButtonParams.setTitle("Load Average");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.addView(mButton, mButtonParams);
		wm.addView(mImage, mImageParams);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both views were added together, so checking mButton alone covers both. Setting the
		// fields to null keeps a repeated call from removing them twice.
		if (mButton != null) {
			((WindowManager) getSystemService(WINDOW_SERVICE))
					.removeView(mButton);
			mButton = null;
			((WindowManager) getSystemService(WINDOW_SERVICE))
					.removeView(mImage);
			mImage = null;
		}
	}

	/**
	 * Scans all running services for this class by its full name and reports whether one is found
	 * with a live process.
	 */
	public static boolean isServiceWorked(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> runningServices = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		String serviceName = "com.bellatia.screenghost.services.ScreenGhostService";
		for (int i = 0; i < runningServices.size(); i++) {
			if (runningServices.get(i).service.getClassName()
					.equals(serviceName)) {
				// A pid of 0 means the service is listed but has no process, so it is reported as
				// not working.
				if (runningServices.get(i).pid == 0) {
					return false;
				}
				return true;
			}
		}
		// Reached when no running service has this class name.
		return false;
	}

}
