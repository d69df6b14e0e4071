/*
 * Robolectric tests of a paid custom-bus order's refund page and of how an order's state changes,
 * built from the MyOrderActivityTest and CustomBusBookingTest helpers. Each test books and pays
 * through those helpers and reaches the order detail through paidDetail. It then reads the
 * refundable values, the refund quote dialog and the server's state string for the order. The
 * stub.server.date system property sets the server's today, so each refund page is opened after
 * the property it should see has been set. Login runs before every test and unpaidAgain after it,
 * both delegated to MyOrderActivityTest.
 */
package com.zt.cbus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.pelbevo.wbus.AppStart;
import com.zt.cbus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.zt.cbus.ui.CustomBusBookingTest.click;
import static com.zt.cbus.ui.CustomBusBookingTest.next;
import static com.zt.cbus.ui.CustomBusBookingTest.open;
import static com.zt.cbus.ui.CustomBusBookingTest.travelTab;
import static com.zt.cbus.ui.MyOrderActivityTest.D0;
import static com.zt.cbus.ui.MyOrderActivityTest.D1;
import static com.zt.cbus.ui.MyOrderActivityTest.D2;
import static com.zt.cbus.ui.MyOrderActivityTest.book;
import static com.zt.cbus.ui.MyOrderActivityTest.list;
import static com.zt.cbus.ui.MyOrderActivityTest.pay;
import static com.zt.cbus.ui.MyOrderActivityTest.pick;
import static com.zt.cbus.ui.MyOrderActivityTest.post;
import static com.zt.cbus.ui.MyOrderActivityTest.quote;
import static com.zt.cbus.ui.MyOrderActivityTest.refundPage;
import static com.zt.cbus.ui.MyOrderActivityTest.state;
import static com.zt.cbus.ui.MyOrderActivityTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** What orders rest on: the days that can be refunded, the refund price, the states of an order. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

	/**
	 * Reuses MyOrderActivityTest's login, so this class starts from the same setup as that one.
	 */
	@Before
	public void logIn() throws Exception {
		new MyOrderActivityTest().logIn();
	}

	/**
	 * Runs MyOrderActivityTest's teardown after every test here as well.
	 */
	@After
	public void unpaidAgain() {
		new MyOrderActivityTest().unpaidAgain();
	}

	/** The paid order's detail, from the paid list of 我的订单. */
	static Activity paidDetail() throws Exception {
		// open(travelTab(), 1) gives the orders screen whose list 1 is the paid list; row 0 is
		// clicked, so with several paid orders the detail of the first row shown is returned.
		Activity orders = open(travelTab(), 1);
		click(list(orders, 1), 0);
		return next(orders);
	}

	@Test
	public void onlyDaysAfterTheServersTodayCanBeRefunded() throws Exception {
		pay(book("", D0, D1, D2));
		// With the server's today at D0, only D1 and D2 of the three booked values come back as
		// refundable from list 0 of the refund page.
		System.setProperty("stub.server.date", D0);
		Activity detail = paidDetail();
		assertEquals(Arrays.asList(D1, D2), pick(refundPage(detail), 0));
		// Moving the server's today to D2 leaves no later day, so a refund page opened afresh
		// hides its submit button.
		System.setProperty("stub.server.date", D2);
		assertEquals(View.GONE, refundPage(detail).findViewById(R.id.sub_btn).getVisibility());
	}

	/** 8 yuan at 0.9 (5 days): 7.20 a passenger-day; three of them 21.60, less 2.16; one alone 6.48. */
	@Test
	public void refundPriceIsTheDiscountedDayPriceLessATenthFee() throws Exception {
		// Five days are booked, so refunding some of them still leaves the order with days.
		String id = book("D02", D0, D1, D2, "2025-03-07", "2025-03-10");
		pay(id);
		Activity detail = paidDetail();
		Activity refund = refundPage(detail);
		// One pick: 7.20 less its tenth, 0.72, gives 6.48.
		pick(refund, 0, D1);
		assertEquals("退款金额为：¥6.48元，确定要退款吗", quote(refund, AlertDialog.BUTTON_NEGATIVE));
		refund = refundPage(detail);
		pick(refund, 0, D1);
		// On a fresh page, D1 is picked in list 0 and D1 and D2 in list 1, three picks in all:
		// 21.60 less 2.16 gives 19.44.
		pick(refund, 1, D1, D2);
		assertEquals("退款金额为：¥19.44元，确定要退款吗", quote(refund, AlertDialog.BUTTON_NEGATIVE));
		assertTrue(refund.isFinishing());
		// After that quote the page finishes; the server's refund list for the user is still empty
		// and, with days left unrefunded, the order stays "1".
		assertEquals(0, post("/cbus/refund/list.do", "access_token", user).getJSONArray("data").length());
		assertEquals("1", state(id));
	}

	/** Waiting "0", then paid "1" or closed "2"; paid with no day left, refunded "3". */
	@Test
	public void paidOnlyWhileWaitingClosedOnlyUnpaidRefundedWhenNoDayIsLeft() throws Exception {
		// Two one-day orders: one is closed while its pay screen is open, and the other is paid on
		// the server while its pay screen is open.
		String closed = book("", D0);
		String paid = book("", D0);
		Activity main = travelTab();
		Activity orders = open(main, 1);
		click(list(orders, 0), 1);
		Activity closing = next(orders);
		// The pay screen is opened first and kept, so its pay button is pressed only after the
		// order has changed underneath it.
		closing.findViewById(R.id.sub_btn).performClick();
		Activity late = next(closing);
		// titleRightText on the detail closes the order; paying from the pay screen that is
		// already open is then refused with the closed toast and state "2".
		closing.findViewById(R.id.titleRightText).performClick();
		AppStart.settle(800);
		late.findViewById(R.id.pay_button).performClick();
		AppStart.settle(800);
		assertEquals("订单已关闭", getTextOfLatestToast());
		assertEquals("2", state(closed));

		click(list(orders, 0), 0);
		Activity paying = next(orders);
		paying.findViewById(R.id.sub_btn).performClick();
		late = next(paying);
		// Paying on the server before titleRightText is pressed makes the close fail: the detail
		// stays open, and the late pay is answered as already paid.
		pay(paid);
		paying.findViewById(R.id.titleRightText).performClick();
		AppStart.settle(800);
		assertFalse(paying.isFinishing());
		late.findViewById(R.id.pay_button).performClick();
		AppStart.settle(800);
		assertEquals("订单已支付", getTextOfLatestToast());
		assertEquals("1", state(paid));

		Activity refund = refundPage(paidDetail());
		// Picking the only day in both lists refunds every remaining day, which is what moves the
		// order to "3".
		pick(refund, 0, D0);
		pick(refund, 1, D0);
		quote(refund, AlertDialog.BUTTON_POSITIVE);
		assertEquals("3", state(paid));
		// Reopening the orders screen reloads the lists: the order has left list 1 and shows in
		// list 2.
		orders = open(main, 1);
		assertFalse(AppStart.screenText(list(orders, 1)).contains(paid));
		assertTrue(AppStart.screenText(list(orders, 2)).contains(paid));
	}
}
