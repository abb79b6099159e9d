/*
 * Robolectric tests of the title screen's menus, plus the static helpers that the other title
 * tests import. title() launches the app and dismisses the opening notice. tap clicks a view and
 * then idles the main looper so that posted work runs. open presses Start and then each icon slot
 * of a path, and comeBack pauses and resumes the title as when a launched screen closes. The tests
 * walk tables of icon paths: the captions each menu shows, the way back by key, tab and flick, the
 * activity each launch starts, and how the view switcher holds the title and one menu.
 */
package jp.caltabex.virtualtenho_g;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewSwitcher;

import jp.caltabex.virtualtenho_g.imperial.ActivityConnectBT;
import jp.caltabex.virtualtenho_g.imperial.ActivityConnectSV;
import jp.caltabex.virtualtenho_g.imperial.ActivityConnectTCPIP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The title's menus: Start, the tab icons, the menu icons, back (key, tab, flick), and every launch. */
@RunWith(RobolectricTestRunner.class)
public class TitleMenuTest {

	/** The open menu is static: a new process starts without one. */
	@Before
	@After
	public void freshProcess() {
		// The open menu is held in a static field, so it is cleared before and after each test.
		VirtualTENHO_G.mMenuNow = null;
	}

	static VirtualTENHO_G title() throws Exception {
		Activity title = LauncherTest.launch();
		LauncherTest.closeNotice();
		return (VirtualTENHO_G) title;
	}

	static void idle() {
		// Robolectric's paused main looper runs posted tasks only when idled, so each action idles
		// it afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(Activity activity, int id) {
		// Clicking alone does not run what the click posts; the idle call that follows does.
		activity.findViewById(id).performClick();
		idle();
	}

	/** Taps the icon of a menu slot (0..5) in the menu shown. */
	static void icon(Activity title, int slot) {
		// Play.ICONS maps a slot number from 0 to 5 to the icon's view id.
		tap(title, Play.ICONS[slot]);
	}

	/** Opens a menu from the title: Start, then the icons of the path. */
	static void open(Activity title, int... path) {
		// Each path starts with Start, so callers first return to the title, by back presses or
		// the first tab icon.
		tap(title, R.id.Title_clickableStart);
		for (int slot : path) icon(title, slot);
	}

	/** The title is paused while a launched screen is in front, and resumes when it closes. */
	static void comeBack(Activity title) {
		// A bare Instrumentation drives the activity lifecycle directly: pause, then resume.
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(title);
		instrumentation.callActivityOnResume(title);
		idle();
	}

	static Intent nextStarted(Activity activity) {
		// Each call takes the next started intent off the shadow's queue, and returns null when
		// none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	static boolean shows(Activity title, int... strings) {
		View switcher = title.findViewById(R.id.Title_switcherMainView);
		// The check stops at the first string not found in the switcher; an empty list of strings
		// counts as shown.
		for (int s : strings) {
			if (!LauncherTest.showsText(switcher, title.getString(s))) return false;
		}
		return true;
	}

	static String caption(Activity title, int a, int b) {
		// Builds a menu heading in the form parent>child, for example Versus>4player from their
		// two strings.
		return title.getString(a) + ">" + title.getString(b);
	}

