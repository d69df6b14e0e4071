/*
 * Exercises the "me" and ride tabs through Robolectric against the test server, using helpers from
 * LoginActivityTest to launch, click, type and open the activities each click starts. Tests
 * register or log in accounts, then check the once-a-day sign-in and points, profile edits and the
 * photo upload, settings and about pages, and an NFC bus card read. The card read goes through the
 * Card shadow, where each transceive takes the next array from a static queue, so the order of the
 * queue is the order of the card's answers. tearDown forgets the saved user after each test, so
 * each test starts logged out.
 */
package com.zt.wbus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelbevo.wbus.AppStart;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.wbus.R;
import com.zt.wbus.ui.AboutWbusActivity;
import com.zt.wbus.ui.ActionDetailActivity;
import com.zt.wbus.ui.AppIntroductionActivity;
import com.zt.wbus.ui.BusCardActivity;
import com.zt.wbus.ui.ContactUsActivity;
import com.zt.wbus.ui.LoginActivity;
import com.zt.wbus.ui.MyLifeActivity;
import com.zt.wbus.ui.MyLifeWebViewActivity;
import com.zt.wbus.ui.ScoreInfosActivity;
import com.zt.wbus.ui.SettingSoftActivity;
import com.zt.wbus.ui.UserInfoActivity;
import com.zt.wbus.ui.UserModifyActivity;
import com.zt.wbus.ui.UserProtocolActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

