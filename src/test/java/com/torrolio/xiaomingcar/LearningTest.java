/*
 * Checks the learning tab, saved category state, the embedded web page, company info with its
 * cache, the update dialog, and screens opened only through their own entry points. Each test
 * drives real activities and fragments under Robolectric against the backend held in the shared
 * server field, waiting for its asynchronous answers before asserting. Server state is shared
 * across tests, so the update-version setting is put back after every test. The company test
 * relies on its three launches running in order, because the second one fills the cache that the
 * third one reads.
 */
package com.torrolio.xiaomingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torrolio.xiaomingcar.activity.ArticleActivity;
import com.torrolio.xiaomingcar.activity.CarSchoolDetailActivity;
import com.torrolio.xiaomingcar.activity.CategoryDetailActivity;
import com.torrolio.xiaomingcar.activity.MainActivity;
import com.torrolio.xiaomingcar.activity.WebActivity;
import com.torrolio.xiaomingcar.fragment.DriveLearningFragment;
import com.torrolio.xiaomingcar.fragment.GoodsListPageFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;

/** Learning, articles, web pages, company info, the version check and the screens nothing starts. */
public class LearningTest extends TestSupport {

	/**
	 * Runs after every test and puts the reported version back to 1.0, not forced. Without it, a
	 * later MainActivity start would still see version 2.0 and pop an update dialog that the other
	 * tests do not expect.
	 */
	@After
	public void resetVersion() {
		server.setVersion("1.0", 0);
	}

	@Test
	public void learningTabListsEachCategoryAndOpensAnArticle() {
		// Learning sits behind the third bottom tab, so rbThree has to be clicked before the
		// category list exists.
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.rbThree);
		settle();
		ListView list = (ListView) main.findViewById(R.id.list);
		// The default category is expected to answer with two rows, and the first row carries the
		// first article title.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("机油多久换一次", title(list, 0));
		// Choosing the dynamic category empties the list. It also leaves only that box checked, so
		// the category checkboxes act as a single choice.
		click(main, R.id.academy_dynamic);
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(((CheckBox) main.findViewById(R.id.academy_dynamic)).isChecked());
		assertFalse(((CheckBox) main.findViewById(R.id.academy_info)).isChecked());
		click(main, R.id.academy_upkeep);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("冬季冷车启动要点", title(list, 0));