	@Test
	public void menusOpenWithTheirCaptionsAndBackGoesUpOneLevel() throws Exception {
		VirtualTENHO_G title = title();
		// With no path, open() shows the top menu with its five icons' captions.
		open(title);
		assertTrue(shows(title, R.string.Title_btn_MENU, R.string.Title_btn_Versus, R.string.Title_btn_Preference,
				R.string.Title_btn_Appendix, R.string.Title_btn_Info, R.string.Title_btn_Help));

		// { path of icon slots from the top menu, captions shown, the menu's title }
		Object[][] menus = {
			{ new int[] { 0 }, new int[] { R.string.Title_btn_4player, R.string.Title_btn_2player, R.string.Title_btn_3player, R.string.Title_btn_VSNet },
					caption(title, R.string.Title_btn_MENU, R.string.Title_btn_Versus) },
			{ new int[] { 0, 0 }, new int[] { R.string.Title_btn_resume, R.string.Title_btn_history, R.string.Title_btn_initialstart, R.string.Title_btn_Preference },
					caption(title, R.string.Title_btn_Versus, R.string.Title_btn_4player) },
			{ new int[] { 0, 2 }, new int[] { R.string.Title_btn_resume, R.string.Title_btn_history, R.string.Title_btn_initialstart, R.string.Title_btn_Preference },
					caption(title, R.string.Title_btn_Versus, R.string.Title_btn_3player) },
			{ new int[] { 0, 1 }, new int[] { R.string.Title_btn_resume, R.string.Title_btn_history, R.string.Title_btn_initialstart, R.string.Title_btn_Preference },
					caption(title, R.string.Title_btn_Versus, R.string.Title_btn_2player) },
			{ new int[] { 1 }, new int[] { R.string.Title_btn_Avator, R.string.Title_btn_ScreenSetting, R.string.Title_btn_ComSetting, R.string.Title_btn_LanguageSetting },
					caption(title, R.string.Title_btn_MENU, R.string.Title_btn_Preference) },
			{ new int[] { 2 }, new int[] { R.string.Title_btn_1player, R.string.Title_btn_Tensuu, R.string.Title_btn_Solitair_Mission, R.string.Title_btn_FuKeisan },
					caption(title, R.string.Title_btn_MENU, R.string.Title_btn_Appendix) },
			{ new int[] { 2, 0 }, new int[] { R.string.Title_btn_Solitair_24, R.string.Title_btn_Solitair_109 },
					caption(title, R.string.Title_btn_Appendix, R.string.Title_btn_1player) },
			{ new int[] { 2, 2 }, new int[] { R.string.Title_btn_resume_last, R.string.Title_btn_LevelNormal, R.string.Title_btn_LevelEasy, R.string.Title_btn_LevelHard },
					caption(title, R.string.Title_btn_Appendix, R.string.Title_btn_Solitair_Mission) },
			{ new int[] { 3 }, new int[] { R.string.Title_btn_Staff, R.string.Title_btn_UpdateHistory },
					caption(title, R.string.Title_btn_MENU, R.string.Title_btn_Info) },
			{ new int[] { 5 }, new int[] { R.string.Title_btn_Rule, R.string.Title_btn_Yaku, R.string.Title_btn_Yakuman },
					caption(title, R.string.Title_btn_MENU, R.string.Title_btn_Help) },
		};
		// Each row opens its path, checks the icon captions, and checks the heading text; the
		// heading also serves as the failure message.
		for (Object[] m : menus) {
			int[] path = (int[]) m[0];
			open(title, path);
			assertTrue((String) m[2], shows(title, (int[]) m[1]));
			assertTrue((String) m[2], LauncherTest.showsText(title.findViewById(R.id.Title_switcherMainView), (String) m[2]));
			// Back (the key) goes up one level: to the parent menu, at last to the title.
			for (int level = path.length; level > 0; level--) {
				// Back is pressed once per level of the path, which must land on the top menu; one
				// more back must reach the title.
				title.onBackPressed();
				idle();
			}
			assertTrue(shows(title, R.string.Title_btn_MENU, R.string.Title_btn_Versus));
			title.onBackPressed();
			idle();
			assertTrue(shows(title, R.string.Title_btn_initialstart));
			assertFalse(shows(title, R.string.Title_btn_Versus));
		}

		// The tab icons open the menus (the "!" icon the info menu); the first tab returns to the title.
		int[][] tabs = { { R.id.Title_clickableTabIcon2, R.string.Title_btn_4player }, { R.id.Title_clickableTabIcon3, R.string.Title_btn_Tensuu },
				{ R.id.Title_clickableTabIcon4, R.string.Title_btn_Avator }, { R.id.Title_clickableTabIcon5, R.string.Title_btn_Yakuman },
				{ R.id.Title_clickableHistory, R.string.Title_btn_Staff } };
		// Each tab opens its menu from whatever menu is shown, without returning to the title
		// first; the history icon opens the info menu.
		for (int[] tab : tabs) {
			tap(title, tab[0]);
			assertTrue(shows(title, tab[1]));
		}
		tap(title, R.id.Title_clickableTabIcon1);
		assertTrue(shows(title, R.string.Title_btn_initialstart));

		// A right flick over a menu goes up one level, as back does.
		open(title, 2);
		// A flick from x 40 to 200 moves right; from the Appendix menu it must show the top menu
		// again.
		flick(title, 40, 200);
		assertTrue(shows(title, R.string.Title_btn_Versus, R.string.Title_btn_Help));
		// A leftward flick does nothing.
		flick(title, 200, 40);
		assertTrue(shows(title, R.string.Title_btn_Versus));

		// Back on the title leaves the program.
		title.onBackPressed();
		idle();
		assertTrue(shows(title, R.string.Title_btn_initialstart));
		// The first back leaves the menu for the title; this second one finishes the activity.
		title.onBackPressed();
		assertTrue(title.isFinishing());
	}