import static com.zt.wbus.ui.LoginActivityTest.click;
import static com.zt.wbus.ui.LoginActivityTest.forgetSavedUser;
import static com.zt.wbus.ui.LoginActivityTest.launch;
import static com.zt.wbus.ui.LoginActivityTest.logIn;
import static com.zt.wbus.ui.LoginActivityTest.meTab;
import static com.zt.wbus.ui.LoginActivityTest.open;
import static com.zt.wbus.ui.LoginActivityTest.register;
import static com.zt.wbus.ui.LoginActivityTest.screen;
import static com.zt.wbus.ui.LoginActivityTest.submit;
import static com.zt.wbus.ui.LoginActivityTest.type;
import static com.zt.wbus.ui.LoginActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** The "me" and ride tabs against the server stand-in: profile, sign-in and points, settings and pages, the bus card. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

	/**
	 * The login is kept in preferences, so without this a logged-in user from one test would carry
	 * into the next.
	 */
	@After
	public void tearDown() throws Exception {
		forgetSavedUser();
	}

	/** The card held to the phone: each command gets the next answer queued here. */
	@Implements(IsoDep.class)
	public static class Card extends ShadowIsoDep {
		/**
		 * Static and shared by all tests; ArrayDeque.poll returns null once it is empty, so a
		 * command past the queued answers gets null.
		 */
		static final Queue<byte[]> answers = new ArrayDeque<>();

		@Implementation
		protected byte[] transceive(byte[] command) {
			// First in, first out: the n-th command of a read gets the n-th queued answer.
			return answers.poll();
		}
	}

	private static final byte[] OK = { (byte) 0x90, 0x00 };

	/** A session of a card, newest trip first, with an unused record between the two trips. */
	private static final byte[][] CARD = { OK,
			{ 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 0x12, 0x34, 0x56, 0x78, (byte) 0x90, 0x12, 0x34, 0x56, 0x78, (byte) 0x90,
					0x20, 0x20, 0x01, 0x01, 0x20, 0x30, 0x01, 0x01, 0, 0, (byte) 0x90, 0x00 },
			{ 0, 0, 0x04, (byte) 0xE2, (byte) 0x90, 0x00 },
			{ 0, 2, 0, 0, 0, 0, 0, 0, (byte) 0xC8, 6, 1, 2, 3, 4, 5, 6, 0x20, 0x26, 0x12, 0x16, 0x08, 0x30, 0x00, (byte) 0x90, 0x00 },
			new byte[25],
			{ 0, 1, 0, 0, 0, 0, 0, 0x27, 0x10, 2, 1, 2, 3, 4, 5, 6, 0x20, 0x26, 0x12, 0x15, 0x18, 0x00, 0x05, (byte) 0x90, 0x00 },
			{ 0x6A, (byte) 0x83 } };

	static {
		// The static block runs when the class loads, before any test queues CARD, so the fifth
		// answer already carries these bytes.
		CARD[4][23] = (byte) 0x90; // the unused record: zeros, then 90 00
	}

	/**
	 * Wraps a mock tag in the intent the system sends when a card is discovered, for handing
	 * straight to onNewIntent.
	 */
	private static Intent tag() {
		// The tech list and the extras array run in parallel, one Bundle for the single tech.
		Tag tag = Tag.createMockTag(new byte[] { 1, 2, 3, 4 }, new int[] { 3 /* IsoDep */ }, new Bundle[] { new Bundle() }, 0);
		return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
	}

	@Test
	public void signInOnceADayThenPointsActivities() throws Exception {
		Activity main = launch();
		click(main, R.id.tab_me);
		// Signing in while logged out leads to the login screen first.
		click(main, R.id.attend_button);
		LoginActivity login = open(LoginActivity.class);
		register(login, "13911110004", "abc123");
		logIn(login, "13911110004", "abc123");
		// The login result goes back to main by hand, with no data, which is what lets the pending
		// sign-in go ahead.
		shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		final TextView added = (TextView) main.findViewById(R.id.user_score_animation);
		// until polls while the sign-in answer arrives; the animation text shows the points added,
		// 5.
		until(() -> added.length() > 0);
		assertEquals("+5", added.getText().toString());
		assertFalse(main.findViewById(R.id.attend_button).isEnabled());
		meTab(main);
		// Still disabled after the tab reloads, so the once-a-day rule comes from the server's
		// state and not just the earlier click.
		assertFalse(main.findViewById(R.id.attend_button).isEnabled());

		click(main, R.id.toScore);
		ScoreInfosActivity score = open(ScoreInfosActivity.class);
		// A new account shows its phone number as its name, with the 5 points of the sign-in.
		assertTrue(screen(score), screen(score).contains("13911110004\n积分：5"));
		final AdapterView<?> actions = (AdapterView<?>) score.findViewById(R.id.score_action_listview);
		// The list fills from the server; item 1, the second action, opens the page for id 2.
		until(() -> actions.getCount() == 3);
		shadowOf(actions).performItemClick(1);
		ActionDetailActivity action = open(ActionDetailActivity.class);
		assertTrue(screen(action).contains("绿色出行周"));
		assertEquals("http://api.example/quser/web/action.do?id=2",
				shadowOf((WebView) action.findViewById(R.id.action_webView)).getLastLoadedUrl());
	}

	@Test
	public void signInWhenLoggedInAddsToThePoints() throws Exception {
		Activity main = launch();
		click(main, R.id.tab_me);
		click(main, R.id.user_layout);
		logIn(open(LoginActivity.class), "13800000000", "123456");
		meTab(main);
		click(main, R.id.attend_button);
		until(() -> !main.findViewById(R.id.attend_button).isEnabled());
		meTab(main);
		assertFalse(main.findViewById(R.id.attend_button).isEnabled());
		click(main, R.id.toScore);
		String text = screen(open(ScoreInfosActivity.class));
		assertTrue(text, text.contains("公交乘客\n积分：25"));

		// A new nickname keeps the points and the day's sign-in, and is the name shown with them.
		click(main, R.id.user_layout);
		// The name row opens UserModifyActivity, whose save sends the new nickname.
		click(open(UserInfoActivity.class), R.id.userinfo_user_name_layout);
		UserModifyActivity modify = open(UserModifyActivity.class);
		type(modify, R.id.user_modify_name_edit, "乘客甲");
		submit(modify, R.id.titleSave);
		assertEquals("姓名修改成功", getTextOfLatestToast());
		meTab(main);
		assertFalse(main.findViewById(R.id.attend_button).isEnabled());
		click(main, R.id.toScore);
		text = screen(open(ScoreInfosActivity.class));
		// After the rename, the points screen shows the new nickname with the same points.
		assertTrue(text, text.contains("乘客甲\n积分：25"));
	}

	@Test
	public void profileShownNamesChangedPhotoUploaded() throws Exception {
		Activity main = launch();
		click(main, R.id.tab_me);
		click(main, R.id.user_layout);
		LoginActivity login = open(LoginActivity.class);
		register(login, "13911110005", "abc123");
		logIn(login, "13911110005", "abc123");
		meTab(main);
		click(main, R.id.user_layout);
		UserInfoActivity info = open(UserInfoActivity.class);
		assertTrue(screen(info).contains("13911110005"));
		click(info, R.id.userinfo_user_name_layout);
		UserModifyActivity empty = open(UserModifyActivity.class);
		type(empty, R.id.user_modify_name_edit, "");
		submit(empty, R.id.titleSave);
		// An empty name is refused with a toast and the edit screen stays open.
		assertEquals("输入不能为空", getTextOfLatestToast());
		assertFalse(empty.isFinishing());

		// rows and names run in parallel: the name row gets the first value and the address row
		// the second.
		int[] rows = { R.id.userinfo_user_name_layout, R.id.userinfo_user_addr_layout };
		String[] names = { "小明", "王五" };
		for (int i = 0; i < rows.length; i++) {
			click(info, rows[i]);
			UserModifyActivity modify = open(UserModifyActivity.class);
			type(modify, R.id.user_modify_name_edit, names[i]);
			submit(modify, R.id.titleSave);
			assertTrue(modify.isFinishing());
			// Each edit's result goes back to the info screen by hand, which is what makes it show
			// the new value.
			shadowOf(info).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		}
		String text = screen(info);
		assertTrue(text, text.contains("小明") && text.contains("王五"));

		click(info, R.id.user_head_image);
		// Item 0 of the photo dialog starts the camera for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		// The camera's answer is a 40x40 bitmap in the "data" extra.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		// The info screen finishes itself only once the upload is done.
		until(info::isFinishing);
		assertEquals("修改头像成功", getTextOfLatestToast());
		String icon = new JSONObject(WbusPreferences.getInstance().getUserInfo()).getString("headIcon");
		// The saved profile's icon address answers 200 from the server, so the uploaded picture is
		// actually served.
		assertEquals(200, ((HttpURLConnection) new URL(icon).openConnection()).getResponseCode());
	}

	@Test
	public void rideTabAsksForLoginThenOffersTheRide() throws Exception {
		Activity main = launch();
		click(main, R.id.tab_ride);
		assertTrue(screen(main).contains("登录后即可扫码乘车"));
		click(main, R.id.loginButton);
		logIn(open(LoginActivity.class), "13800000000", "123456");
		click(main, R.id.tab_me);
		click(main, R.id.tab_ride);
		String text = screen(main);
		// After logging in, the ride tab offers the ride and the login prompt is gone.
		assertTrue(text, text.contains("去乘车") && !text.contains("登录后即可扫码乘车"));
	}

	@Test
	public void settingsUpdateAboutPagesAndMyLife() throws Exception {
		Activity main = launch();
		click(main, R.id.tab_me);
		click(main, R.id.toSet);
		submit(open(SettingSoftActivity.class), R.id.toUpdate);
		assertEquals("已是最新版本", getTextOfLatestToast());

		// The about entry is clicked on main, not on the settings screen opened before.
		click(main, R.id.aboutOurs);
		AboutWbusActivity about = open(AboutWbusActivity.class);
		click(about, R.id.toContact);
		assertTrue(screen(open(ContactUsActivity.class)).contains("000-00000001"));
		click(about, R.id.toAppliaction);
		assertTrue(screen(open(AppIntroductionActivity.class)).contains("实时公交查询"));
		click(about, R.id.user_protocol);
		assertTrue(screen(open(UserProtocolActivity.class)).contains("用户协议"));

		click(main, R.id.mylife);
		MyLifeActivity life = open(MyLifeActivity.class);
		final AdapterView<?> services = (AdapterView<?>) life.findViewById(R.id.life_gridview);
		// The grid fills from the server with four services; item 1 opens the page for id 2.
		until(() -> services.getCount() == 4);
		shadowOf(services).performItemClick(1);
		MyLifeWebViewActivity page = open(MyLifeWebViewActivity.class);
		assertTrue(screen(page).contains("地铁"));
		assertEquals("http://api.example/manage/find/page.do?id=2",
				shadowOf((WebView) page.findViewById(R.id.life_webview)).getLastLoadedUrl());
	}

	@Test
	@Config(shadows = Card.class)
	public void busCardShowsBalanceAndTrips() throws Exception {
		// NFC hardware must exist before launch for the app to find an adapter; the system feature
		// is set once the package manager is reachable.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		Activity main = launch();
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		click(main, R.id.tab_me);
		click(main, R.id.toCard);
		BusCardActivity card = open(BusCardActivity.class);
		// Answers are queued after the card screen opens and before the tag arrives, because
		// reading starts in onNewIntent.
		Card.answers.addAll(Arrays.asList(CARD));
		card.onNewIntent(tag());
		AppStart.settle(300);
		String text = screen(card);
		assertTrue(text, text.contains("卡号：12345678901234567890\n12.5\n"
				+ "消费\n2026-12-16 08:30:00\n-2\n充值\n2026-12-15 18:00:05\n+100"));
	}

	@Test
	@Config(shadows = Card.class)
	public void cardAnswersParsed() throws Exception {
		// Built alone, with no launch or main activity, since only the card screen is needed.
		BusCardActivity card = Robolectric.buildActivity(BusCardActivity.class).setup().get();
		// no purse application on the card
		Card.answers.add(new byte[] { 0x6A, (byte) 0x82 });
		card.onNewIntent(tag());
		assertEquals("读取卡片信息失败！", getTextOfLatestToast());
		// the balance answer cut short
		Card.answers.addAll(Arrays.asList(CARD[0], CARD[1], new byte[] { 0x04, (byte) 0xE2, (byte) 0x90, 0x00 }, CARD[6]));
		card.onNewIntent(tag());
		assertEquals("读取卡片信息失败！", getTextOfLatestToast());
		// After a failed read, the screen still shows the prompt to hold the card to the phone.
		assertTrue(screen(card).contains("请将一卡通贴近手机背面的NFC感应区"));
	}
}
