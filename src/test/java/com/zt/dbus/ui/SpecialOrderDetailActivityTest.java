/*
 * Robolectric tests of the chartered-car request list and detail screens, reusing
 * SpecialBookActivityTest's helpers to reach them. A test either opens an existing request from
 * the list by its state label or books a new unpaid one. It then acts on the detail and checks its
 * state text and its action buttons. buttons turns the visible action buttons into one
 * space-separated string, so the actions each state allows are compared as a single value. Every
 * test starts logged in with the same phone.
 */
package com.zt.dbus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelbevo.wbus.AppStart;
import com.zt.dbus.R;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zt.dbus.ui.SpecialBookActivityTest.book;
import static com.zt.dbus.ui.SpecialBookActivityTest.carPage;
import static com.zt.dbus.ui.SpecialBookActivityTest.click;
import static com.zt.dbus.ui.SpecialBookActivityTest.next;
import static com.zt.dbus.ui.SpecialBookActivityTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chartered-car request: 我的订单, its detail and the states it goes through (delay, cancel, refund, comment, pay). */
@RunWith(RobolectricTestRunner.class)
public class SpecialOrderDetailActivityTest {

	/**
	 * Fixed order of the detail's action buttons; buttons() reports labels in this order, not in
	 * on-screen order.
	 */
	private static final int[] BUTTONS = { R.id.detail_pay, R.id.detail_back, R.id.detail_delay,
			R.id.detail_cancel, R.id.detail_refund, R.id.detail_comment_button };

	@Before
	public void logIn() {
		SpecialBookActivityTest.logIn("13800000000");
	}

	private static Activity myRequests() throws Exception {
		Activity main = carPage();
		// Tile 1 of the chartered-car grid starts the request list.
		click(main, 1);
		return next(main);
	}

