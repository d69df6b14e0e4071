/*
 * Tests the custom bus order pages on orders booked straight on the stub server over HTTP. It
 * covers paying that fails or is cancelled, closing an unpaid order, paying and then refunding
 * part of an order, each passenger's ticket QR code, and the older user page with its own payment,
 * boarding page and refund. Each test gets a fresh user whose token and phone share one value,
 * plus a pinned server date. book, pay and state call the server directly, while screens are
 * reached through CustomBusBookingTest's helpers. The PayTask answer decides whether the Alipay
 * step reports paid, and @After restores the answer under which it does not.
 */
package com.zt.cbus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelbevo.wbus.AppStart;
import com.zt.cbus.R;
import com.zt.cbus.calendar.NewGridView;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.util.WbusPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

import static com.zt.cbus.ui.CustomBusBookingTest.click;
import static com.zt.cbus.ui.CustomBusBookingTest.find;
import static com.zt.cbus.ui.CustomBusBookingTest.next;
import static com.zt.cbus.ui.CustomBusBookingTest.open;
import static com.zt.cbus.ui.CustomBusBookingTest.text;
import static com.zt.cbus.ui.CustomBusBookingTest.travelTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** 我的订单 of the travel tab's custom bus page, and the older order page, on orders booked here. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	/** Ride days after the server's Monday 2025-03-03. */
	static final String D0 = "2025-03-04", D1 = "2025-03-05", D2 = "2025-03-06";

	/**
	 * Each test's own user. A token the server did not hand out stands for itself as the user;
	 * being the phone too, the older pages (which send the phone) see the same orders.
	 */
	static String user;

	@Before
	public void logIn() throws Exception {
		// The server is started here because book posts before any launch would start it.
		StubServer.start();
		// The date is pinned before booking, so the ride days lie ahead of the server's today.
		System.setProperty("stub.server.date", "2025-03-03");
		// The remainder is 0 to 99999999, padded to eight digits after 139. For example, a
		// remainder of 42 gives 13900000042. Each test therefore sees only its own orders.
		user = String.format("139%08d", System.nanoTime() % 100000000L);
		User u = new User();
		u.setPhone(user);
		u.setUserName("张三");
		u.setPassword("123456");
		new SettingPreference(DatabaseHelper.getHelper(RuntimeEnvironment.getApplication())).setUser(u);
		// The token is the same value as the phone, so the token-based and phone-based endpoints
		// resolve to one user.
		WbusPreferences.getInstance().setAuthToken(user);
	}

	@After
	public void unpaidAgain() {
		// Restores the answer that the failing-payment test relies on, after a test set the paying
		// one.
		PayTask.setAnswer("6001");
		System.clearProperty("stub.server.date");
	}

	@Test
	public void payingByAlipayOrWeChatFailsAndTheOrderStaysWaiting() throws Exception {
		// 1 day × 2 passengers × 8 = 16.00, which the pay-way page must show.
		String id = book("", D0);
		Activity orders = open(travelTab(), 1);
		assertTrue(text(orders).contains("订单号：" + id));
		// Page 0 lists waiting orders; this user's only order is row 0.
		click(list(orders, 0), 0);
		Activity toPay = next(orders);
		toPay.findViewById(R.id.sub_btn).performClick();
		Activity way = next(toPay);
		assertTrue(text(way).contains("订单金额：16.00"));
		way.findViewById(R.id.pay_button).performClick();
		AppStart.settle(1000);
		assertEquals("支付失败", getTextOfLatestToast());
		// Switching to WeChat and paying opens a new screen that carries the result.
		way.findViewById(R.id.checkBox_wxpay).performClick();
		way.findViewById(R.id.pay_button).performClick();
		AppStart.settle(1000);
		assertTrue(text(next(way)).contains("支付取消"));
		// Neither failed attempt changed the server's state.
		assertEquals("0", state(id));
	}

	@Test
	public void anUnpaidOrdersDetailThenClosed() throws Exception {
		// Discount D02 on five days: 5 × 2 × 8 = 80 at 9.0 (×0.9) gives 72.00, and both amounts
		// are shown.
		String id = book("D02", D0, D1, D2, "2025-03-07", "2025-03-10");
		Activity main = travelTab();
		Activity orders = open(main, 1);
		click(list(orders, 0), 0);
		Activity detail = next(orders);
		String shown = text(detail);
		for (String s : new String[] { "后湖—光谷软件园", "后湖大道,百步亭,三阳路地铁站", "￥80.00", "9.0折", "￥72.00", "李四" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		detail.findViewById(R.id.titleRightText).performClick();
		AppStart.settle(800);
		assertEquals("取消订单成功", getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertEquals("2", state(id));
		// A freshly opened list no longer holds the closed order.
		assertFalse(text(open(main, 1)).contains(id));
	}

	@Test
	public void paidThenSomeDaysRefundedAtTheirPriceAndListedWithDetail() throws Exception {
		String id = book("", D0, D1);
		// With this answer the Alipay step reports paid, and the server state becomes "1".
		PayTask.setAnswer("9000");
		Activity main = travelTab();
		Activity orders = open(main, 1);
		click(list(orders, 0), 0);
		Activity toPay = next(orders);
		toPay.findViewById(R.id.sub_btn).performClick();
		Activity way = next(toPay);
		way.findViewById(R.id.pay_button).performClick();
		AppStart.settle(1000);
		assertEquals("支付完成", getTextOfLatestToast());
		assertEquals("1", state(id));
		// After paying, the pay-way screen opens the order list again; page 1 holds paid orders.
		orders = next(way);
		click(list(orders, 1), 0);
		Activity refund = refundPage(next(orders));
		// Both passengers refund only D1: 2 seat-days = 16.00, less a 1.60 fee, gives 14.40.
		pick(refund, 0, D1);
		pick(refund, 1, D1);
		// quote returns the dialog's message and presses its positive button.
		assertEquals("退款金额为：¥14.40元，确定要退款吗", quote(refund, AlertDialog.BUTTON_POSITIVE));
		assertEquals("申请退款成功", getTextOfLatestToast());
		assertTrue(refund.isFinishing());
		orders = open(main, 1);
		// Page 2 lists refunded orders. The detail shows the totals, both passengers and D1 only,
		// while D0 stays booked.
		click(list(orders, 2), 0);
		String shown = text(next(orders));
		for (String s : new String[] { "退款金额\n￥16.00", "手续费\n￥1.60", "实退金额\n￥14.40", "张三", "李四", D1 }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		assertFalse(shown.contains(D0));
	}

	@Test
	public void ticketQrCodeOfEachPassenger() throws Exception {
		String id = book("", D0, D1);
		// Pays on the server directly instead of through the pay screens.
		pay(id);
		Activity orders = open(travelTab(), 1);
		click(list(orders, 1), 0);
		Activity detail = next(orders);
		detail.findViewById(R.id.titleRightText).performClick();
		Activity code = next(detail);
		// The text is a prefix, order id, line, plan, first day, departure time, passenger phone
		// and boarding stop id, all as book filed them.
		assertEquals("CBUS|" + id + "|L101|P1011|" + D0 + "|07:10|13800001001|C03", qr(code));
		ShadowBitmapFactory.setAllowInvalidImageData(false); // decodes as a phone does: null for what is no image
		assertNotNull(BitmapFactory.decodeResource(code.getResources(), R.drawable.logo)); // the logo the code is drawn with
		// The second passenger's code differs only in phone and stop.
		code.findViewById(R.id.next_passenger).performClick();
		AppStart.settle(800);
		assertTrue(text(code).contains("李四"));
		assertEquals("CBUS|" + id + "|L101|P1011|" + D0 + "|07:10|13800001002|C04", qr(code));
	}

	/** The older user page (no caller in the app): UnionPay, all orders, the boarding page, a refund. */
	@Test
	public void olderOrderPageUnionPayBoardingPageAndRefund() throws Exception {
		String id = book("", D0, D1);
		AppStart.launch();
		// The screen is built directly, since nothing in the app opens it.
		Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.go_pay_relative).performClick();
		Activity payment = next(info);
		ListView rows = payment.findViewById(R.id.user_oder_list);
		// Taps the pay button on a freshly built first row; the result shows in a dialog.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.user_order_pay).performClick();
		AppStart.settle(1000);
		assertTrue(AppStart.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("用户取消了支付"));
		assertEquals("0", state(id));

		// Pays on the server, so the order is paid before the all-orders list loads.
		pay(id);
		info.findViewById(R.id.all_orderlist_relative).performClick();
		Activity all = next(info);
		click((ListView) all.findViewById(R.id.all_order_listview), 0);
		Activity detail = next(all);
		detail.findViewById(R.id.line_detail_map_image).performClick();
		WebView page = next(detail).findViewById(R.id.life_webview);
		assertEquals("http://custom.example/cbus/order/boarding.do?orderId=" + id, shadowOf(page).getLastLoadedUrl());
		detail.findViewById(R.id.titleSave).performClick();
		Activity apply = next(detail);
		// Only the two booked days are offered; D1 is tapped.
		assertEquals(Arrays.asList(D0, D1), tap(apply, D1));
		((EditText) apply.findViewById(R.id.refund_reason_text)).setText("出差");
		apply.findViewById(R.id.apply_refund_btn01).performClick();
		AppStart.settle(800);
		Dialog price = ShadowDialog.getLatestDialog();
		// The older refund shows its amount in its own dialog, and the next screen repeats the
		// amount after ok.
		assertTrue(AppStart.screenText(price.getWindow().getDecorView()).contains("您退款的金额为7.20元"));
		price.findViewById(R.id.dialog_button_ok).performClick();
		AppStart.settle(800);
		assertTrue(text(next(apply)).contains("7.20元"));
	}

	/** A page's order list of 我的订单: 0 waiting, 1 paid, 2 refunded. */
	static ListView list(Activity orders, int page) {
		// Fragment list index is taken as the page index.
		return ((FragmentActivity) orders).getSupportFragmentManager().getFragments().get(page).getView()
				.findViewById(R.id.line_book_listview);
	}

	/** 申请退款 of a paid order's detail. */
	static Activity refundPage(Activity detail) throws Exception {
		// On a paid order's detail, sub_btn opens the refund screen.
		detail.findViewById(R.id.sub_btn).performClick();
		return next(detail);
	}

	/** The days a calendar offers; those given are tapped. */
	static List<Object> tap(Activity calendar, String... days) throws Exception {
		GridView grid = find(calendar.getWindow().getDecorView(), NewGridView.class);
		List<Object> open = new ArrayList<>();
		// Walks every adapter position with fresh cell views, so cells not laid out count too; a
		// cell with a listener is an offered day.
		for (int i = 0; i < grid.getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (cell.hasOnClickListeners()) {
				open.add(grid.getItemAtPosition(i));
				if (Arrays.asList(days).contains(grid.getItemAtPosition(i))) {
					cell.performClick();
				}
			}
		}
		AppStart.settle(100);
		return open;
	}

	/** A passenger's refund days picked on the calendar that the row opens; the days it offered. */
	static List<Object> pick(Activity refund, int passenger, String... days) throws Exception {
		ListView rows = refund.findViewById(R.id.order_passener_info_listview);
		rows.getAdapter().getView(passenger, null, rows).findViewById(R.id.order_refund_date).performClick();
		// The intent is peeked, not consumed: receiveResult needs it, and next consumes it
		// afterwards.
		Intent asked = shadowOf(refund).peekNextStartedActivity();
		Activity calendar = next(refund);
		List<Object> open = tap(calendar, days);
		calendar.findViewById(R.id.line_detail_calendar_ok).performClick();
		// The calendar was built on its own by next, so its result intent is handed back to the
		// refund screen here.
		shadowOf(refund).receiveResult(asked, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
		return open;
	}

	/** Submits the picked days; the price dialog's text, then its button pressed. */
	static String quote(Activity refund, int button) throws Exception {
		refund.findViewById(R.id.sub_btn).performClick();
		AppStart.settle(800);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the button closes the dialog.
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(button).performClick();
		AppStart.settle(800);
		return message;
	}

	static String qr(Activity code) throws Exception {
		// The code's bitmap pixels are fed to ZXing, which throws when it finds no code.
		Bitmap b = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
	}

	/** Two passengers on line L101's 07:10 plan for these days; the new order's id. */
	static String book(String discountId, String... days) throws Exception {
		// Two passengers with phones and stops that the QR assertions expect, in this order.
		String passengers = "[{passengerName:'张三',passengerPhone:'13800001001',onStopId:'C03'},"
				+ "{passengerName:'李四',passengerPhone:'13800001002',onStopId:'C04'}]";
		// An empty discountId books without a discount; the new id is read from data.orderId.
		return post("/cbus/order/submit.do", "access_token", user, "lineId", "L101", "planId", "P1011",
				"dates", String.join(",", days), "passengers", passengers, "discountId", discountId)
				.getJSONObject("data").getString("orderId");
	}

	/** What the app sends once a pay SDK said paid. */
	static void pay(String id) throws Exception {
		// The prepay call returns out_trade_no, which the success call then names.
		String trade = post("/cbus/pay/aliPrePay.do", "access_token", user, "orderId", id)
				.getJSONObject("data").getString("out_trade_no");
		post("/cbus/pay/success.do", "access_token", user, "tradeNo", trade);
	}

	/** The order's state on the server, from the older all-orders list. */
	static String state(String id) throws Exception {
		// An empty status asks the older list for all orders; it is keyed by phone, which equals
		// user.
		JSONArray rows = post("/newjson/myOrder.do", "phone", user, "status", "").getJSONObject("data").getJSONArray("orderArray");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("orderId").equals(id)) {
				return rows.getJSONObject(i).getString("status");
			}
		}
		// Returns null when the list has no such order.
		return null;
	}

	static JSONObject post(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		// form holds key, value pairs. Values are URL-encoded as UTF-8, keys are sent as given,
		// and a trailing & is left, e.g. status=& for ("status", "").
		for (int i = 0; i < form.length; i += 2) {
			body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8")).append('&');
		}
		// Plain HTTP to the local host on the default port, where the stub server answers.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// Reads the whole body as UTF-8 JSON; an error status makes getInputStream throw.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}
}
