/*
 * Drives the custom bus page of the travel tab end to end against the stub server. It covers line
 * lists, line detail with its map and departure picker, booking days and passengers into an unpaid
 * order, suggesting a line, the message board, and the info pages. Each test starts from
 * travelTab, which relaunches the app. Each next screen is built by next from the intent the
 * previous activity started, so helper calls must follow the app's own navigation order. The
 * static helpers are shared with the other custom bus test classes, and orders are checked on the
 * server through CustomBusApi under TOKEN.
 */
package com.zt.cbus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.pelbevo.wbus.AppStart;
import com.zt.cbus.R;
import com.zt.cbus.calendar.NewGridView;
import com.zt.publicmodule.core.Constant.PublicApplication;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.publicmodule.core.widget.LineGridView;
import com.zt.publicmodule.core.widget.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.CustomBusApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom bus page of MainActivity's travel tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomBusBookingTest {

	/** Not handed out by the server, which then files orders under the token itself. */
	static final String TOKEN = "tok-13800001111";

	/** A saved user and token, as LoginActivity leaves them; the booking in hand is static, so emptied. */
	@Before
	public void logIn() {
		// The phone saved here is the one BookingRulesTest uses as the user's own number, which
		// passengers may not repeat.
		User user = new User();
		user.setPhone("13800001111");
		user.setRealName("张三");
		user.setUserId("u1");
		new SettingPreference(DatabaseHelper.getHelper(RuntimeEnvironment.getApplication())).setUser(user);
		WbusPreferences.getInstance().setAuthToken(TOKEN);
		// userMesEtity is static, so without clearing, a previous test's days, passengers and plan
		// would leak into this one.
		PublicApplication.userMesEtity.clearData();
	}

	@Test
	public void linesOfEachKindAndALineWithStationsDeparturesAndMap() throws Exception {
		Activity schedule = open(travelTab(), 0);
		// The first tab's list is kept now and reused after switching tabs and coming back.
		ListView opened = schedule.findViewById(R.id.line_book_listview);
		String lists = text(schedule);
		((ViewGroup) schedule.findViewById(R.id.tab_box)).getChildAt(2).performClick();
		AppStart.settle(800);
		lists += text(schedule);
		for (String name : new String[] { "汉口—光谷", "后湖—光谷软件园", "汉口江滩—光谷广场", "武昌火车站—东湖高新区管委会" }) {
			assertTrue(name + " in " + lists, lists.contains(name));
		}
		((ViewGroup) schedule.findViewById(R.id.tab_box)).getChildAt(0).performClick();
		AppStart.settle(500);
		// Position 1 is the row that calendar also treats as the first line.
		click(opened, 1);
		Activity detail = next(schedule);
		assertTrue(text(detail).contains("后湖—光谷软件园"));
		List<String> stations = new ArrayList<>();
		// Station names are read from the map's markers, in marker order, and compared with the
		// route's five stops in order.
		for (Marker marker : ((MapView) detail.findViewById(R.id.mapView)).getMap().getMapScreenMarkers()) {
			stations.add(marker.getTitle());
		}
		assertEquals(Arrays.asList("后湖大道", "百步亭", "三阳路地铁站", "光谷广场", "光谷软件园"), stations);
		detail.findViewById(R.id.line_detail_price_time).performClick();
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// A slow 400-pixel upward drag on the wheel moves it to a later departure. The sure button
		// confirms it, and the shown time and the plan id in the shared booking state must follow.
		drag(find(picker, WheelPicker.class), 400);
		picker.findViewById(R.id.sure).performClick();
		assertTrue(text(detail).contains("07:40"));
		assertEquals("P1012", PublicApplication.userMesEtity.getPlanId());
	}

	@Test
	public void bookDaysAndPassengersThenSubmitAnUnpaidOrder() throws Exception {
		Activity schedule = open(travelTab(), 0);
		Activity calendar = calendar(schedule, (ListView) schedule.findViewById(R.id.line_book_listview));
		ViewGroup days = find(calendar.getWindow().getDecorView(), NewGridView.class);
		// Starting at child 7, the first three cells that have listeners are tapped; picked counts
		// only those taps.
		for (int i = 7, picked = 0; picked < 3; i++) {
			if (days.getChildAt(i).hasOnClickListeners()) {
				days.getChildAt(i).performClick();
				picked++;
			}
		}
		AppStart.settle(200);
		calendar.findViewById(R.id.line_detail_calendar_ok).performClick();
		Activity passengers = next(calendar);
		// add_btn adds a second passenger row, which is found at index 1 of order_flash_view.
		passengers.findViewById(R.id.add_btn).performClick();
		View second = ((ViewGroup) passengers.findViewById(R.id.order_flash_view)).getChildAt(1);
		((EditText) second.findViewById(R.id.order_name_edit1)).setText("李四");
		((EditText) second.findViewById(R.id.order_phone_edit1)).setText("13800002222");
		((AdapterView<?>) second.findViewById(R.id.order_up_stop_spinner)).setSelection(1);
		// Settling lets the spinner's selection reach its listener before submitting.
		AppStart.settle(200);
		passengers.findViewById(R.id.order_sub_btn).performClick();
		Activity confirm = next(passengers);
		// 3 days × 2 passengers × 8 = 48; neither the day nor the passenger threshold of a
		// discount is reached.
		assertTrue(text(confirm).contains("48.0元"));
		confirm.findViewById(R.id.sub_btn).performClick();
		AppStart.settle(1000);
		CustomBusApi.Order order = lastOrder();
		assertEquals("L101", order.lineId);
		// State "0" is the unpaid state that MyOrderActivityTest also checks.
		assertEquals("0", order.state);
		assertEquals(3, order.dates.size());
		assertEquals("百步亭", order.passengers.get(1).onStop);
		assertEquals("48.00", order.cashAmount);
		// After submitting, the confirm screen opens the order list.
		assertEquals(MyOrderActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void suggestANewLineOnTheMap() throws Exception {
		// Cell 2 must open TravelInvestActivity, or the cast fails.
		TravelInvestActivity invest = (TravelInvestActivity) open(travelTab(), 2);
		List<Marker> stops = ((MapView) invest.findViewById(R.id.mapView)).getMap().getMapScreenMarkers();
		// Marker taps are delivered by calling onMarkerClick directly: the first marker becomes
		// the start and the second the end.
		invest.onMarkerClick(stops.get(0));
		invest.findViewById(R.id.start_button).performClick();
		invest.onMarkerClick(stops.get(1));
		invest.findViewById(R.id.end_button).performClick();
		invest.findViewById(R.id.linetime).performClick();
		// Each time dialog is accepted with its default value.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		invest.findViewById(R.id.lineCheckTime).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		invest.findViewById(R.id.next_button).performClick();
		AppStart.settle(1000);
		assertEquals("提交成功，感谢您参与出行调查", ShadowToast.getTextOfLatestToast());
		// The screen finishes once the success toast is shown.
		assertTrue(invest.isFinishing());
	}

	@Test
	public void messageBoardReadAndAMessageAdded() throws Exception {
		Activity board = open(travelTab(), 6);
		assertTrue(text(board).contains("后湖能否加开一班7点的车？"));
		board.findViewById(R.id.titleSave).performClick();
		Activity add = next(board);
		((EditText) add.findViewById(R.id.message_content)).setText("希望增加晚班车");
		add.findViewById(R.id.sub_btn).performClick();
		AppStart.settle(1000);
		assertTrue(add.isFinishing());
		// A freshly built board loads again from the server, so the new message must be stored
		// there and not only shown.
		Activity again = Robolectric.buildActivity(MessageBoardActivity.class).setup().get();
		AppStart.settle(1000);
		assertTrue(text(again).contains("希望增加晚班车"));
	}

	@Test
	public void passengerNoticesServiceBulletinsAndContact() throws Exception {
		// One launch is reused for cells 3, 4 and 5.
		Activity main = travelTab();
		Activity notices = open(main, 3);
		click((ListView) notices.findViewById(R.id.passengers_listview), 0);
		assertTrue(text(next(notices)).contains("退还"));
		Activity bulletins = open(main, 4);
		click((ListView) bulletins.findViewById(R.id.serice_bull_listview), 0);
		assertTrue(text(next(bulletins)).contains("停运"));
		assertTrue(text(open(main, 5)).contains("13000000001"));
	}

	static CustomBusApi.Order lastOrder() {
		// The last entry of the token's order list is taken as the newest order.
		List<CustomBusApi.Order> orders = CustomBusApi.orders(TOKEN);
		return orders.get(orders.size() - 1);
	}

	static Activity travelTab() throws Exception {
		// launch restarts the stub server and clears the started-service controllers, so each call
		// begins a fresh app.
		Activity main = AppStart.launch();
		main.findViewById(com.pelbevo.wbus.R.id.tab_go_out).performClick();
		AppStart.settle(500);
		return main;
	}

	/** Taps a cell of the custom bus grid and starts what it opens. */
	static Activity open(Activity main, int cell) throws Exception {
		// find returns the first LineGridView in a depth-first walk of the window.
		click(find(main.getWindow().getDecorView(), LineGridView.class), cell);
		return next(main);
	}

	/** The calendar of the first line of a list, at its first departure. */
	static Activity calendar(Activity schedule, ListView lines) throws Exception {
		// Position 1 is the first line. Its detail screen's next_button leads on to the calendar.
		click(lines, 1);
		Activity detail = next(schedule);
		detail.findViewById(R.id.next_button).performClick();
		AppStart.settle(800);
		return next(detail);
	}

	static Activity next(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, so each started screen is built once. A
		// missing one fails and names the source activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the new activity through create to resume with the same intent, then
		// settling lets its network answers arrive.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		AppStart.settle(800);
		return activity;
	}

	static String text(Activity activity) {
		return AppStart.screenText(activity.getWindow().getDecorView());
	}

	static void click(AdapterView<?> list, int position) {
		// A fresh row is built with no convertView and passed with its position and id 0, so the
		// item listener runs even for rows not laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** A slow finger stroke up the view, by so many pixels; Robolectric draws no frames, so the frame's scroll step is run here. */
	static void drag(View view, int pixels) throws Exception {
		// For drag(view, 400): down at y 400, a move to y 0 after 500 ms, and up at y 0 after 1000
		// ms, all at x 10.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, pixels, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 0, 0));
		// Settling lets the fling's scroller run, and computeScroll then applies its position.
		AppStart.settle(500);
		view.computeScroll();
	}

	public static <T extends View> T find(View root, Class<T> type) {
		// Pre-order search, so the root is checked first; returns null when nothing in the tree
		// has the type.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