	static void flick(Activity title, float fromX, float toX) {
		// All three events share the same down time t. The move comes at 50 ms and the up at 100
		// ms, with y drifting from 200 to 210 and the move's x halfway between the ends.
		long t = SystemClock.uptimeMillis();
		title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 205, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 210, 0));
		idle();
	}

	@Test
	public void eachMenuLaunchOpensTheActivityTheCodeNames() throws Exception {
		VirtualTENHO_G title = title();
		// { path of icon slots from the top menu (the last one launches), activity }
		Object[][] launches = {
			{ new int[] { 0, 0, 0 }, ActivityTaikyoku.class },
			{ new int[] { 0, 0, 1 }, ActivityHistory.class },
			{ new int[] { 0, 0, 2 }, ActivityPlayerSelect.class },
			{ new int[] { 0, 0, 3 }, VirtualTENHO_G_Preference_Taikyoku.class },
			{ new int[] { 0, 2, 0 }, ActivityTaikyoku.class },
			{ new int[] { 0, 2, 1 }, ActivityHistory.class },
			{ new int[] { 0, 2, 2 }, ActivityPlayerSelect.class },
			{ new int[] { 0, 2, 3 }, VirtualTENHO_G_Preference_Trio.class },
			{ new int[] { 0, 1, 0 }, ActivityTaikyoku.class },
			{ new int[] { 0, 1, 1 }, ActivityHistory.class },
			{ new int[] { 0, 1, 2 }, ActivityPlayerSelect.class },
			{ new int[] { 0, 1, 3 }, VirtualTENHO_G_Preference_Duo.class },
			{ new int[] { 1, 0 }, ActivityAvatarSelect.class },
			{ new int[] { 1, 2 }, VirtualTENHO_G_Preference.class },
			{ new int[] { 2, 1 }, ActivityTensuuKeisanRensyuu.class },
			{ new int[] { 2, 3 }, ActivityTensuuKeisanRensyuu.class },
			{ new int[] { 2, 0, 0 }, ActivityTaikyokuMode.class },
			{ new int[] { 2, 0, 2 }, ActivityTaikyoku.class },
			{ new int[] { 2, 2, 0 }, ActivityTaikyoku.class },
			{ new int[] { 2, 2, 1 }, ActivityTaikyoku.class },
			{ new int[] { 2, 2, 2 }, ActivityTaikyoku.class },
			{ new int[] { 2, 2, 3 }, ActivityTaikyoku.class },
			{ new int[] { 3, 0 }, ActivityStaff.class },
			{ new int[] { 3, 2 }, ActivityHelpList.class },
			{ new int[] { 5, 0 }, ActivityHelpList.class },
			{ new int[] { 5, 1 }, ActivityYakuList.class },
			{ new int[] { 5, 3 }, ActivityYakuList.class },
		};
		// Each row must start the named class and resolve through the manifest, then the title is
		// resumed and brought back for the next path.
		for (Object[] l : launches) {
			open(title, (int[]) l[0]);
			Intent started = nextStarted(title);
			assertNotNull(((Class<?>) l[1]).getSimpleName(), started);
			assertEquals(((Class<?>) l[1]).getName(), started.getComponent().getClassName());
			// Resolving the intent fails if the manifest declares no activity for the component.
			assertNotNull(title.getPackageManager().resolveActivity(started, 0));
			comeBack(title);
			tap(title, R.id.Title_clickableTabIcon1);
		}
		// The net menu's launches, past the confirmation.
		open(title, 0, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Class<?>[] net = { ActivityConnectSV.class, null, ActivityConnectTCPIP.class, null, ActivityConnectBT.class };
		for (int slot = 0; slot < net.length; slot++) {
			// The null entries skip slots 1 and 3, which this loop does not check.
			if (net[slot] == null) continue;
			open(title, 0, 3, slot);
			assertEquals(net[slot].getName(), nextStarted(title).getComponent().getClassName());
			comeBack(title);
			tap(title, R.id.Title_clickableTabIcon1);
		}
		// The history screens are told which table: 0 four, 1 three, 2 two players.
		for (int players = 0; players < 3; players++) {
			// The path index picks the 4-, 3- and 2-player menus in that order (slots 0, 2, 1), so
			// players 0, 1, 2 match the table number the history screen receives; slot 1 is
			// History.
			open(title, 0, new int[] { 0, 2, 1 }[players], 1);
			// A missing extra reads as -1 and fails the check.
			assertEquals(players, nextStarted(title).getIntExtra(title.getString(R.string.INTENT_PLAYER_NUM), -1));
			comeBack(title);
			tap(title, R.id.Title_clickableTabIcon1);
		}
	}

	@Test
	public void theSwitcherKeepsTheTitleAndOneMenu() throws Exception {
		VirtualTENHO_G title = title();
		ViewSwitcher switcher = (ViewSwitcher) title.findViewById(R.id.Title_switcherMainView);
		View titleLayout = title.findViewById(R.id.Title_layoutTitleLayout);
		// Several menus are opened in a row, including the same tab twice. Afterwards the switcher
		// may hold only the title layout and the current menu.
		open(title, 0, 0);
		tap(title, R.id.Title_clickableTabIcon3);
		tap(title, R.id.Title_clickableTabIcon3);
		tap(title, R.id.Title_clickableTabIcon5);
		title.onBackPressed();
		idle();
		// After one back from the Help menu, the switcher holds two children: the title layout at
		// index 0, and the top menu as the current view.
		assertEquals(2, switcher.getChildCount());
		assertSame(titleLayout, switcher.getChildAt(0));
		assertSame(VirtualTENHO_G.mMenuNow, switcher.getCurrentView());
		assertTrue(VirtualTENHO_G.mMenuNow instanceof VirtualTENHO_G.MenuTopBtn);
		title.onBackPressed();
		idle();
		// One more back leaves the title layout as the switcher's only child.
		assertEquals(1, switcher.getChildCount());
		assertSame(titleLayout, switcher.getCurrentView());
		// A title made again (e.g. turned) rebuilds the menu that was open.
		open(title, 5);
		// The static open menu is not cleared before the new title is built, so that title shows
		// the Help menu again, with a two-child switcher.
		VirtualTENHO_G again = title();
		assertTrue(shows(again, R.string.Title_btn_Yakuman));
		assertEquals(2, ((ViewSwitcher) again.findViewById(R.id.Title_switcherMainView)).getChildCount());
	}

	@Test
	public void continueResumesTheSavedGame() throws Exception {
		VirtualTENHO_G title = title();
		// With the first game, Continue starts a game screen, which SettingsTest.follow builds
		// from the started intent.
		tap(title, R.id.Title_clickableContinue);
		ActivityTaikyoku first = SettingsTest.follow(title, ActivityTaikyoku.class);
		// The tile counts are cloned, so the saved snapshot does not follow changes to the live
		// array.
		int[] hand = first.mMyPlayer.mTehaiData.mHaiMaisuuAll.clone();
		int tiles = 0;
		for (int n : hand) tiles += n;
		assertTrue(tiles >= 13);
		// Leaving the game saves it.
		new Instrumentation().callActivityOnPause(first);
		comeBack(title);

		tap(title, R.id.Title_clickableContinue);
		// After the second Continue, the profile's mNewGame flag is false, and the resumed game
		// must show the same tile counts.
		assertFalse(new ActivityProfile(title).mNewGame.getNative());
		ActivityTaikyoku resumed = SettingsTest.follow(title, ActivityTaikyoku.class);
		assertArrayEquals(hand, resumed.mMyPlayer.mTehaiData.mHaiMaisuuAll);
	}
}
