package jp.caltabex.virtualtenho_g;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the game as a user would: menus from the title, taps on tiles and buttons, time. */
public final class Play {
	private Play() {}

	/**
	 * Captions and icons pair by index over the six menu slots.
	 */
	static final int[] CAPTIONS = {R.id.MenuBtn_txtMenuCaption1, R.id.MenuBtn_txtMenuCaption2, R.id.MenuBtn_txtMenuCaption3,
			R.id.MenuBtn_txtMenuCaption4, R.id.MenuBtn_txtMenuCaption5, R.id.MenuBtn_txtMenuCaption6};
	static final int[] ICONS = {R.id.MenuBtn_ClickableMenuIcon1, R.id.MenuBtn_ClickableMenuIcon2, R.id.MenuBtn_ClickableMenuIcon3,
			R.id.MenuBtn_ClickableMenuIcon4, R.id.MenuBtn_ClickableMenuIcon5, R.id.MenuBtn_ClickableMenuIcon6};

	static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs the tasks that fall due, so 0
		// runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Launches the title, then taps Start and the menu items with these captions in turn. */
	static Activity title(int... captions) throws Exception {
		Activity title = LauncherTest.launch();
		LauncherTest.closeNotice();
		// Tab 1 is chosen before Start, so every path starts from the same tab.
		title.findViewById(R.id.Title_clickableTabIcon1).performClick();
		title.findViewById(R.id.Title_clickableStart).performClick();
		idle(0);
		for (int caption : captions) {
			clickMenu(title, caption);
		}
		return title;
	}

	static void clickMenu(Activity title, int caption) {
		// The current menu view is static and is replaced by each preceding click and idle.
		View menu = VirtualTENHO_G.mMenuNow;
		for (int i = 0; i < 6; i++) {
			TextView t = menu.findViewById(CAPTIONS[i]);
			if (title.getString(caption).contentEquals(t.getText())) {
				menu.findViewById(ICONS[i]).performClick();
				idle(0);
				return;
			}
		}
		fail("no menu item " + title.getString(caption));
	}

	/** Follows the activity that `from` started last, as Android would, up to onResume. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A null intent or another class fails with both names in the message.
		assertTrue("expected " + cls.getSimpleName() + ", got " + intent, intent != null && intent.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** VS menu → player count → new game → player select → Start (the other seats filled at random). */
	public static ActivityController<ActivityTaikyoku> newVsGame(int players) throws Exception {
		return newVsGame(players, 0);
	}

	/** As above, tapping the CPU with id `pick` in the player list first (0: none). */
	static ActivityController<ActivityTaikyoku> newVsGame(int players, int pick) throws Exception {
		Activity title = title(R.string.Title_btn_Versus, countButton(players), R.string.Title_btn_initialstart);
		ActivityController<ActivityPlayerSelect> select = follow(title, ActivityPlayerSelect.class);
		if (pick != 0) click(select.get().findViewById(R.id.PlayerSelect_SelectLayout).findViewById(pick));
		click(select.get().findViewById(R.id.PlayerSelect_StartButton));
		Intent game = shadowOf(select.get()).getNextStartedActivity();
		// The select screen is taken down before the game is built from its intent.
		select.pause().stop().destroy();
		ActivityController<ActivityTaikyoku> c = Robolectric.buildActivity(ActivityTaikyoku.class, game).setup();
		// Answers a dialog the new game may open at start.
		dismissDialog();
		return c;
	}

