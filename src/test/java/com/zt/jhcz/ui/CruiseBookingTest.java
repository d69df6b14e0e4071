/*
 * Robolectric tests of the river-cruise screens from the travel tab: line, ship, station and
 * service pages, comments, booking behind login, and ticket counts checked against the stub
 * server. river opens the page, tile starts a screen from its grid, and follow builds whatever
 * activity was started last, so each step feeds the next. Results between screens, such as after
 * login and payment, are passed on with receiveResult because each activity is built on its own.
 * orderScreen skips the navigation and builds the booking screen directly, so two screens for one
 * line and date can be compared.
 */
package com.zt.jhcz.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelbevo.wbus.AppStart;
import com.zt.jhcz.R;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.util.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The river-cruise page of the travel tab: lines, stations, services, ships, booking online. */
@RunWith(RobolectricTestRunner.class)
public class CruiseBookingTest {

	/** MainActivity on the travel tab's page 两江浏览. */
	static Activity river() throws Exception {
		Activity main = AppStart.launch();
		main.findViewById(R.id.tab_go_out).performClick();
		AppStart.settle(300);
		// The page is reached by its label; the assertion fails if no TextView with that text took
		// the click.
		assertTrue(click(main.getWindow().getDecorView(), "两江浏览"));
		AppStart.settle(300);
		return main;
	}

