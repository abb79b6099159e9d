/*
 * Robolectric tests of what the title screen hands to other apps: the share chooser, the web link,
 * the system settings shortcuts, and the net-play confirmation's homepage button. The tests drive
 * the screen with TitleMenuTest's static helpers, which tap views and then run the main looper.
 * They read the intents the activity started from the shadow queue, one at a time. openLink
 * resolves a link through the manifest and builds whichever activity claims it. The static open
 * menu is cleared around each test, so no menu carries over from another test.
 */
package jp.caltabex.virtualtenho_g;

import static jp.caltabex.virtualtenho_g.TitleMenuTest.comeBack;
import static jp.caltabex.virtualtenho_g.TitleMenuTest.icon;
import static jp.caltabex.virtualtenho_g.TitleMenuTest.idle;
import static jp.caltabex.virtualtenho_g.TitleMenuTest.nextStarted;
import static jp.caltabex.virtualtenho_g.TitleMenuTest.open;
import static jp.caltabex.virtualtenho_g.TitleMenuTest.shows;
import static jp.caltabex.virtualtenho_g.TitleMenuTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the title hands to other apps: sharing, the web link, the system settings, the homepage. */
@RunWith(RobolectricTestRunner.class)
public class TitleLinksTest {

	/**
	 * The method runs both before and after each test, so no test starts with a menu left open by
	 * another test class.
	 */
	@Before
	@After
	public void freshProcess() {
		VirtualTENHO_G.mMenuNow = null;
	}

	@Test
	public void shareButtonOffersTheTextToAnyApp() throws Exception {
		VirtualTENHO_G title = TitleMenuTest.title();
		tap(title, R.id.TwitterBtnLayout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Confirming the dialog is what starts the share; the dialog must close afterwards.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// The intent that was started is a chooser, not the send itself; the SEND intent is
		// carried inside it as EXTRA_INTENT.
		Intent chooser = nextStarted(title);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text is the market link and the tag, joined by one space.
		assertEquals(title.getString(R.string.Twitter_MarketLink) + " " + title.getString(R.string.Twitter_Tag),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Hands a link to the app as the browser would: Android resolves it through the manifest. */
	static Activity openLink(String link) throws Exception {
		// The BROWSABLE category is added as a browser would add it, so only intent filters that
		// declare it can match.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		// Resolution uses the manifest Robolectric loaded; a null result means no filter claims
		// the link, and the assert names that link.
		ResolveInfo found = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		assertNotNull(link, found);
		// Making the intent explicit means the built activity receives exactly the intent that was
		// resolved.
		view.setClassName(found.activityInfo.packageName, found.activityInfo.name);
		// setup() runs create, start and resume, so the receiver handles the intent before the
		// test reads what it started.
		return Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class), view).setup().get();
	}

	@Test
	public void webLinkOpensItsHttpAddressAndDropsOtherSchemes() throws Exception {
		Activity receiver = openLink("vtenhog://open?url=https://mahjong-app.example/news?id=3");
		assertTrue(receiver instanceof WebReceiver);
		Intent forwarded = nextStarted(receiver);
		assertEquals(Intent.ACTION_VIEW, forwarded.getAction());
		// The url parameter is forwarded unchanged, including its own query.
		assertEquals(Uri.parse("https://mahjong-app.example/news?id=3"), forwarded.getData());
		assertTrue(receiver.isFinishing());

		receiver = openLink("vtenhog://open?url=http://mahjong-app.example/");
		assertEquals(Uri.parse("http://mahjong-app.example/"), nextStarted(receiver).getData());

		// A file URL gets no forward, but the receiver still finishes.
		receiver = openLink("vtenhog://open?url=file:///data/local/secret");
		assertNull(nextStarted(receiver));
		assertTrue(receiver.isFinishing());
	}

	@Test
	public void systemSettingsShortcutsStartTheSettingsScreens() throws Exception {
		VirtualTENHO_G title = TitleMenuTest.title();
		// { menu path with the launching icon last, the settings action }
		Object[][] shortcuts = {
			{ new int[] { 1, 1 }, Settings.ACTION_DISPLAY_SETTINGS },
			{ new int[] { 1, 3 }, Settings.ACTION_INPUT_METHOD_SETTINGS },
			{ new int[] { 0, 3, 3 }, Settings.ACTION_WIFI_SETTINGS },
			{ new int[] { 0, 3, 5 }, Settings.ACTION_BLUETOOTH_SETTINGS },
		};
		// The first entry into the net menu shows its confirmation; accepting it once lets the
		// later paths through slot 3 reach the net menu directly.
		open(title, 0, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Each open() starts from Start, so the first tab icon brings the title back before the
		// loop begins.
		tap(title, R.id.Title_clickableTabIcon1);
		for (Object[] shortcut : shortcuts) {
			open(title, (int[]) shortcut[0]);
			Intent started = nextStarted(title);
			// A missing intent fails with the expected action as its message.
			assertNotNull((String) shortcut[1], started);
			assertEquals(shortcut[1], started.getAction());
			// The title is paused and resumed as if the settings screen had closed, and the first
			// tab icon returns to the title for the next path.
			comeBack(title);
			tap(title, R.id.Title_clickableTabIcon1);
		}
	}

	@Test
	public void netPlayAsksOnceAndItsHomepageButtonOpensTheHomepage() throws Exception {
		VirtualTENHO_G title = TitleMenuTest.title();
		// Slot 0 of the top menu is the VS menu; slot 3 within it is net play.
		open(title, 0);
		// First tap: the confirmation, whose Cancel stays in the VS menu.
		icon(title, 3);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		// BUTTON_NEGATIVE is the Cancel, and the VS menu's captions must still be shown.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(shows(title, R.string.Title_btn_4player));

		// The homepage button opens the homepage.
		icon(title, 3);
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		// BUTTON_NEUTRAL is the homepage button. It starts a VIEW of the HOMEPAGE constant and
		// leaves the VS menu in place.
		confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		Intent homepage = nextStarted(title);
		assertEquals(Intent.ACTION_VIEW, homepage.getAction());
		assertEquals(Uri.parse(VirtualTENHO_G.HOMEPAGE), homepage.getData());
		assertTrue(shows(title, R.string.Title_btn_4player));
		// The title resumes as if the browser had been closed.
		comeBack(title);

		// OK opens the net menu, and is remembered: the next tap goes straight there.
		icon(title, 3);
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(confirm.isShowing());
		assertTrue(shows(title, R.string.Title_btn_NetOwner, R.string.Title_btn_NetGuestInet, R.string.Title_btn_NetGuestBT));
		// Accepting stores the mNetPlayConfirm flag in ActivityProfile; that stored flag is what
		// the last tap depends on.
		assertTrue(new ActivityProfile(title).mNetPlayConfirm.getNative());
		title.onBackPressed();
		idle();
		// Resetting the shadow clears the latest dialog, so the null check below proves that the
		// next tap showed none.
		ShadowAlertDialog.reset();
		icon(title, 3);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shows(title, R.string.Title_btn_NetOwner));
	}
}
