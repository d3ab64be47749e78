/*
 * Starts the launcher under Robolectric, using a graphics shadow and an instrumented libGDX
 * Android backend. It checks where the banner sits and that AdEvents hide and show it. It checks
 * the lines logged under the tag "Answers", and that a RateEvent opens whichever store address the
 * package manager can resolve. Each event post is followed by idle(), so work queued on the main
 * looper runs before the assertions.
 */
package fr.cyrarel.birdyball.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import fr.cyrarel.bus.EventBusManager;
import fr.cyrarel.bus.events.AdEvent;
import fr.cyrarel.bus.events.RateEvent;

/**
 * The Android start: the activity's lifecycle, the banner and the interstitial, and rating.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
	private static final String MARKET = "market://details?id=fr.cyrarel.birdyball.android";
	private static final String WEB = "https://play.google.com/apps/testing/fr.cyrarel.birdyball.android";

	/**
	 * Runs every task waiting on the main looper, so the test goes on only once the activity has
	 * handled what was posted.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Collects, in log order, the messages logged under the tag "Answers".
	 */
	private static List<String> answers() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launcherShowsItsAdsThroughItsLifecycle() {
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		idle();
		FrameLayout content = controller.get().findViewById(android.R.id.content);
		AdView banner = null;
		// Only the content view's direct children are scanned, and the last AdView found is kept.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdView) {
				banner = (AdView) content.getChildAt(i);
			}
		}
		assertEquals(Gravity.CENTER | Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(0, banner.getTop());
		assertTrue(banner.getWidth() > 0);
		// The left edge is half of the spare width, so the banner is centred: with content 1280
		// wide and a banner 320 wide, left is (1280 - 320) / 2 = 480.
		assertEquals((content.getWidth() - banner.getWidth()) / 2, banner.getLeft());

		EventBusManager.postEvent(new AdEvent(false));
		idle();
		assertEquals(View.GONE, banner.getVisibility());
		EventBusManager.postEvent(new AdEvent(true));
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());

		List<String> answers = answers();
		// Passing the whole list as the message shows every logged line if the assertion fails.
		assertTrue(answers.toString(), answers.contains("Interstitiel event {event=Ad loaded, store=google}"));
		assertTrue(answers.contains("Interstitiel event {event=Ad opened, store=google}"));
		assertTrue(answers.contains("Banner event {event=Ad loaded, store=google}"));

		controller.pause().stop().destroy();
	}

	/**
	 * Registers an activity that can handle a VIEW intent for this URI, so the shadow package
	 * manager reports the URI as resolvable.
	 */
	private static void resolves(AndroidLauncher activity, String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "store.app";
		info.activityInfo.name = "store.app.View";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	/**
	 * Returns the next activity intent the launcher started after the RateEvent, or null if none
	 * was started.
	 */
	private static Intent rate(AndroidLauncher activity) {
		EventBusManager.postEvent(new RateEvent());
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rateOpensTheMarketThenTheWeb() {
		AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		idle();
		// With checking on, Robolectric refuses to start an activity that nothing resolves. The
		// first rate therefore finds nothing started while neither address resolves.
		shadowOf((Application) activity.getApplicationContext()).checkActivities(true);

		assertNull(rate(activity));

		resolves(activity, WEB);
		assertEquals(Uri.parse(WEB), rate(activity).getData());

		// Once both addresses resolve, the market one is opened, so it wins over the web one.
		resolves(activity, MARKET);
		assertEquals(Uri.parse(MARKET), rate(activity).getData());
	}
}
