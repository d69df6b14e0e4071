/*
 * Robolectric tests of the chartered-car screens reached from the travel tab, plus static helpers
 * that SpecialOrderDetailActivityTest reuses. logIn writes the user into SettingPreference, and
 * that saved phone decides whether a grid tile opens the booking form or LoginActivity, so it must
 * be written before the tile is clicked. carPage yields the main activity and click starts a
 * screen from the grid. next builds that started screen, and book fills and submits the form,
 * returning the order detail. Screens are checked through their visible text and the latest toast.
 */
package com.zt.dbus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelbevo.wbus.AppStart;
import com.zt.dbus.R;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.User;
import com.zt.wbus.ui.LoginActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chartered car from the travel tab: booking and its form's checks, passenger notices, service bulletins. */
@RunWith(RobolectricTestRunner.class)
public class SpecialBookActivityTest {

	/** Saves the seeded user as LoginActivity does; an empty phone is what the app reads as logged out. */
	static void logIn(String phone) {
		User user = new User();
		user.setPhone(phone);
		user.setPassword("e14fcd72fc01736928c70c08a0328de5");
		// The real name is what the detail shows beside the phone, as "张三  13800000000" in the
		// booking test.
		user.setRealName("张三");
		new SettingPreference(DatabaseHelper.getHelper(RuntimeEnvironment.getApplication())).setUser(user);
	}

	/** MainActivity, 出行 tab, header tab 定制专车: the activity that holds the chartered-car grid. */
	static Activity carPage() throws Exception {
		Activity main = AppStart.launch();
		main.findViewById(R.id.tab_go_out).performClick();
		// Settling after the tab click lets the travel tab lay out its header tabs before they are
		// searched by label.
		AppStart.settle(200);
		// If no view carries that label, byText returns null and the click throws
		// NullPointerException.
		byText(main.getWindow().getDecorView(), "定制专车").performClick();
		AppStart.settle(200);
		return main;
	}

	/**
	 * No row view is passed; position and id are both the tile index, and the tests use tile 0 for
	 * booking, 1 for my requests, 3 for contact, 4 for notices and 5 for bulletins.
	 */
	static void click(Activity main, int item) {
		((GridView) main.findViewById(R.id.specialcar_gridlist)).performItemClick(null, item, item);
	}

	/** Builds the screen that the activity starts (waiting for the server's answer first, if need be). */
	static Activity next(Activity from) throws Exception {
		// Polls up to 100 rounds of settle(50) for an activity start, since a tap may first wait
		// on a server reply; if none comes, intent stays null and getComponent throws
		// NullPointerException.
		Intent intent;
		for (int i = 0; (intent = shadowOf(from).getNextStartedActivity()) == null && i < 100; i++) {
			AppStart.settle(50);
		}
		// setup() takes the screen through create, start, resume and visible with the started
		// intent, so its extras reach it; settle(600) then lets its first requests answer.
		Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		AppStart.settle(600);
		return next;
	}

	/** Fills the form (first day and time offered, 汉口 to 武昌, 9 people, 19座中巴), sends it: the detail that opens. */
	static Activity book(Activity form) throws Exception {
		// Each picker confirms its dialog's preset value, which the booking test expects to be a
		// day after today.
		pick(form, R.id.use_car_date);
		pick(form, R.id.use_car_time);
		type(form, R.id.start_address, "汉口");
		type(form, R.id.end_address, "武昌");
		type(form, R.id.passenger_num, "9");
		((Spinner) form.findViewById(R.id.car_type_spinner)).setSelection(1);
		form.findViewById(R.id.special_book_submit).performClick();
		return next(form);
	}

