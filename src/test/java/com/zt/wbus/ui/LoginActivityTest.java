package com.zt.wbus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelbevo.wbus.AppStart;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.wbus.R;
import com.zt.wbus.service.ArrivalService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stub.server.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account from the "me" tab against the server stand-in: register, log in, log out, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Drops the saved user: WbusPreferences is a singleton that would carry it from one test to the next. */
	public static void forgetSavedUser() throws Exception {
		Field saved = WbusPreferences.class.getDeclaredField("instance");
		saved.setAccessible(true);
		saved.set(null, null);
	}

	@After
	public void tearDown() throws Exception {
		forgetSavedUser();
	}

	/** The app started as installed afresh. */
	public static Activity launch() throws Exception {
		forgetSavedUser();
		return AppStart.launch();
	}

	/** The activity that the app started last, opened as the phone would. */
	public static <T extends Activity> T open(Class<T> cls) throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		AppStart.settle(300);
		return activity;
	}

	public static void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		AppStart.settle(300);
	}

	/** Runs the app until the condition holds (the server has answered), at most 10 s. */
	public static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			AppStart.settle(50);
		}
	}

	/** A tap that asks the server: waits until the answer shows as a toast or closes the screen. */
	public static void submit(final Activity a, int id) throws Exception {
		final int toasts = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		until(() -> a.isFinishing() || ShadowToast.shownToastCount() > toasts);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String screen(Activity a) {
		return AppStart.screenText(a.getWindow().getDecorView());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Leaves the tab and comes back to the "me" tab, which reads the saved user again. */
	public static void meTab(Activity main) throws Exception {
		click(main, R.id.tab_ride);
		click(main, R.id.tab_me);
	}

	/** 注册 on the login screen, with the codes that the server sends, the agreement ticked. */
	public static void register(LoginActivity login, String phone, String pwd) throws Exception {
		click(login, R.id.login_register);
		ForgetPwdActivity register = open(ForgetPwdActivity.class);
		fill(register, phone, pwd);
		((CheckBox) register.findViewById(R.id.register_checkbox)).setChecked(true);
		submit(register, R.id.register_button);
		assertEquals("恭喜您注册成功", toast());
		assertTrue(register.isFinishing());
	}

	/** Phone and picture code typed, the text-message code asked for and typed, the password typed. */
	static void fill(ForgetPwdActivity f, String phone, String pwd) throws Exception {
		type(f, R.id.register_phone, phone);
		type(f, R.id.register_validate, UserApi.imageCode(f.uuvalidateCode));
		touch(f.findViewById(R.id.register_yz_btn));
		assertEquals("验证码已发送", toast());
		type(f, R.id.register_yz, UserApi.SMS_CODE);
		type(f, R.id.register_pwd, pwd);
	}

	/** A press on the code button: its answer shows as a toast. */
	static void touch(View button) throws Exception {
		long now = SystemClock.uptimeMillis();
		int toasts = ShadowToast.shownToastCount();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		until(() -> ShadowToast.shownToastCount() > toasts);
	}

	public static void logIn(LoginActivity login, String phone, String pwd) throws Exception {
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_pwd, pwd);
		submit(login, R.id.login_button);
	}

	@Test
	public void registerLogInAndLogOut() throws Exception {
		Activity main = launch();
		click(main, R.id.tab_me);
		click(main, R.id.user_layout);
		LoginActivity login = open(LoginActivity.class);
		register(login, "13911110001", "abc123");
		logIn(login, "13911110001", "abc123");
		assertTrue(login.isFinishing());
		assertEquals(Constant.USERINFO, shadowOf(login).getResultCode());
		meTab(main);
		assertTrue(screen(main).contains("13911110001"));

		click(main, R.id.user_layout);
		UserInfoActivity info = open(UserInfoActivity.class);
		ArrivalService.currentCounts = 1;
		try {
			click(info, R.id.userinfo_exit);
		} finally {
			ArrivalService.currentCounts = 0;
		}
		assertEquals("请关闭所有已开的提醒!", toast());
		meTab(main);
		assertTrue(screen(main).contains("13911110001"));
		click(info, R.id.userinfo_exit);
		assertTrue(info.isFinishing());
		meTab(main);
		assertTrue(screen(main).contains("未登录"));
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		Activity main = launch();
		click(main, R.id.tab_me);
		click(main, R.id.user_layout);
		LoginActivity login = open(LoginActivity.class);
		register(login, "13911110002", "abc123");
		click(login, R.id.login_forget_pwd);
		ForgetPwdActivity reset = open(ForgetPwdActivity.class);
		fill(reset, "13911110002", "xyz789");
		submit(reset, R.id.register_button);
		assertTrue(reset.isFinishing());

		logIn(login, "13911110002", "abc123");
		assertEquals("手机号或密码错误", toast());
		logIn(login, "13911110002", "xyz789");
		assertTrue(login.isFinishing());
	}

	@Test
	public void phoneCodeAndPasswordAreChecked() throws Exception {
		launch();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "1380000000", "123456");
		assertEquals("请输入正确手机号码", toast());
		logIn(login, "13800000000", " ");
		assertEquals("请输入密码", toast());
		assertFalse(login.isFinishing());

		ForgetPwdActivity register = Robolectric.buildActivity(ForgetPwdActivity.class,
				new Intent().putExtra("flag", "register")).setup().get();
		type(register, R.id.register_phone, "13911110003");
		touch(register.findViewById(R.id.register_yz_btn));
		assertEquals("请输入图形验证码", toast());
		type(register, R.id.register_validate, UserApi.imageCode(register.uuvalidateCode));
		type(register, R.id.register_phone, "12911110003");
		touch(register.findViewById(R.id.register_yz_btn));
		assertEquals("请输入正确手机号码", toast());

		fill(register, "13911110003", "abc123");
		type(register, R.id.register_yz, "");
		submit(register, R.id.register_button);
		assertEquals("填写信息不完整或手机号码不正确", toast());
		type(register, R.id.register_yz, "654321");
		submit(register, R.id.register_button);
		assertEquals("您还没有接受智能公交用户协议！", toast());
		((CheckBox) register.findViewById(R.id.register_checkbox)).setChecked(true);
		submit(register, R.id.register_button);
		assertEquals("短信验证码错误", toast());
		assertFalse(register.isFinishing());
	}
}
