/*
 * Shows one tappable image per entry of ScreenGhostService.arrayStyle. A tap stores that entry's
 * index under the "position" key, restarts the service and closes the activity.
 */
package com.bellatia.screenghost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caomobilesdk.controller.DataController;
import com.bellatia.screenghost.services.ScreenGhostService;

public class MainActivity extends Activity {

	/**
	 * Preference key for the chosen style index. It is public and not final, so any code can
	 * reassign it.
	 */
	public static String position = "position";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		final Intent intent = new Intent(this, ScreenGhostService.class);
		for (int i = 0; i < ScreenGhostService.arrayStyle.length; i++) {
			// The listener needs a final copy of the loop counter, and this copy is fixed per
			// image.
			final int index = i;
			ImageView ghost = new ImageView(this);
			ghost.setImageResource(ScreenGhostService.arrayStyle[i]);
			ghost.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					DataController.setData(MainActivity.this, position, index);
					// Stopping a running instance first makes startService create a new one
					// instead of only sending another start to the old one.
					if (ScreenGhostService.isServiceWorked(MainActivity.this)) {
						stopService(intent);
					}
					startService(intent);
					finish();
				}
			});
			layout.addView(ghost);
		}
		setContentView(layout);
	}
}