	/** Clicks the view and confirms the date or time dialog that it opens. */
	static void pick(Activity a, int id) throws Exception {
		// The latest dialog must be an AlertDialog, or the cast fails; its positive button accepts
		// whatever value the dialog was opened with.
		a.findViewById(id).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.settle(50);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String screen(Activity a) {
		return AppStart.screenText(a.getWindow().getDecorView());
	}

	/**
	 * Depth-first search in child order that returns the first TextView whose text equals the
	 * label; contentEquals compares characters, so styled text matches too.
	 */
	static View byText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = byText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void bookAfterLoggingInAndTheServerKeepsTheRequest() throws Exception {
		// With an empty phone the app counts as logged out, so tile 0 starts LoginActivity instead
		// of the form.
		logIn("");
		Activity main = carPage();
		click(main, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		logIn("13800000000");
		click(main, 0);
		Activity form = next(main);
		Activity detail = book(form);
		// A successful submit finishes the form, and the detail opened from it carries the new
		// order's id as the orderId extra.
		assertTrue(form.isFinishing());
		String text = screen(detail);
		String id = detail.getIntent().getStringExtra("orderId");
		// The detail must show the id, the unpaid state, the car type, both addresses, the saved
		// name and phone, and the 1500元 price.
		for (String shown : new String[] { id, "待付款", "19座中巴", "汉口", "武昌", "张三  13800000000", "1500元" }) {
			assertTrue(shown + " in " + text, text.contains(shown));
		}
		assertEquals("9", ((TextView) detail.findViewById(R.id.detail_passenger)).getText().toString());
		String day = ((TextView) detail.findViewById(R.id.detail_use_date)).getText().toString();
		assertTrue(day, LocalDate.parse(day).isAfter(LocalDate.now()));
	}

	@Test
	public void formIsCheckedInTheOrderOfItsFields() throws Exception {
		AppStart.launch();
		logIn("13800000000");
		// Only onCreate runs here, so the car types that the form loads have not arrived when the
		// first submit is checked.
		ActivityController<SpecialBookActivity> controller = Robolectric.buildActivity(SpecialBookActivity.class).create();
		Activity form = controller.get();
		submit(form, "请选择车型"); // the car types have not come yet
		// Finishing the lifecycle and settling lets the car types load, so the check moves on to
		// the date.
		controller.start().postCreate(null).resume().visible();
		AppStart.settle(600);
		submit(form, "请选择用车日期");
		pick(form, R.id.use_car_date);
		// A second date row confirmed with the same preset makes the two dates equal, which gives
		// the duplicate message; minus removes that row again.
		form.findViewById(R.id.add_use_car_date).performClick();
		pick(form, R.id.use_car_date_two_linear);
		submit(form, "用车日期不能重复");
		form.findViewById(R.id.use_car_date_minus).performClick();
		submit(form, "请选择出发时间");
		pick(form, R.id.use_car_time);
		submit(form, "请输入出发地");
		type(form, R.id.start_address, "汉口");
		submit(form, "请输入目的地");
		type(form, R.id.end_address, "武昌");
		submit(form, "请输入乘车人数");
		// A count of 0 is refused with the same message as an empty count.
		type(form, R.id.passenger_num, "0");
		submit(form, "请输入乘车人数");
		type(form, R.id.passenger_num, "3");
		// A blank contact name is refused first; after a name is given, a seven-digit phone fails
		// the phone check.
		contact(form, "", "13800000000");
		submit(form, "请填写联系人");
		contact(form, "李四", "1380000");
		submit(form, "请输入正确的联系电话");
	}

	private static void submit(Activity form, String toast) {
		form.findViewById(R.id.special_book_submit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void contact(Activity form, String name, String phone) {
		// Opens the contact dialog, fills both fields and confirms with dialog_btn02.
		form.findViewById(R.id.link_man).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_name)).setText(name);
		((EditText) dialog.findViewById(R.id.input_phone)).setText(phone);
		dialog.findViewById(R.id.dialog_btn02).performClick();
	}

	@Test
	public void passengerNoticesServiceBulletinsAndContactUs() throws Exception {
		// Tile 4 opens the notices and tile 5 the bulletins; each is built with next and checked
		// by its text.
		Activity main = carPage();
		click(main, 4);
		String notices = screen(next(main));
		assertTrue(notices, notices.contains("购票须知") && notices.contains("退票说明"));
		click(main, 5);
		String bulletins = screen(next(main));
		assertTrue(bulletins, bulletins.contains("节假日停运通知"));
		click(main, 3);
		// Robolectric's WebView fetches nothing, so the test reads the last URL the WebView was
		// given and downloads that page itself, decoding it as UTF-8.
		URL contact = new URL(shadowOf((WebView) next(main).findViewById(R.id.life_webview)).getLastLoadedUrl());
		String page = new String(contact.openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("专车服务热线"));
	}
}
