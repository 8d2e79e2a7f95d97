/*
 * Tests the tax and fee reminder screen and the date setting screen it opens. The reminder screen
 * is built through its own ActivityController. That lets the test later take it through pause,
 * stop, restart and resume, which stands for coming back from the setting screen. What the screen
 * reloads then decides both whether it opens the setting screen again and what its rows show.
 * Dates are entered through the real DatePickerDialog in pick, and the days left are checked
 * against offsets from today.
 */
package com.torrolio.xiaomingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torrolio.xiaomingcar.activity.LookCardActivity;
import com.torrolio.xiaomingcar.activity.MainActivity;
import com.torrolio.xiaomingcar.activity.member.LoginActivity;
import com.torrolio.xiaomingcar.activity.taxation.TaxesDateSettingActivity;
import com.torrolio.xiaomingcar.activity.taxation.TaxesRemindActivity;
import com.torrolio.xiaomingcar.vo.CredentialEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The tax and fee reminders and their date setting. */
public class TaxTest extends TestSupport {

	/**
	 * Without a login, the reminder entry starts LoginActivity. For a user with no dates, the
	 * reminder screen reports a failed fetch, hides its rows and opens the setting screen by
	 * itself, which starts with empty fields.
	 */
	@Test
	public void remindersNeedLoginAndWithoutDatesOpenTheSettingScreen() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tv_2);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the second seed user has no dates yet
		logIn("13900139000", "654321");
		click(main, R.id.tv_2);
		ActivityController<TaxesRemindActivity> remindController = Robolectric.buildActivity(TaxesRemindActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		TaxesRemindActivity remind = remindController.get();
		// peek leaves the intent queued, so follow below can still take the setting screen.
		waitFor(() -> shadowOf(remind).peekNextStartedActivity() != null);
		assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, remind.findViewById(R.id.layout_container).getVisibility());
		TaxesDateSettingActivity setting = follow(remind, TaxesDateSettingActivity.class);
		settle();
		assertEquals("", text(setting, R.id.tv_taxation_date_1));

		// Back without saving: the reminders stay open instead of sending the user there again.
		remindController.pause().stop().restart().resume();
		settle();
		assertNull(shadowOf(remind).getNextStartedActivity());
	}

	@Test
	public void datesSetShowTheirDaysLeftOnTheReminders() throws Exception {
		CredentialEntity me = logIn();
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tv_2);
		ActivityController<TaxesRemindActivity> remindController = Robolectric.buildActivity(TaxesRemindActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		TaxesRemindActivity remind = remindController.get();
		assertEquals(me.getMobile(), text(remind, R.id.tv_phone));
		settle();
		// Discards whatever the screen started while loading, so the follow after the click finds
		// the setting screen that the click opened.
		shadowOf(remind).getNextStartedActivity();
		click(remind, R.id.tv_setting_date);
		TaxesDateSettingActivity setting = follow(remind, TaxesDateSettingActivity.class);
		settle();

		click(setting, R.id.iv_taxation_3);
		Intent help = shadowOf(setting).getNextStartedActivity();
		assertEquals(LookCardActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(3, help.getIntExtra("type", 0));

		LocalDate today = LocalDate.now();
		pick(setting, R.id.tv_taxation_date_1, today.plusDays(30));
		pick(setting, R.id.tv_taxation_date_2, today.minusDays(3));
		pick(setting, R.id.tv_taxation_date_3, today.plusDays(100));
		pick(setting, R.id.tv_taxation_date_4, today);
		click(setting, R.id.btn_submit);
		assertEquals("请您先填写行驶证注册日期", ShadowToast.getTextOfLatestToast());
		// Four years back, ten days ahead: the next anniversary is ten days off, and row
		// tv_taxation_2 is expected to show 10 days.
		LocalDate registered = today.plusDays(10).minusYears(4);
		pick(setting, R.id.tv_taxation_date_5, registered);
		// The field shows year-month-day without zero padding; month 3, for example, is shown as
		// 3, not 03.
		assertEquals(registered.getYear() + "-" + registered.getMonthValue() + "-" + registered.getDayOfMonth(),
				text(setting, R.id.tv_taxation_date_5));
		type(setting, R.id.ed_taxation_date_6, "5");
		click(setting, R.id.btn_submit);
		waitFor(setting::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		remindController.pause().stop().restart().resume();
		waitFor(() -> remind.findViewById(R.id.layout_container).getVisibility() == View.VISIBLE);
		// Setting fields do not map to rows in order: date 1 goes to row 1, the registration date
		// to row 2, date 2 to row 3, date 3 to row 4 and date 4 to row 5. A past date shows a
		// negative count and the overdue state.
		assertRow(remind, R.id.tv_taxation_1, "年审", "30天", "到期");
		assertRow(remind, R.id.tv_taxation_2, "车船税", "10天", "到期");
		assertRow(remind, R.id.tv_taxation_3, "交强险", "-3天", "逾期");
		assertRow(remind, R.id.tv_taxation_4, "商业险", "100天", "到期");
		assertRow(remind, R.id.tv_taxation_5, "驾驶证", "0天", "到期");

		// the setting screen shows the stored dates again, the registration date in its own row
		click(remind, R.id.tv_setting_date);
		TaxesDateSettingActivity again = follow(remind, TaxesDateSettingActivity.class);
		waitFor(() -> !text(again, R.id.tv_taxation_date_1).isEmpty());
		assertEquals(text(setting, R.id.tv_taxation_date_5), text(again, R.id.tv_taxation_date_5));
		assertEquals("5", text(again, R.id.ed_taxation_date_6));
	}

	/**
	 * Opens a row's date dialog and sets the date, subtracting one from the month because
	 * DatePicker months are zero-based. It then confirms and idles so the choice reaches the
	 * field.
	 */
	private static void pick(TaxesDateSettingActivity setting, int row, LocalDate date) {
		click(setting, row);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertRow(TaxesRemindActivity remind, int row, String name, String days, String state) {
		View view = remind.findViewById(row);
		assertEquals(name, text(view, R.id.tv_taxation_name));
		assertEquals(days, text(view, R.id.tv_taxation_day));
		assertEquals(state, text(view, R.id.tv_taxation_date_info));
	}

	/**
	 * Same as TestSupport.text but for any view, so fields inside one reminder row can be read.
	 */
	private static String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}
}
