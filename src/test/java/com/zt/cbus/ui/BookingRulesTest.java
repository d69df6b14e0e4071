/*
 * Tests the rules that custom bus booking rests on, against the stub server: which calendar days
 * are open, how the total and the best discount come out, and which passenger entries the
 * passenger screen rejects. The server's today is pinned through a system property that @After
 * clears. Screens are driven through CustomBusBookingTest's static helpers. The price test skips
 * the calendar and passenger screens by writing the shared booking state in
 * PublicApplication.userMesEtity directly.
 */
package com.zt.cbus.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pelbevo.wbus.AppStart;
import com.zt.cbus.R;
import com.zt.cbus.calendar.NewGridView;
import com.zt.publicmodule.core.Constant.PublicApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.CustomBusApi;

import static com.zt.cbus.ui.CustomBusBookingTest.calendar;
import static com.zt.cbus.ui.CustomBusBookingTest.find;
import static com.zt.cbus.ui.CustomBusBookingTest.lastOrder;
import static com.zt.cbus.ui.CustomBusBookingTest.next;
import static com.zt.cbus.ui.CustomBusBookingTest.open;
import static com.zt.cbus.ui.CustomBusBookingTest.text;
import static com.zt.cbus.ui.CustomBusBookingTest.travelTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What booking a custom bus rests on: the days on sale, the price with its discount, the passenger checks. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

	@Before
	public void logIn() {
		// Reuses the other class's @Before, so the same saved user, token and emptied booking
		// apply here.
		new CustomBusBookingTest().logIn();
	}

	@After
	public void realDate() {
		// Without clearing, the pinned date would carry over to later tests in the same JVM.
		System.clearProperty("stub.server.date");
	}

	/** Friday 2024-04-26: from tomorrow, 30 days (a new line: 14 days from its start in 14 days), weekdays, not May 1 to 3. */
	@Test
	public void theCalendarOpensTheBookableDaysOnly() throws Exception {
		// The expected day list below is built by hand for this pinned date.
		System.setProperty("stub.server.date", "2024-04-26");
		Activity schedule = open(travelTab(), 0);
		GridView grid = find(calendar(schedule, list(schedule, ScheduleListFragment.class)).getWindow().getDecorView(), NewGridView.class);
		List<Object> open = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Only open cells get click listeners, so the listener tells open from closed. Child
			// index i is read as adapter position i.
			if (grid.getChildAt(i).hasOnClickListeners()) {
				open.add(grid.getItemAtPosition(i));
			}
		}
		// The expected list has two days first, then weekdays from 6 to 24; d % 7 equal to 4 or 5
		// drops the weekend pairs (4/5, 11/12, 18/19). That gives 2 + 15 = 17 days.
		List<Object> days = new ArrayList<>(Arrays.asList("2024-04-29", "2024-04-30"));
		for (int d = 6; d <= 24; d++) {
			if (d % 7 != 4 && d % 7 != 5) { // 4 May is a Saturday
				days.add(String.format("2024-05-%02d", d));
			}
		}
		assertEquals(days, open);

		// For the future line the calendar preselects days instead: indices 7 to 16 of the
		// expected list, the ten weekdays of its last two weeks.
		grid = find(calendar(schedule, list(schedule, FutureLineListFragment.class)).getWindow().getDecorView(), NewGridView.class);
		assertEquals(days.subList(7, 17), PublicApplication.userMesEtity.getUserSelectGoList());
		// None of that calendar's cells is tappable.
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertFalse(grid.getChildAt(i).hasOnClickListeners());
		}
	}

	/** Total: 8 yuan a seat a day; discounts: 20 days 0.8, 5 days 0.9, 3 passengers 0.95, the best one taken. */
	@Test
	public void priceAndDiscount() throws Exception {
		// A second pinned date, for the month the price cases draw their days from.
		System.setProperty("stub.server.date", "2024-03-01");
		Activity schedule = open(travelTab(), 0);
		calendar(schedule, list(schedule, ScheduleListFragment.class));
		List<String> march = new ArrayList<>();
		// Days 4 to 29 less the six weekend days give exactly 20 weekdays, which is enough for the
		// largest case.
		for (int d = 4; d <= 29; d++) {
			if (d % 7 != 2 && d % 7 != 3) { // 2 March is a Saturday
				march.add(String.format("2024-03-%02d", d));
			}
		}
		// Each case is days, passengers, shown total, discount name and cash amount at 8 a seat a
		// day. 3×2×8 = 48 has no discount. 5×1×8 = 40 × 0.9 = 36. 1×3×8 = 24 × 0.95 = 22.80.
		// 20×3×8 = 480, where 0.8 beats 0.95, gives 384.
		Object[][] cases = { { 3, 2, "48.0元", "", "48.00" }, { 5, 1, "40.0元", "多日优惠", "36.00" },
				{ 1, 3, "24.0元", "结伴出行", "22.80" }, { 20, 3, "480.0元", "月卡优惠", "384.00" } };
		for (Object[] c : cases) {
			// Takes the first n weekdays for the case.
			String shown = confirmAndSubmit(march.subList(0, (int) c[0]), (int) c[1]);
			assertTrue(shown, shown.contains((String) c[2]) && shown.contains((String) c[3]));
			// lastOrder reads the orders filed under the token that logIn saved.
			CustomBusApi.Order order = lastOrder();
			assertEquals(c[3], order.discountName);
			assertEquals(c[4], order.cashAmount);
		}
	}

	@Test
	public void passengersNeedANameAndTheirOwnMobileAtMostFive() throws Exception {
		Activity schedule = open(travelTab(), 0);
		Activity calendar = calendar(schedule, list(schedule, ScheduleListFragment.class));
		NewGridView grid = find(calendar.getWindow().getDecorView(), NewGridView.class);
		// performClick returns true only when a listener ran, so the empty loop stops on the first
		// open cell from child 7 on.
		for (int i = 7; !grid.getChildAt(i).performClick(); i++) { // the first open day
		}
		AppStart.settle(200);
		calendar.findViewById(R.id.line_detail_calendar_ok).performClick();
		Activity passengers = next(calendar);
		passengers.findViewById(R.id.add_btn).performClick();
		// After add_btn the passenger container holds a second row at index 1; its fields are the
		// ones varied.
		ViewGroup second = (ViewGroup) ((ViewGroup) passengers.findViewById(R.id.order_flash_view)).getChildAt(1);
		// The cases are an empty name, a ten-digit number, and the logged-in user's own number.
		// Each must raise its toast and start no screen.
		String[][] wrong = { { "", "13800002222", "姓名或号码存在空" }, { "李四", "1380000222", "存在错误的手机号码" },
				{ "李四", "13800001111", "不能存在相同的手机号码" } };
		for (String[] w : wrong) {
			((EditText) second.findViewById(R.id.order_name_edit1)).setText(w[0]);
			((EditText) second.findViewById(R.id.order_phone_edit1)).setText(w[1]);
			passengers.findViewById(R.id.order_sub_btn).performClick();
			assertEquals(w[2], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(passengers).getNextStartedActivity());
		}
		((EditText) second.findViewById(R.id.order_phone_edit1)).setText("13800002222");
		passengers.findViewById(R.id.order_sub_btn).performClick();
		assertEquals(CommonOrderDetailActivity.class.getName(), shadowOf(passengers).getNextStartedActivity().getComponent().getClassName());
		// Two rows exist, so three more taps reach five, and only then is add_btn disabled.
		for (int rows = 2; rows < 5; rows++) {
			assertTrue(passengers.findViewById(R.id.add_btn).isEnabled());
			passengers.findViewById(R.id.add_btn).performClick();
		}
		assertFalse(passengers.findViewById(R.id.add_btn).isEnabled());
	}

	/** The line list of one tab of ScheduleListActivity. */
	private static ListView list(Activity schedule, Class<? extends Fragment> tab) {
		// Searches the schedule screen's fragments for the given tab type and throws
		// AssertionError when none matches.
		for (Fragment f : ((FragmentActivity) schedule).getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return f.getView().findViewById(R.id.line_book_listview);
			}
		}
		throw new AssertionError("no " + tab.getSimpleName());
	}

	/** Confirms and submits the days and passengers as the calendar and passenger screens leave them; the confirm screen's text. */
	private static String confirmAndSubmit(List<String> days, int people) throws Exception {
		// Numbers are made distinct by appending the index, giving valid 11-digit numbers for up
		// to ten passengers.
		String[] names = new String[people], phones = new String[people], stops = new String[people];
		for (int i = 0; i < people; i++) {
			names[i] = "乘客" + i;
			phones[i] = "1390000000" + i;
			stops[i] = "后湖大道";
		}
		// Writes the shared booking state that the calendar and passenger screens would leave; the
		// confirm screen reads it together with the extras below.
		PublicApplication.userMesEtity.setUserSelectGoList(new ArrayList<>(days));
		PublicApplication.userMesEtity.setNames(names);
		PublicApplication.userMesEtity.setPhones(phones);
		PublicApplication.userMesEtity.setUpStationNames(stops);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonOrderDetailActivity.class)
				.putExtra("names", names).putExtra("phones", phones).putExtra("upStops", stops);
		Activity confirm = Robolectric.buildActivity(CommonOrderDetailActivity.class, intent).setup().get();
		AppStart.settle(800);
		// The text is captured before submitting, because the submit step moves on.
		String shown = text(confirm);
		confirm.findViewById(R.id.sub_btn).performClick();
		// Settling lets the order reach the server before the caller reads it with lastOrder.
		AppStart.settle(800);
		return shown;
	}
}
