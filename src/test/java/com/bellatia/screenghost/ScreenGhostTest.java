/*
 * Robolectric tests for the style picker and ScreenGhostService. listService fakes the
 * ActivityManager's running-service list, and added finds views the service put on the window
 * manager. The tests check that a pick restarts the service with the chosen image, that the
 * service's dot exits the process and the service is stopped and its views removed on destroy, and
 * that a listed service with pid 0 counts as not running.
 */
package com.bellatia.screenghost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.*;
import android.view.View;
import android.widget.*;

import com.bellatia.screenghost.services.ScreenGhostService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ScreenGhostTest {

	private Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Replaces the whole fake service list with one ScreenGhostService entry carrying the given
	 * pid.
	 */
	private void listService(int pid) {
		RunningServiceInfo info = new RunningServiceInfo();
		info.service = new ComponentName(mContext, ScreenGhostService.class);
		info.pid = pid;
		shadowOf(mContext.getSystemService(ActivityManager.class)).setServices(java.util.List.of(info));
	}

	/**
	 * Gives the first window-manager view of the given type, or null if there is none.
	 */
	private <T> T added(Class<T> type) {
		return type.cast(Shadow.<ShadowWindowManagerImpl>extract(mContext.getSystemService(
				Context.WINDOW_SERVICE)).getViews().stream().filter(type::isInstance).findFirst().orElse(null));
	}

	/**
	 * Gives the drawable resource id of the first added ImageView.
	 */
	private int ghostShown() {
		return shadowOf(added(ImageView.class).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsGhostsAndPickRestartsService() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		LinearLayout ghosts = (LinearLayout) shadowOf(activity).getContentView();
		assertEquals(5, ghosts.getChildCount());
		// A nonzero pid makes isServiceWorked report running, so the click takes the
		// stop-then-start branch.
		listService(7);
		ghosts.getChildAt(3).performClick();
		assertNotNull(shadowOf(activity).getNextStoppedService());
		assertNotNull(shadowOf(activity).getNextStartedService());
		assertTrue(activity.isFinishing());
		Robolectric.setupService(ScreenGhostService.class);
		// Index 3 was stored by the click, so arrayStyle[3] must be ghost_long_hair.
		assertEquals(R.drawable.ghost_long_hair, ghostShown());
	}

	@Test
	public void hauntShowsGhostAndDotThatStopsAndExitsUntilDestroyedOnce() {
		ScreenGhostService service = Robolectric.setupService(ScreenGhostService.class);
		// Nothing was stored in this test, so the service shows ghost_lady.
		assertEquals(R.drawable.ghost_lady, ghostShown());
		Button dot = added(Button.class);
		// The empty checkPermission allows setting and clearing the manager. checkExit throws so
		// the dot's exit surfaces as an exception instead of ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException();
			}
		});
		try {
			assertThrows(SecurityException.class, dot::performClick);
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
		service.onDestroy();
		// After destroy, no view of any type remains on the window manager.
		assertNull(added(View.class));
		// A second destroy must not throw.
		service.onDestroy();
	}

	@Test
	public void serviceWorksOnlyWithLivePid() {
		assertFalse(ScreenGhostService.isServiceWorked(mContext));
		listService(0);
		assertFalse(ScreenGhostService.isServiceWorked(mContext));
	}
}
