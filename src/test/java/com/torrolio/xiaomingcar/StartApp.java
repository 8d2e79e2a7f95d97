/*
 * Runs the app rather than checking it. It starts the splash, advances the main looper two seconds
 * so the handover can run, and follows into MainActivity. It then prints the title, each bottom
 * tab's text and each drawer entry, marking entries that are not visible as hidden. Apart from
 * follow's own checks it asserts nothing.
 */
package com.torrolio.xiaomingcar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrolio.xiaomingcar.activity.LauchActivity;
import com.torrolio.xiaomingcar.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

/**
 * The start (README): launches LauchActivity under Robolectric, the app's host here, against the backend
 * stand-in, lets the splash hand over to MainActivity and prints what MainActivity shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends TestSupport {

	@Test
	public void start() {
		LauchActivity splash = start(LauchActivity.class, new Intent());
		// These are two seconds of looper time, not wall time, so the splash's delayed start runs
		// at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainActivity main = follow(splash, MainActivity.class);
		settle();
		System.out.println("title: " + text(main, R.id.nav_title));
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.bottomRg);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			System.out.println("tab: " + ((TextView) tabs.getChildAt(i)).getText());
		}
		int[] drawer = {R.id.menu_name, R.id.menu_xiaoming, R.id.menu_mine_info, R.id.menu_order, R.id.menu_notice,
				R.id.menu_redpager, R.id.menu_repair_record, R.id.menu_car_health, R.id.menu_resetting_password,
				R.id.menu_logout};
		for (int id : drawer) {
			View item = main.findViewById(id);
			System.out.println("drawer: " + textOf(item) + (item.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
	}

	/**
	 * Depth-first search for the first non-empty text under a view; a view with no text anywhere
	 * gives an empty string.
	 */
	private static CharSequence textOf(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			CharSequence text = textOf(((ViewGroup) view).getChildAt(i));
			if (text.length() > 0) {
				return text;
			}
		}
		return "";
	}
}