	/** The detail of the first listed request in that state. */
	private static Activity open(Activity list, String state) throws Exception {
		// Only rows currently attached to the ListView are searched, so a request scrolled out of
		// view is not found.
		ListView rows = list.findViewById(R.id.xListView);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Line breaks on both sides match the state only as a whole line of the row's text,
			// not inside a longer label.
			if (AppStart.screenText(row).contains("\n" + state + "\n")) {
				// getPositionForView gives the adapter position, which counts any header rows, so
				// the listener gets the row that a user would tap.
				rows.performItemClick(row, rows.getPositionForView(row), 0);
				return next(list);
			}
		}
		// When nothing matches, the test fails and prints the list's text.
		throw new AssertionError("no request " + state + " in " + screen(list));
	}

	private static Activity newRequest() throws Exception {
		Activity main = carPage();
		click(main, 0);
		// A freshly booked request opens in 待付款 with a price of 1500元, as the booking test shows.
		return book(next(main));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Buttons that are GONE or INVISIBLE are left out; with none visible the result is the empty
	 * string.
	 */
	private static String buttons(Activity detail) {
		StringBuilder shown = new StringBuilder();
		for (int id : BUTTONS) {
			if (detail.findViewById(id).getVisibility() == View.VISIBLE) {
				shown.append(text(detail, id)).append(' ');
			}
		}
		return shown.toString().trim();
	}

	private static void clickAndConfirm(Activity detail, int button) throws Exception {
		detail.findViewById(button).performClick();
		// Confirms the app's own dialog through dialog_button_ok, then settles so the server's
		// answer is shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		AppStart.settle(600);
	}

	@Test
	public void myRequestsListedAndAPaidOneAsksForItsRefund() throws Exception {
		Activity list = myRequests();
		String rows = screen(list);
		assertTrue(rows, rows.contains("出发地：汉口火车站") && rows.contains("出发地：光谷广场"));
		Activity detail = open(list, "已付款");
		assertTrue(screen(detail).contains(detail.getIntent().getStringExtra("orderId")));
		// A paid request offers only delay and refund; once the refund is confirmed it shows 退款申请中
		// and no action at all.
		assertEquals("申请延期 申请退款", buttons(detail));
		clickAndConfirm(detail, R.id.detail_refund);
		assertEquals("退款申请中", text(detail, R.id.detail_state));
		assertEquals("", buttons(detail));
	}

	@Test
	public void unpaidRequestTogglesTheReturnTripIsDelayedOnceAndIsCancelled() throws Exception {
		Activity detail = newRequest();
		assertEquals("待付款", text(detail, R.id.detail_state));
		assertEquals("支付 需要回程 申请延期 取消订单", buttons(detail));
		// detail_back toggles the return trip: switched on, the price doubles from 1500元 to 3000元
		// and the label becomes 取消回程; switched off, the price is 1500元 again.
		detail.findViewById(R.id.detail_back).performClick();
		AppStart.settle(600);
		assertEquals("3000元", text(detail, R.id.detail_price));
		assertEquals("支付 取消回程 申请延期 取消订单", buttons(detail));
		detail.findViewById(R.id.detail_back).performClick();
		AppStart.settle(600);
		assertEquals("1500元", text(detail, R.id.detail_price));
		LocalDate day = LocalDate.parse(text(detail, R.id.detail_use_date));
		// The delay dialog is confirmed with its preset, which moves the use date one day later,
		// from d to d plus 1; afterwards the delay button is gone, so a request can be delayed
		// only once.
		SpecialBookActivityTest.pick(detail, R.id.detail_delay);
		AppStart.settle(600);
		assertEquals("已延期", text(detail, R.id.detail_state));
		assertEquals(day.plusDays(1).toString(), text(detail, R.id.detail_use_date));
		assertEquals("支付 需要回程 取消订单", buttons(detail));
		clickAndConfirm(detail, R.id.detail_cancel);
		assertEquals("已取消", text(detail, R.id.detail_state));
		assertEquals("", buttons(detail));
		// Cancelling sets the detail's result code to 1002, which the pay test checks a failed
		// payment does not set.
		assertEquals(1002, shadowOf(detail).getResultCode());
	}

	@Test
	public void finishedTripIsCommentedOn() throws Exception {
		Activity detail = open(myRequests(), "已完成");
		assertEquals("评价", buttons(detail));
		detail.findViewById(R.id.detail_comment_button).performClick();
		Activity comment = next(detail);
		comment.findViewById(R.id.button).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((RatingBar) comment.findViewById(R.id.ratingBar1)).setRating(5);
		SpecialBookActivityTest.type(comment, R.id.editText1, "司机很准时");
		comment.findViewById(R.id.button).performClick();
		AppStart.settle(600);
		assertTrue(comment.isFinishing());
		// The two activities were built separately, so the comment screen's result is handed to
		// the detail by hand.
		shadowOf(detail).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(), null);
		AppStart.settle(600);
		assertEquals("已评价", text(detail, R.id.detail_state));
		// The detail shows the rating as stars, followed by two spaces and the comment text.
		assertEquals("5星  司机很准时", text(detail, R.id.detail_comment));
		assertEquals("", buttons(detail));
	}

	@Test
	public void payIsAnsweredUnpaid() throws Exception {
		Activity detail = newRequest();
		detail.findViewById(R.id.detail_pay).performClick();
		Activity pay = next(detail);
		pay.findViewById(R.id.order_go).performClick();
		AppStart.settle(600);
		Dialog answer = ShadowDialog.getLatestDialog();
		assertTrue(AppStart.screenText(answer.getWindow().getDecorView()).contains("用户取消了支付"));
		answer.findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(pay.isFinishing());
		assertNotEquals(1002, shadowOf(pay).getResultCode());
		// The detail is rebuilt from its original intent, so after the cancelled payment its state
		// is read again from the server.
		Activity again = Robolectric.buildActivity(SpecialOrderDetailActivity.class, detail.getIntent()).setup().get();
		AppStart.settle(600);
		assertEquals("待付款", text(again, R.id.detail_state));
		assertTrue(buttons(again).startsWith("支付"));
	}
}