	static Activity tile(Activity main, int position) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.cruise_gridlist);
		// getChildAt takes the index among laid-out children, which equals the adapter position
		// only while the grid is not scrolled.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return follow(main);
	}

	/** Builds the activity that the app started last, and lets its requests answer. */
	static Activity follow(Activity from) throws Exception {
		// There is no polling here: the start must already have happened when this is called, or
		// the assertion fails and names the source activity.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, next);
		Activity to = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// The longer settle lets the new screen's requests answer before its text is read.
		AppStart.settle(1000);
		return to;
	}

	static boolean click(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			// performClick returns false when no click listener is set, so the search goes on past
			// a matching label that cannot be clicked.
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static String text(Activity activity) {
		return AppStart.screenText(activity.getWindow().getDecorView());
	}

	/** Saves the user as LoginActivity does (phone "" is nobody logged in). */
	static void savedUser(String phone) {
		User user = new User();
		user.setPhone(phone);
		// The password is the digest of "123456", the same password typed on the login screen in
		// the booking test.
		user.setPassword(MD5.getMD5("123456"));
		new SettingPreference(DatabaseHelper.getHelper(RuntimeEnvironment.getApplication())).setUser(user);
	}

	/** The booking screen as a line's detail opens it. */
	static Activity orderScreen(String lineId, String lineName, String price) throws Exception {
		// Starting StubServer and initializing NetApi here lets the screen make requests without
		// going through AppStart.launch.
		StubServer.start();
		NetApi.init(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CruiseOnlineOrderActivity.class)
				.putExtra("lineId", lineId).putExtra("lineName", lineName).putExtra("shipsPrice", price);
		return Robolectric.buildActivity(CruiseOnlineOrderActivity.class, intent).setup().get();
	}

	/** Picks the date in the screen's date dialog; the tickets left come back from the server. */
	static void pickDate(Activity order, LocalDate day) throws Exception {
		order.findViewById(R.id.order_date).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so March is passed as month 2.
		dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settling lets the server answer with the tickets left for that day.
		AppStart.settle(1000);
	}

	static void tickets(Activity order, int count) {
		// The count starts at one ticket, so plus is pressed count − 1 times: 3 gives two presses
		// and 41 gives forty, while 1 or less presses nothing.
		while (count-- > 1) {
			order.findViewById(R.id.order_ticket_plus).performClick();
		}
	}

	@Test
	public void linesLineDetailCommentsAndAddAComment() throws Exception {
		Activity lines = tile(river(), 0);
		ListView list = (ListView) lines.findViewById(R.id.xListView);
		assertTrue(text(lines), text(lines).contains("两江四岸日游\n120元/人"));
		list.performItemClick(list.getChildAt(1), 1, 0); // 0 is the pull-to-refresh header
		Activity detail = follow(lines);
		String shown = text(detail);
		assertTrue(shown, shown.contains("长江明珠号") && shown.contains("武汉关码头\n") && shown.contains("中华路码头\n"));
		Button book = (Button) detail.findViewById(R.id.go_order_btn);
		Rect whole = new Rect();
		// The booking button must be fully on screen: its visible rectangle must be as tall as the
		// button, and the button no shorter than its minimum height.
		assertTrue(book.getHeight() + "px", book.getGlobalVisibleRect(whole) && whole.height() == book.getHeight()
				&& book.getHeight() >= book.getMinHeight());
		assertEquals("在线预订", book.getText().toString());

		detail.findViewById(R.id.comment_linear).performClick();
		Activity comments = follow(detail);
		assertTrue(text(comments), text(comments).contains("136****5432\n风景不错"));
		// The user is saved just before posting; the new comment then appears under the masked
		// phone 138****0000.
		savedUser("13800000000");
		((RatingBar) comments.findViewById(R.id.comment_rating)).setRating(4);
		((EditText) comments.findViewById(R.id.comment_edit)).setText("夜景很美，值得再来");
		comments.findViewById(R.id.comment_submit_btn).performClick();
		AppStart.settle(1000);
		assertTrue(text(comments), text(comments).contains("138****0000\n夜景很美，值得再来"));
	}

	@Test
	public void shipWithItsLinesStationAndServicePages() throws Exception {
		Activity main = river();
		Activity ships = tile(main, 2);
		ListView list = (ListView) ships.findViewById(R.id.xListView);
		// Row index 1 again, since row 0 of the list is the pull-to-refresh header.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity ship = follow(ships);
		assertTrue(text(ship), text(ship).contains("三层观光游轮") && text(ship).contains("两江四岸日游"));
		assertTrue(click(ship.getWindow().getDecorView(), "天兴洲生态游"));
		Activity line = follow(ship);
		GridView stations = (GridView) line.findViewById(R.id.line_detail_gridview);
		// Station child 2 is clicked directly and settled before follow, because follow expects
		// the start to have happened already.
		stations.getChildAt(2).performClick();
		AppStart.settle(300);
		Activity station = follow(line);
		assertTrue(text(station), text(station).contains("天兴洲码头") && text(station).contains("江心岛码头"));

		Activity services = tile(main, 1);
		assertTrue(text(services), text(services).contains("江上婚礼"));
		list = (ListView) services.findViewById(R.id.xListView);
		list.performItemClick(list.getChildAt(2), 2, 0);
		Activity service = follow(services);
		assertTrue(text(service), text(service).contains("亲子研学") && text(service).contains("6到12岁"));
	}

	@Test
	public void bookOnlineAfterLoggingInThenPaymentAnswersUnpaid() throws Exception {
		// With nobody logged in, the booking button opens the login screen instead of the order
		// screen.
		savedUser("");
		Activity lines = tile(river(), 0);
		ListView list = (ListView) lines.findViewById(R.id.xListView);
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity detail = follow(lines);
		detail.findViewById(R.id.go_order_btn).performClick();
		Activity login = follow(detail);
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		AppStart.settle(1000);
		assertTrue(login.isFinishing());
		// The login screen's result is handed to the detail by hand, and the detail then starts
		// the order screen.
		shadowOf(detail).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);

		Activity order = follow(detail);
		LocalDate day = LocalDate.now().plusDays(5);
		pickDate(order, day);
		assertTrue(text(order), text(order).contains("余票120张"));
		// Three tickets at 120元 each give the 360元 total.
		tickets(order, 3);
		assertTrue(text(order), text(order).contains("360元"));
		order.findViewById(R.id.submit_order_btn).performClick();
		AppStart.settle(1000);
		Activity payment = follow(order);
		assertTrue(text(payment), text(payment).contains("两江四岸日游 " + day + " 3张\n360元"));
		payment.findViewById(R.id.pay_btn).performClick();
		AppStart.settle(1000);
		// The stub payment fails and the payment screen finishes; its result, sent to the order
		// screen, makes that screen start the orders list, where the booking shows as 待支付.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(payment.isFinishing());

		shadowOf(order).receiveResult(payment.getIntent(), shadowOf(payment).getResultCode(), null);
		Activity orders = follow(order);
		assertTrue(text(orders), text(orders).contains("两江四岸日游\n待支付\n乘船日期：" + day + "\n3张\n360元"));
	}

	@Test
	public void passengerNoticeAndContactUs() throws Exception {
		Activity main = river();
		Activity notice = tile(main, 4);
		assertTrue(text(notice), text(notice).contains("购票须知\n退改说明\n安全须知\n随身物品"));
		notice.findViewById(R.id.first_layout).performClick();
		Activity page = follow(notice);
		assertTrue(text(page).contains("购票须知"));
		// The notice page is loaded into the WebView as data with a base URL, so its content is
		// read from that call rather than fetched.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("30分钟"));
		Activity contact = tile(main, 5);
		assertTrue(text(contact).contains("联系我们"));
		// The contact page is checked by the exact URL handed to the WebView, trailing question
		// mark included.
		assertEquals("http://dz.citybus.example/gjdz/jhcz/json/contactUs.do?",
				shadowOf((WebView) contact.findViewById(R.id.life_webview)).getLastLoadedUrl());
	}

	/** Left = the ship's busload less the tickets held; the screen and then the server refuse more. */
	@Test
	public void ticketsLeftAreTheBusloadLessTheTicketsHeld() throws Exception {
		savedUser("13800000000");
		LocalDate day = LocalDate.now().plusDays(10);
		// Two booking screens for the same line and day: this one keeps its count of 40 while the
		// other takes the tickets.
		Activity stale = orderScreen("l4", "汉江两岸游", "50");
		pickDate(stale, day);
		assertTrue(text(stale), text(stale).contains("余票40张"));

		Activity order = orderScreen("l4", "汉江两岸游", "50");
		pickDate(order, day);
		// 41 tickets exceed the 40 left, so the screen refuses with its own toast and starts
		// nothing; one ticket fewer, 40, goes through.
		tickets(order, 41);
		order.findViewById(R.id.submit_order_btn).performClick();
		AppStart.settle(1000);
		assertEquals("余票不足", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(order).getNextStartedActivity());
		order.findViewById(R.id.order_ticket_minus).performClick();
		order.findViewById(R.id.submit_order_btn).performClick();
		AppStart.settle(1000);
		assertNotNull(shadowOf(order).getNextStartedActivity());

		// The stale screen still shows 40 left, but 40 − 40 held leaves 0, so the server refuses
		// its order and reports the count left; picking the day again refreshes the display to 0.
		stale.findViewById(R.id.submit_order_btn).performClick();
		AppStart.settle(1000);
		assertEquals("余票不足，剩余0张", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(stale).getNextStartedActivity());
		pickDate(stale, day);
		assertTrue(text(stale), text(stale).contains("余票0张"));
	}
}
