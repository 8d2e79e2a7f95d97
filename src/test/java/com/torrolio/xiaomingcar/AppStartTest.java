/*
 * Starts the app from the splash or main screen against the test backend, whose advertised version
 * decides whether an update dialog appears; resetVersion puts it back to 1.0 so later tests see no
 * dialog.
 */
package com.torrolio.xiaomingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torrolio.xiaomingcar.activity.LauchActivity;
import com.torrolio.xiaomingcar.activity.MainActivity;
import com.torrolio.xiaomingcar.fragment.HomePageFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class AppStartTest extends TestSupport {

	@After
	public void resetVersion() {
		server.setVersion("1.0", 0);
	}

	@Test
	public void splashOpensMainWithHomeTabAndDrawerWithoutUpdateDialog() {
		server.setVersion("1.0", 0);
		LauchActivity splash = start(LauchActivity.class, new Intent());
		// The splash hands over to main within two seconds of main-looper time, so the clock is
		// advanced instead of waited on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		MainActivity main = follow(splash, MainActivity.class);
		settle();
		assertEquals("小明养车", text(main, R.id.nav_title));
		// Tag 0 is the first tab, which must hold the home page.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof HomePageFragment);
		assertEquals("请登录", text(main, R.id.menu_name));
		assertEquals(View.GONE, main.findViewById(R.id.menu_logout).getVisibility());
		assertNotNull(main.findViewById(R.id.menu_order));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anotherVersionShowsTheUpdateDialog() {
		server.setVersion("2.0", 0);
		MainActivity main = start(MainActivity.class, new Intent());
		// The version check answers asynchronously, so the dialog is awaited; the home tab still
		// loads beneath it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof HomePageFragment);
	}
}
