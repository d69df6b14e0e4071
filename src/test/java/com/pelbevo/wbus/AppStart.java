package com.pelbevo.wbus;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import stub.server.StubServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Brings the server stand-in up, then starts the app as the launcher would: the activity that the manifest names for MAIN/LAUNCHER. */
public class AppStart {

	public static Activity launch() throws Exception {
		StubServer.start();
		services.clear();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		settle(1000);
		return activity;
	}

	/**
	 * Runs the main looper (and its clock) for a while, and the services that the app started, so
	 * that answers from the network reach the screen.
	 */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			runStartedServices();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Settles in 20 ms steps until the condition holds, at most 250 steps (5 to 10 s); tells whether it holds. */
	public static boolean settleUntil(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			settle(20);
		}
		return condition.getAsBoolean();
	}

	/** What the phone does on startService: create the service once, then hand it each start. */
	private static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
			}
			services.get(name).withIntent(intent).startCommand(0, services.size());
		}
	}

	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	/** The text of every shown TextView under the view, one a line. */
	public static String screenText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	/** The text of every row that the list's adapter makes, headers and footers included, "|" after each text. */
	public static String rowsText(AdapterView<?> list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), text);
		}
		return text.toString().replace('\n', '|');
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