		// Clicking row 0 of the upkeep category, its only row, should start ArticleActivity for
		// that article. The title is awaited because the article body loads after the screen
		// opens.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ArticleActivity article = follow(main, ArticleActivity.class);
		waitFor(() -> text(article, R.id.tv_article_title).equals("冬季冷车启动要点"));
		assertEquals("王师傅", text(article, R.id.tv_article_name));
		assertEquals("启动后怠速片刻再低速行驶。", text(article, R.id.tv_article_content).trim());
	}

	@Test
	public void chosenCategorySurvivesARestore() {
		// The fragment is hosted in a plain FragmentActivity so that its own state handling is
		// tested without MainActivity around it.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DriveLearningFragment(), "learning").commit();
		settle();
		click(host.get(), R.id.academy_usecar);
		ListView first = (ListView) host.get().findViewById(R.id.list);
		waitFor(() -> first.getAdapter().getCount() == 1);
		Bundle state = new Bundle();
		// State is saved before the activity is torn down. The bundle then carries the fragment
		// under the tag "learning", ready for the rebuild.
		host.saveInstanceState(state).pause().stop().destroy();

		// Building a new host with the saved bundle makes the FragmentManager recreate the
		// fragment itself; nothing adds it again here.
		FragmentActivity restored = Robolectric.buildActivity(FragmentActivity.class).setup(state).get();
		settle();
		Bundle again = new Bundle();
		// Asking the restored fragment to save into a fresh bundle shows what it holds.
		// CurrentType 2 is the value the use-car category left after the restore.
		restored.getSupportFragmentManager().findFragmentByTag("learning").onSaveInstanceState(again);
		assertEquals(2, again.getInt("CurrentType"));
		assertTrue(((CheckBox) restored.findViewById(R.id.academy_usecar)).isChecked());
		// the restored category is fetched again
		ListView list = (ListView) restored.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void webPageLoadsTheEntityUrlAndBackStepsThroughIt() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tv_4);
		WebActivity web = follow(main, WebActivity.class);
		WebView view = (WebView) web.findViewById(R.id.web);
		assertEquals("e代驾", text(web, R.id.nav_title));
		assertEquals("http://h5.edaijia.cn/app/index.html?from=PARTNER_ID", shadowOf(view).getLastLoadedUrl());

		String link = "http://h5.edaijia.cn/app/order.html";
		// A false return means the WebView loads the in-page link itself instead of handing it to
		// another app.
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
		// Two history entries, the start page and the link, give the shadow WebView a page to go
		// back to on the first back press.
		shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
		shadowOf(view).pushEntryToHistory(link);
		// With history left, back steps the WebView back once (one goBack call) and keeps the
		// activity open.
		web.onBackPressed();
		assertFalse(web.isFinishing());
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		// With only the start page left, back is expected to finish the activity.
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	@Test
	public void companyTabShowsTheDetailsAndTheCachedOnesWhenTheRequestFails() {
		// The first request fails with nothing cached yet, so the whole company layout stays
		// hidden.
		server.failNext("getCompany");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.rbFour);
		settle();
		assertEquals(View.GONE, main.findViewById(R.id.layout_all).getVisibility());

		// The second launch succeeds, shows the contact number and fills the cache the third
		// launch needs.
		main = start(MainActivity.class, new Intent());
		click(main, R.id.rbFour);
		MainActivity first = main;
		waitFor(() -> text(first, R.id.tv_company_contact).contains("400-000-0000"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_all).getVisibility());

		// The third request fails again, but the layout is now visible with the cached
		// introduction and contact.
		server.failNext("getCompany");
		main = start(MainActivity.class, new Intent());
		click(main, R.id.rbFour);
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_all).getVisibility());
		assertEquals("小明养车提供上门汽车保养服务。", text(main, R.id.tv_company_introduce).trim());
		assertTrue(text(main, R.id.tv_company_contact).contains("400-000-0000"));
	}

	@Test
	public void updateNowOpensTheDownloadAddress() {
		MainActivity main = startWithVersion("2.0", 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The positive button is expected to start an ACTION_VIEW intent for the download address
		// and to dismiss the dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://carservice.example/download/app.apk", view.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void laterClosesTheDialogAndAForcedUpdateTheApp() {
		// The same flow runs with forced = 0 and forced = 1. The negative button always closes the
		// dialog, but it finishes MainActivity only when the update is forced.
		for (int forced = 0; forced <= 1; forced++) {
			MainActivity main = startWithVersion("2.0", forced);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("下次再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertEquals(forced == 1, main.isFinishing());
		}
	}

	@Test
	public void screensNothingStartsOpenThroughTheirOwnEntries() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		for (Class<?> type : new Class<?>[] {CarSchoolDetailActivity.class, CategoryDetailActivity.class}) {
			// getActivityInfo throws NameNotFoundException for an activity missing from the
			// manifest, so this loop fails the test unless both screens are declared.
			main.getPackageManager().getActivityInfo(new ComponentName(main, type), 0);
		}
		// The static entry takes a WeakReference to the starting activity and is expected to start
		// CarSchoolDetailActivity from it.
		CarSchoolDetailActivity.enterActivity(new WeakReference<>(main));
		CarSchoolDetailActivity school = follow(main, CarSchoolDetailActivity.class);
		assertEquals("小明学堂", text(school, R.id.nav_title));
		click(school, R.id.nav_left);
		assertTrue(school.isFinishing());
		assertFalse(start(CategoryDetailActivity.class, new Intent(main, CategoryDetailActivity.class)).isFinishing());

		// GoodsListPageFragment is placed in a bare host. It is expected to fill its list with 20
		// rows at once, without waiting for a request.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment goods = new GoodsListPageFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, goods).commit();
		settle();
		assertEquals("礼物宝", text(host, R.id.nav_title));
		ListView list = (ListView) host.findViewById(R.id.list);
		assertEquals(20, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getView(0, null, list) != null);
	}

	/** MainActivity started while the stand-in reports this version, once its update dialog shows. */
	private static MainActivity startWithVersion(String version, int forced) {
		server.setVersion(version, forced);
		// The previous latest dialog is kept so the wait below ends only on a newly shown dialog,
		// not on one left over from an earlier test or loop pass.
		AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
		MainActivity main = start(MainActivity.class, new Intent());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
		return main;
	}

	/**
	 * Each learning row view is assumed to be a TextView holding the title. A fresh view is built
	 * for the position, so nothing needs to be scrolled into view.
	 */
	private static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}
}
