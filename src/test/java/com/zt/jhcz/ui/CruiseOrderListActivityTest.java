/*
 * Drives the river-cruise order list through Robolectric. book creates an unpaid order with
 * CruiseBookingTest's helpers, and tile opens the order list from the main screen. row and tap
 * read and press a row by rendering it through the list adapter. The tests check the status text
 * and buttons a row shows after cancel, pay and refund. They also read the remaining-ticket count
 * on a booking screen before and after, to show which order states hold tickets. Both tests save a
 * signed-in user before booking.
 */
package com.zt.jhcz.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.pelbevo.wbus.AppStart;
import com.zt.jhcz.R;
import com.zt.jhcz.model.CruiseOrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.zt.jhcz.ui.CruiseBookingTest.orderScreen;
import static com.zt.jhcz.ui.CruiseBookingTest.pickDate;
import static com.zt.jhcz.ui.CruiseBookingTest.savedUser;
import static com.zt.jhcz.ui.CruiseBookingTest.text;
import static com.zt.jhcz.ui.CruiseBookingTest.tickets;
import static com.zt.jhcz.ui.CruiseBookingTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的订单 of the river cruise: the states "0" unpaid, "1" paid, "2" cancelled, "3" refund asked. */
@RunWith(RobolectricTestRunner.class)
public class CruiseOrderListActivityTest {

	/** The text of a row of the list, buttons included when shown. */
	private static String row(Activity orders, int position) {
		// The row is built fresh from the adapter rather than read from a laid-out child, so it
		// reflects the adapter's current data. screenText ends each shown text with a newline, as
		// the expected strings show.
		ListView list = (ListView) orders.findViewById(R.id.order_listview);
		return AppStart.screenText(list.getAdapter().getView(position, null, list));
	}

	private static void tap(Activity orders, int position, int button) throws Exception {
		ListView list = (ListView) orders.findViewById(R.id.order_listview);
		// The click goes to a freshly built row view, so its listener acts on the adapter's
		// current item. settle(1000) lets the request and the list refresh finish before the
		// caller reads the toast or the row.
		list.getAdapter().getView(position, null, list).findViewById(button).performClick();
		AppStart.settle(1000);
	}

	/** Books tickets on the screen; the order waits unpaid (the payment screen is left unopened). */
	private static Activity book(String lineId, String lineName, String price, LocalDate day, int count) throws Exception {
		Activity order = orderScreen(lineId, lineName, price);
		pickDate(order, day);
		tickets(order, count);
		order.findViewById(R.id.submit_order_btn).performClick();
		AppStart.settle(1000);
		// A started activity shows that the submit went through. The order screen itself is
		// returned so callers can pick a day again and reread its remaining tickets.
		assertNotNull(shadowOf(order).getNextStartedActivity());
		return order;
	}

	@Test
	public void myOrdersThenCancelOneAndAskARefund() throws Exception {
		savedUser("13800000000");
		Activity main = CruiseBookingTest.river();
		LocalDate day = LocalDate.now().plusDays(2);
		book("l2", "江滩灯光夜游", "160", day, 1);
		Activity orders = tile(main, 3);
		// The order just booked is expected at position 0: unpaid, with both cancel and pay
		// buttons, 1 ticket at 160.
		assertEquals("江滩灯光夜游\n待支付\n乘船日期：" + day + "\n1张\n160元\n取消订单\n支付\n", row(orders, 0));
		tap(orders, 0, R.id.order_cancel_btn);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(row(orders, 0), row(orders, 0).startsWith("江滩灯光夜游\n已取消\n"));

		ListView list = (ListView) orders.findViewById(R.id.order_listview);
		// The adapter is scanned for order JH00000001 with no upper bound, so that order must be
		// in the list.
		int paid = 0;
		while (!((CruiseOrderInfo) list.getAdapter().getItem(paid)).getOrderId().equals("JH00000001")) {
			paid++;
		}
		// The sailing date comes back as text that LocalDate.parse accepts, so line l1 can be
		// opened for that same day.
		String sailing = ((CruiseOrderInfo) list.getAdapter().getItem(paid)).getOrderDate();
		Activity left = orderScreen("l1", "两江四岸日游", "120");
		pickDate(left, LocalDate.parse(sailing));
		// 118 is 120 minus this paid order's 2 tickets; after the refund request the same day
		// reads 120 again.
		assertTrue(text(left), text(left).contains("余票118张"));
		// A paid row shows only the refund button: 2 tickets at 120 make 240.
		assertTrue(row(orders, paid), row(orders, paid).endsWith("已支付\n乘船日期：" + sailing + "\n2张\n240元\n申请退款\n"));
		tap(orders, paid, R.id.order_refund_btn);
		assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
		// Once a refund is asked, the row shows no buttons at all.
		assertTrue(row(orders, paid), row(orders, paid).endsWith("退款申请中\n乘船日期：" + sailing + "\n2张\n240元\n"));
		pickDate(left, LocalDate.parse(sailing));
		assertTrue(text(left), text(left).contains("余票120张"));
	}

	/** Only an unpaid order is paid for (a stale list is refused), and a cancelled one holds no tickets. */
	@Test
	public void onlyAnUnpaidOrderIsPaidAndOnlyUnpaidOrPaidHoldTickets() throws Exception {
		savedUser("13800000000");
		LocalDate day = LocalDate.now().plusDays(4);
		Activity order = book("l3", "天兴洲生态游", "80", day, 2);
		pickDate(order, day);
		// 118 left means the 2 tickets of the unpaid order are held out of 120.
		assertTrue(text(order), text(order).contains("余票118张"));

		// Both screens load the same orders, and each adapter keeps its own copy. Cancelling on
		// fresh therefore leaves stale still showing the unpaid row with its pay button.
		Activity stale = Robolectric.buildActivity(CruiseOrderListActivity.class).setup().get();
		Activity fresh = Robolectric.buildActivity(CruiseOrderListActivity.class).setup().get();
		AppStart.settle(1000);
		tap(fresh, 0, R.id.order_cancel_btn);
		// Cancelled: 2 tickets at 80 make 160, and no buttons.
		assertEquals("天兴洲生态游\n已取消\n乘船日期：" + day + "\n2张\n160元\n", row(fresh, 0));
		assertEquals("天兴洲生态游\n待支付\n乘船日期：" + day + "\n2张\n160元\n取消订单\n支付\n", row(stale, 0));
		// Payment is decided by the order's current state, not by the stale row: a refusal toast
		// appears and no payment screen starts.
		tap(stale, 0, R.id.order_pay_btn);
		assertEquals("该订单不能支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(stale).getNextStartedActivity());
		// After the refusal, the stale list is expected to have reloaded to match the fresh one.
		assertEquals(row(fresh, 0), row(stale, 0));

		// Picking the day again rereads the count: the cancelled order's 2 tickets are back.
		pickDate(order, day);
		assertTrue(text(order), text(order).contains("余票120张"));
	}
}