	static void dismissDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing()) {
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(0);
		}
	}

	/** A tap a user can make: the view is shown and enabled. */
	static void click(View v) {
		// Checks first, so a tap no user could make fails the test.
		assertTrue("not shown: " + v, v.isShown());
		assertTrue("not enabled: " + v, v.isEnabled());
		v.performClick();
		idle(0);
	}

	static void touch(View v) {
		// A centred down and up 50 ms apart, for views that react to touches rather than clicks.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		idle(0);
	}

	static MyPlayer me(ActivityTaikyoku g) {
		return g.mTaikyokuManager.mMyPlayer;
	}

	static boolean myDiscard(ActivityTaikyoku g) {
		MyPlayer p = me(g);
		return !p.mOnOK && p.mViewMode == MyPlayer.VIEW_MODE.MODE_SUTEHAI && p.mViewSet.mBtnDo.isEnabled();
	}

	static boolean offered(ActivityTaikyoku g) {
		MyPlayer p = me(g);
		return !p.mOnOK && p.mViewMode == MyPlayer.VIEW_MODE.MODE_FUUROU_NOTIFY;
	}

	static boolean scorePanel(ActivityTaikyoku g) {
		return g.findViewById(R.id.Taikyoku_TensuuLayout).isShown();
	}

	static boolean settlement(ActivityTaikyoku g) {
		return g.findViewById(R.id.Taikyoku_SeisanLayout).isShown();
	}

	/** Taps the drawn tile, then Do. */
	static void discardDrawn(ActivityTaikyoku g) {
		// Slot 13 holds the drawn tile, after the thirteen concealed ones.
		touch(me(g).mViewSet.mTehaiView[13]);
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
	}

	/** Runs the game, the user discarding the drawn tile, passing on calls and confirming, until `stop` holds or the time runs out. */
	static boolean playUntil(ActivityTaikyoku g, java.util.function.BooleanSupplier stop, int steps) {
		for (int i = 0; i < steps; i++) {
			// Stop is checked before each action, so a state that holds is never acted past. Calls
			// are passed with Do, and anything else waits 500 ms.
			if (stop.getAsBoolean()) return true;
			MyPlayer p = me(g);
			if (p.mOnOK || offered(g)) {
				click(p.mViewSet.mBtnDo);
			} else if (myDiscard(g)) {
				discardDrawn(g);
			} else if (scorePanel(g)) {
				click(g.findViewById(R.id.Taikyoku_TensuuNextButton));
			} else {
				idle(500);
			}
		}
		return stop.getAsBoolean();
	}

	/** Every player's points plus the reach sticks on the table: no payment changes it. */
	static int sum(ActivityTaikyoku g) {
		TaikyokuManager m = g.mTaikyokuManager;
		// Each reach stick counts as 1000 points.
		int s = 1000 * m.mGround.mRchBou;
		for (int i = 0; i < m.mPlayerNum; i++) s += m.mPlayerListTemp[i].mTensuu;
		return s;
	}

	/** A player's points with a reach stick of the hand under way given back. */
	static int points(PlayerBase p) {
		return p.mTensuu + (p.mRchFlg ? 1000 : 0);
	}

	static boolean myTurnToRespond(ActivityTaikyoku g) {
		MyPlayer p = me(g);
		return p.mOnOK || offered(g) || myDiscard(g) || scorePanel(g);
	}

	/** Runs one main-looper task at a time (the user acting when asked) until `stop` holds. */
	static boolean stepUntil(ActivityTaikyoku g, java.util.function.BooleanSupplier stop, int steps) {
		for (int i = 0; i < steps; i++) {
			if (stop.getAsBoolean()) return true;
			AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
			if (myTurnToRespond(g)) {
				// At most three steps, enough to act once and hand control back.
				playUntil(g, () -> !myTurnToRespond(g), 3);
			} else if (asked != null && asked.isShowing()) {
				click(asked.getButton(AlertDialog.BUTTON_POSITIVE));
			} else {
				// Single tasks let short-lived states such as a just-made discard be caught.
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		return stop.getAsBoolean();
	}

	static int seat(ActivityTaikyoku g, int offset) {
		TaikyokuManager m = g.mTaikyokuManager;
		// Adding mPlayerNum keeps the sum non-negative for negative offsets. With 4 players, seat
		// 0 and offset -1, the result is 3.
		return (me(g).mSekiZyun + offset + m.mPlayerNum) % m.mPlayerNum;
	}

	/** True just after the seat at `offset` from the user has discarded a 3..7 number tile. */
	static boolean justDiscardedMiddle(ActivityTaikyoku g, int offset) {
		TaikyokuManager m = g.mTaikyokuManager;
		// Tiles 0..26 are the number tiles, nine per suit, so r is rank minus one and 2..6 means
		// ranks 3..7.
		int r = m.mSutehai % 9;
		return m.mState == TaikyokuManager.PLAY_STATE.STATE_NEXT_FUUROU_NOTIFY && m.mDoPlayerNext == seat(g, offset)
				&& m.mSutehai >= 0 && m.mSutehai < 27 && r >= 2 && r <= 6;
	}

	static final String FOUR = "VTG_Taikyoku", THREE = "VTG_ProfileVsTrio", TWO = "VTG_ProfileVsDuo";

	/** The game the activity saved on pause, as onPause writes it, to be edited and resumed. */
	static final class Saved {
		final SharedPreferences.Editor e;
		final String p;

		Saved(String mode) {
			// The file name and key prefix must match what onPause writes, or the edits are never
			// read.
			e = RuntimeEnvironment.getApplication().getSharedPreferences(ActivityTaikyoku.class.toString(), 0).edit();
			p = "VTG_TaikyokuSolitair" + mode + "VTG_PlayerBase_";
		}

		Saved set(String key, int v) { e.putInt(p + key, v); return this; }
		Saved set(String key, boolean v) { e.putBoolean(p + key, v); return this; }
		/**
		 * Values of the table rather than of a player go under this prefix, like the wall and dora
		 * keys below.
		 */
		Saved ground(String key, int v) { return set("mFuurouNotifyRespListVTG_TehaiData_" + key, v); }
		Saved mine(String key, int v) { return set("mMyPlayerMyPlayerVTG_PlayerBase_" + key, v); }
		Saved mine(String key, boolean v) { return set("mMyPlayerMyPlayerVTG_PlayerBase_" + key, v); }

		/** The user's concealed tiles (no drawn tile); `melds` are pons {tile} already made. */
		Saved myHand(int[] pons, int... tiles) {
			return hand("mMyPlayerMyPlayer", pons, tiles);
		}

		/** Each CPU holds these concealed tiles. */
		Saved cpusHand(ActivityTaikyoku g, int... tiles) {
			TaikyokuManager m = g.mTaikyokuManager;
			for (int i = 0; i < m.mPlayerNum - 1; i++) hand("mOthPlayerList" + m.mOthPlayerList[i].mPrefKey, new int[0], tiles);
			return this;
		}

		Saved hand(String player, int[] pons, int... tiles) {
			// inner counts concealed tiles, and all also adds three per pon. Tile indexes must be
			// 0..33. With pons {5}, all[5] grows by 3.
			int[] inner = new int[34], all = new int[34];
			for (int t : tiles) { inner[t]++; all[t]++; }
			String h = player + "VTG_PlayerBase_mTehaiDataVTG_TehaiData_";
			// All four meld slots are always written, and unused ones are cleared to type 0.
			for (int i = 0; i < 4; i++) {
				boolean pon = i < pons.length;
				if (pon) all[pons[i]] += 3;
				set(h + "mFuurouList" + i + "VTG_FoorouData_mType", pon ? 2 : 0);
				set(h + "mFuurouList" + i + "VTG_FoorouData_mBaseHai", pon ? pons[i] : 0);
				set(h + "mFuurouList" + i + "VTG_FoorouData_mRotateIndex", pon ? 1 : 0);
			}
			e.putString(p + h + "mHaiMaisuuAll", csv(all));
			e.putString(p + h + "mHaiMaisuuInner", csv(inner));
			set(h + "mInnerHaiNum", tiles.length);
			set(h + "mTsumohai", -1);
			set(h + "mTsumohaiNum", 0);
			set(h + "mFoorouNum", pons.length);
			set(h + "mMenzen", pons.length == 0);
			return this;
		}

		/** The user's river holds these discards, oldest first. */
		Saved myRiver(int... tiles) {
			String key = p + "mMyPlayerMyPlayerVTG_PlayerBase_mSutehaiVTG_SutehaiView_";
			String[] river = stored(key + "mSutehai");
			// The river holds three entries per discard, with the tile first, so discard i sits at
			// index 3i.
			for (int i = 0; i < tiles.length; i++) river[i * 3] = String.valueOf(tiles[i]);
			e.putString(key + "mSutehai", String.join(",", river));
			// Holds the index of the last discard, which is -1 for an empty river.
			e.putInt(key + "mSuteNum", tiles.length - 1);
			return this;
		}

		/** The first dora indicator becomes `hai`, the only one shown (no kan made). */
		Saved dora(int hai) {
			String key = p + "mFuurouNotifyRespListVTG_TehaiData_mWanpaiVTG_Wanpai_";
			String[] dora = stored(key + "mDora");
			dora[0] = String.valueOf(hai);
			e.putString(key + "mDora", String.join(",", dora));
			e.putInt(key + "mGetRinshanNum", 0);
			return this;
		}

		/** These tiles count as all four drawn from the wall, so no draw brings a fifth. */
		Saved used(int... tiles) {
			String key = p + "mFuurouNotifyRespListVTG_TehaiData_mPeeHaiVTG_PeeHai_mDeHai";
			String[] dehai = stored(key);
			// Indexed by tile kind 0..33. "4" means every copy is already out.
			for (int t : tiles) dehai[t] = "4";
			e.putString(key, String.join(",", dehai));
			return this;
		}

		/** Each CPU's first discard becomes `hai`. */
		Saved cpusFirstDiscard(ActivityTaikyoku g, int hai) {
			TaikyokuManager m = g.mTaikyokuManager;
			for (int i = 0; i < m.mPlayerNum - 1; i++) {
				String key = p + "mOthPlayerList" + m.mOthPlayerList[i].mPrefKey + "VTG_PlayerBase_mSutehaiVTG_SutehaiView_mSutehai";
				String[] river = stored(key);
				river[0] = String.valueOf(hai);
				e.putString(key, String.join(",", river));
			}
			return this;
		}

		/** No CPU may call (chi, pon, kan) or ron a discard: their calls switch is off and none is tenpai. */
		Saved cpusNoCalls(ActivityTaikyoku g) {
			return cpus(g, "mNakiEnable", false).cpus(g, "mTempai", false);
		}

		/** The user's seat wind becomes `kaze`, the other seats' following round the table. */
		Saved winds(ActivityTaikyoku g, int kaze) {
			TaikyokuManager m = g.mTaikyokuManager;
			for (int i = 0; i < m.mPlayerNum - 1; i++) {
				PlayerBase o = m.mOthPlayerList[i];
				set("mOthPlayerList" + o.mPrefKey + "VTG_PlayerBase_mKaze", (kaze + o.mSekiZyun - me(g).mSekiZyun + m.mPlayerNum) % m.mPlayerNum);
			}
			return mine("mKaze", kaze);
		}

		Saved cpus(ActivityTaikyoku g, String key, boolean v) {
			TaikyokuManager m = g.mTaikyokuManager;
			for (int i = 0; i < m.mPlayerNum - 1; i++) set("mOthPlayerList" + m.mOthPlayerList[i].mPrefKey + "VTG_PlayerBase_" + key, v);
			return this;
		}

		/**
		 * commit writes synchronously, so the resumed activity reads the edits.
		 */
		void commit() { e.commit(); }

		/** The comma-separated list that the saved game holds under `key`. */
		static String[] stored(String key) {
			// A missing key yields a one-element array, so the editors rely on the game having
			// saved the list already.
			return RuntimeEnvironment.getApplication().getSharedPreferences(ActivityTaikyoku.class.toString(), 0)
					.getString(key, "").split(",");
		}

		static String csv(int[] a) {
			StringBuilder b = new StringBuilder();
			// {1,0,2} gives "1,0,2".
			for (int i = 0; i < a.length; i++) b.append(i == 0 ? "" : ",").append(a[i]);
			return b.toString();
		}
	}

	static int countButton(int players) {
		// Any count other than 4 or 3 picks the two-player button.
		return players == 4 ? R.string.Title_btn_4player : players == 3 ? R.string.Title_btn_3player : R.string.Title_btn_2player;
	}

	/** Leaves the game (onPause saves it), lets `edit` change the saved game, and comes back through the title's Continue. */
	static ActivityController<ActivityTaikyoku> leaveAndContinue(ActivityController<ActivityTaikyoku> c, int players,
			java.util.function.Consumer<Saved> edit) throws Exception {
		return leaveAndContinue(c, players == 4 ? FOUR : players == 3 ? THREE : TWO, edit,
				R.string.Title_btn_Versus, countButton(players), R.string.Title_btn_resume);
	}

	/** As above for the saved game of `mode`, coming back through the title menu items `path`. */
	static ActivityController<ActivityTaikyoku> leaveAndContinue(ActivityController<ActivityTaikyoku> c, String mode,
			java.util.function.Consumer<Saved> edit, int... path) throws Exception {
		// Pausing first lets onPause write the game, so the edits land on top of that save rather
		// than being overwritten by it.
		c.pause();
		if (edit != null) {
			Saved s = new Saved(mode);
			edit.accept(s);
			s.commit();
		}
		c.stop().destroy();
		Activity title = title(path);
		ActivityController<ActivityTaikyoku> again = follow(title, ActivityTaikyoku.class);
		idle(0);
		return again;
	}

	/** A shown tile of the user's hand holding `hai`. */
	static View tileView(ActivityTaikyoku g, int hai) {
		for (jp.caltabex.virtualtenho_g.view.Tehai t : me(g).mViewSet.mTehaiView) {
			if (t.isShown() && t.mHaiIndex == hai) return t;
		}
		throw new AssertionError("no tile " + hai + " in hand");
	}

	static int tile(int suit, int rank) {
		// Suits 0..2 and ranks 1..9, so tile(1, 8) = 16. Honours 27..33 lie outside this range.
		return suit * 9 + rank - 1;
	}
}
