/*
 * Drives the in-game menu of a four-player versus game against CPUs and checks what each item
 * changes: river zoom, the Anpai panel, the calls switch, auto discard, speed, tips, yaku help,
 * reset, table layout and orientation. menu() opens the menu with its button and tapItem() picks
 * an entry by its text, then runs the looper once. Items that restart the screen finish the
 * activity; the test then destroys the old controller and carries on in the activity that was
 * started.
 */
package jp.caltabex.virtualtenho_g;

import static jp.caltabex.virtualtenho_g.Play.click;
import static jp.caltabex.virtualtenho_g.Play.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The in-game menu (the menu button or the menu key) and the call switch's key. */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

	static AlertDialog latest() {
		// The dialog shown last, which after menu() is the menu itself or a dialog opened by the
		// item just tapped.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Opens the menu with its button and taps the item with this title. */
	static void menu(ActivityTaikyoku g, int title) {
		click(g.findViewById(R.id.taikyoku_OpenMenu));
		tapItem(latest(), g.getString(title));
	}

	static void tapItem(AlertDialog dialog, String text) {
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are matched by the full text of toString, so the string resource has to equal
			// the item text exactly.
			if (text.equals(list.getAdapter().getItem(i).toString())) {
				shadowOf(dialog).clickOnItem(i);
				Play.idle(0);
				return;
			}
		}
		// No item with that text fails the test and names the text.
		throw new AssertionError("no item " + text);
	}

	static SharedPreferences prefs(ActivityTaikyoku g) {
		return PreferenceManager.getDefaultSharedPreferences(g);
	}

	@Test
	public void eachMenuItemDoesItsJob() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(4);
		ActivityTaikyoku g = c.get();
		TaikyokuManager m = g.mTaikyokuManager;
		// The game starts outside the table layout, which the TableLayout item turns on further
		// down.
		assertFalse(g.taikyoku_table);
		// The menu is used only once it is the user's turn to discard, with 200 as the bound
		// passed to playUntil.
		assertTrue(Play.playUntil(g, () -> Play.myDiscard(g), 200));

		// The menu key opens the same menu dialog as the button.
		g.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(latest().isShowing());
		latest().dismiss();

		menu(g, R.string.Taikyoku_Menu_ZoomIn);
		// Zoom applies to the rivers of the three CPU players; zooming out shows their normal
		// rivers again.
		for (int i = 0; i < 3; i++) assertTrue(m.mOthPlayerList[i].mSutehaiZoom.isShown());
		menu(g, R.string.Taikyoku_Menu_ZoomOut);
		for (int i = 0; i < 3; i++) {
			assertFalse(m.mOthPlayerList[i].mSutehaiZoom.isShown());
			assertTrue(m.mOthPlayerList[i].mSutehai.isShown());
		}

		// The Anpai item toggles its panel: the first tap shows it and the second hides it.
		menu(g, R.string.Taikyoku_Menu_AnpaiView);
		assertTrue(g.findViewById(R.id.Taikyoku_LayoutAnpai).isShown());
		menu(g, R.string.Taikyoku_Menu_AnpaiView);
		assertFalse(g.findViewById(R.id.Taikyoku_LayoutAnpai).isShown());

		// Combine turns calls off and switches the indicator image; the P key turns calls back on.
		menu(g, R.string.Taikyoku_Menu_Combine);
		assertFalse(me(g).mNakiEnable);
		assertEquals(R.drawable.naki_disable, shadowOf(((android.widget.ImageView) g.findViewById(R.id.Taikyoku_MyNakiEnableImage)).getDrawable()).getCreatedFromResId());
		g.onKeyDown(KeyEvent.KEYCODE_P, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P));
		assertTrue("key P switches calls back on", me(g).mNakiEnable);

		// Auto discard is stored as false in the preferences, applied to the player at once and
		// reported by a toast.
		menu(g, R.string.Taikyoku_Menu_AutoDiscard);
		assertFalse(prefs(g).getBoolean("g_pref_ReadyHandAutoDiscard", true));
		assertFalse(me(g).mRchAutoDiscard);
		assertEquals(g.getString(R.string.Taikyoku_Menu_Toast_Autodiscard_Disable), ShadowToast.getTextOfLatestToast());

		menu(g, R.string.Taikyoku_Menu_Speed);
		// Entry 2 of the speed list is stored as "2" and gives the manager a play speed of 200.
		shadowOf(latest()).clickOnItem(2);
		assertEquals("2", prefs(g).getString("g_pref_SpeedMode", "0"));
		assertEquals(200, m.mPlaySpeed);

		menu(g, R.string.Taikyoku_Menu_Tips);
		assertTrue(latest().isShowing());
		latest().dismiss();

		menu(g, R.string.Taikyoku_Menu_YakuHelp);
		Play.follow(g, ActivityYakuList.class);

		menu(g, R.string.Taikyoku_Menu_Reset);
		// In the reset confirmation the negative button is the one that restarts: play resumes at
		// hand 1 with 27000 points for each of the four players.
		click(latest().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(Play.playUntil(g, () -> Play.myDiscard(g), 400));
		assertEquals(1, m.mGround.mKyoku);
		for (int i = 0; i < 4; i++) assertEquals(27000, Play.points(m.mPlayerListTemp[i]));

		menu(g, R.string.Taikyoku_Menu_TableLayout);
		// Entry 0 and then OK finish the activity, which restarts in table layout; the old
		// controller is destroyed before the new one is followed.
		shadowOf(latest()).clickOnItem(0);
		click(latest().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(g.isFinishing());
		c.pause().stop().destroy();
		ActivityController<ActivityTaikyoku> t = Play.follow(g, ActivityTaikyoku.class);
		ActivityTaikyoku table = t.get();
		assertTrue(table.taikyoku_table);
		assertTrue(Play.playUntil(table, () -> Play.myDiscard(table), 400));
		Play.discardDrawn(table);

		menu(table, R.string.Taikyoku_Menu_Orientation);
		// Entry 1 and then OK restart again; the ActivityTaikyoku started next finishes during
		// create and starts ActivityTaikyoku_Port, which runs the game.
		shadowOf(latest()).clickOnItem(1);
		click(latest().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(table.isFinishing());
		t.pause().stop().destroy();
		Intent again = shadowOf(table).getNextStartedActivity();
		ActivityTaikyoku redirect = Robolectric.buildActivity(ActivityTaikyoku.class, again).create().get();
		assertTrue(redirect.isFinishing());
		ActivityTaikyoku port = Play.follow(redirect, ActivityTaikyoku_Port.class).get();
		assertNotNull(port.mTaikyokuManager);
		assertTrue(Play.playUntil(port, () -> Play.myDiscard(port), 400));
	}
}
