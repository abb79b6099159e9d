/*
 * Plays versus games against CPU players through the game activity under Robolectric and checks
 * dealing, discards, reach, calls, wins, draws, aborts, the end-of-game settlement, restoring a
 * saved game and sharing. Most tests first play until the user's turn, then call
 * Play.leaveAndContinue, which leaves the game and continues it with edits to the saved state,
 * such as a chosen hand, next draw, seat wind or wall position, so each test sets up the position
 * it needs. The user then acts by touching tile views and clicking the game's buttons, and the
 * assertions read the manager's and players' fields and the views. Helpers such as atLeftDiscard,
 * toScorePanel, lastHandTsumo and winToSettlement chain these steps in a fixed order.
 */
package jp.caltabex.virtualtenho_g;

import static jp.caltabex.virtualtenho_g.Play.click;
import static jp.caltabex.virtualtenho_g.Play.me;
import static jp.caltabex.virtualtenho_g.Play.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import jp.caltabex.virtualtenho_g.database.HistoryDatabaseOpenHelper;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryAgari;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryYaku;

/** Versus games against CPU players, started and played from the title screen. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Suit numbers passed as the first argument of Play.tile; others() treats them as the range 0
	 * to 2.
	 */
	static final int M = 0, P = 1, S = 2;
	/**
	 * An empty first array for myHand; closedKanChosenAmongTwoThenAnAddedKan passes {man5} there
	 * instead, starting with a meld of that tile that later becomes an added kan.
	 */
	static final int[] NONE = {};

	static String text(ActivityTaikyoku g, int id) {
		return ((TextView) g.findViewById(id)).getText().toString();
	}

	@Test
	public void newGamesForFourThreeAndTwoDealFromThePlayerSelect() throws Exception {
		// n runs 4, 3 and 2, and each game's controller is destroyed before the next game is
		// built.
		for (int n = 4; n >= 2; n--) {
			// 8 is the CPU picked in the player select; the loop over the other players has to
			// find it among them.
			ActivityController<ActivityTaikyoku> c = Play.newVsGame(n, 8);
			ActivityTaikyoku g = c.get();
			TaikyokuManager m = g.mTaikyokuManager;
			assertTrue(Play.playUntil(g, () -> Play.myDiscard(g), 200));
			assertEquals(n, m.mPlayerNum);
			boolean picked = false;
			for (int i = 0; i < n - 1; i++) {
				PlayerBase cpu = m.mOthPlayerList[i];
				picked |= cpu.mPlayerId == 8;
				assertTrue(cpu.mMyNameView.isShown());
				assertTrue(cpu.mMyNameView.getText().toString().startsWith(cpu.mName));
			}
			assertTrue("the CPU picked in the player select plays", picked);
			assertEquals(me(g).mName, text(g, R.id.Taikyoku_MyName));
			// The score line is the seat wind's text followed directly by the starting points of
			// 27000.
			assertEquals(StringResource.getKazeString(me(g).mKaze) + 27000, text(g, R.id.Taikyoku_MyTensuu));
			assertTrue(m.mKazeKyokuText.isShown());
			assertEquals(g.getString(R.string.Kaze_tong) + " " + StringResource.getRound(1), m.mKazeKyokuText.getText().toString());
			// At the user's discard the hand counts 13 tiles; the drawn tile shows in a view of
			// its own, index 13, as the restore test checks.
			assertEquals(13, me(g).mTehaiData.mInnerHaiNum);
			c.pause().stop().destroy();
		}
	}

	@Test
	public void tapATileAndDoDiscardsItAndADoubleTapDiscardsWhenSet() throws Exception {
		// The double-tap setting is written before the game is created.
		android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
				.edit().putString("g_pref_DoubletapDiscard", "2").commit();
		ActivityTaikyoku g = Play.newVsGame(4).get();
		assertTrue(Play.playUntil(g, () -> Play.myDiscard(g), 200));
		MyPlayer p = me(g);
		int hai = p.mViewSet.mTehaiView[0].mHaiIndex;
		int before = p.mSutehai.mSutehai.mSuteNum;
		// One touch selects the first tile; the Tsumo button then discards it. The new discard is
		// read at index mSuteNum, the count after the discard.
		Play.touch(p.mViewSet.mTehaiView[0]);
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		assertEquals(before + 1, p.mSutehai.mSutehai.mSuteNum);
		assertEquals(hai, p.mSutehai.mSutehai.mSutehai[p.mSutehai.mSutehai.mSuteNum].mHai);
		assertEquals(13, p.mTehaiData.mInnerHaiNum);

		assertTrue(Play.playUntil(g, () -> Play.myDiscard(g), 200));
		// View 13 holds the drawn tile; touching it twice discards it without any button.
		hai = p.mViewSet.mTehaiView[13].mHaiIndex;
		before = p.mSutehai.mSutehai.mSuteNum;
		Play.touch(p.mViewSet.mTehaiView[13]);
		Play.touch(p.mViewSet.mTehaiView[13]);
		assertEquals(before + 1, p.mSutehai.mSutehai.mSuteNum);
		assertEquals(hai, p.mSutehai.mSutehai.mSutehai[p.mSutehai.mSutehai.mSuteNum].mHai);
	}

	@Test
	public void reachChoosesTheTileAndPutsDown1000() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(4);
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		// Points and sticks are read before leaving, so the asserts compare with the state the
		// continued game started from.
		int points = me(g0).mTensuu, sticks = g0.mTaikyokuManager.mGround.mRchBou;
		// The hand is 2 to 7 of man and of pin plus a lone 9s, and the next draw is 1s; discarding
		// the 1s leaves the hand waiting on the 9s.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, s -> s
				.myHand(NONE, tile(M, 2), tile(M, 3), tile(M, 4), tile(M, 5), tile(M, 6), tile(M, 7),
						tile(P, 2), tile(P, 3), tile(P, 4), tile(P, 5), tile(P, 6), tile(P, 7), tile(S, 9))
				.set("mNextTsumohai", tile(S, 1)).ground("mPeeHaiVTG_PeeHai_mZyun", 70)).get();
		assertTrue(Play.myDiscard(g));
		// Reach first, then the tile to discard, then Tsumo confirms the discard.
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Reach));
		Play.touch(Play.tileView(g, tile(S, 1)));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		assertTrue(me(g).mRchFlg);
		// The 1000 paid adds one stick, shown as " x " and the new count, so " x 1" when none lay
		// there before.
		assertEquals(points - 1000, me(g).mTensuu);
		assertEquals(sticks + 1, g.mTaikyokuManager.mGround.mRchBou);
		assertEquals(" x " + (sticks + 1), text(g, R.id.Taikyoku_Tsumibou_rch_text));
		assertTrue(g.findViewById(R.id.Taikyoku_TextOverlayLayout).isShown());
		assertEquals(g.getString(R.string.Taikyoku_OverlayText_Reach), text(g, R.id.Taikyoku_TextOverlay));
	}

	/** Leaves the game just after the player on the user's left discarded a 3..7 number tile. */
	static ActivityController<ActivityTaikyoku> atLeftDiscard(ActivityController<ActivityTaikyoku> c) {
		ActivityTaikyoku g = c.get();
		// Play steps, up to 20000, until the player at offset -1 from the user has just discarded
		// a middle tile.
		assertTrue(Play.stepUntil(g, () -> Play.justDiscardedMiddle(g, -1), 20000));
		return c;
	}

	static int[] others(int suit) {
		// The two suits other than suit, in order: suit 0 gives {1, 2} and suit 2 gives {0, 1}.
		int a = (suit + 1) % 3, b = (suit + 2) % 3;
		return new int[] {a, b};
	}

	@Test
	public void chiWithSeveralChoicesOpensTheChoiceOverlay() throws Exception {
		ActivityController<ActivityTaikyoku> c = atLeftDiscard(Play.newVsGame(4));
		ActivityTaikyoku g0 = c.get();
		// x is the tile just discarded; since it is 3 to 7 in its suit, x - 2 and x + 2 stay in
		// that suit and x / 9 gives the suit.
		int x = g0.mTaikyokuManager.mSutehai;
		// CPUs are kept from calling and the user is set not tenpai; x - 2, x - 1, x + 1 and x + 2
		// make three runs with x, which is why the choice overlay opens, and the last two tiles
		// come from the two other suits.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, s -> s.cpusNoCalls(g0).mine("mTempai", false)
				.myHand(NONE, x - 2, x - 1, x + 1, x + 2, 27, 28, 29, 30, 31, 32, 33, tile(others(x / 9)[0], 1), tile(others(x / 9)[1], 9))).get();
		assertTrue(Play.offered(g));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Chi));
		assertTrue(g.findViewById(R.id.Taikyoku_FoorouSentakuLayout).isShown());
		for (int id : new int[] {R.id.Taikyoku_FoorouSentaku1, R.id.Taikyoku_FoorouSentaku2, R.id.Taikyoku_FoorouSentaku3}) {
			assertTrue(g.findViewById(id).isShown());
		}
		// The second choice is the run x - 1, x, x + 1, so the meld's base tile is x - 1 and its
		// type 1.
		click(g.findViewById(R.id.Taikyoku_FoorouSentaku2));
		assertFalse(g.findViewById(R.id.Taikyoku_FoorouSentakuLayout).isShown());
		assertTrue(Play.myDiscard(g));
		assertTrue(g.findViewById(R.id.Taikyoku_TehaiFoorou1).isShown());
		assertEquals(1, me(g).mTehaiData.mFuurouList[0].mType);
		assertEquals(x - 1, me(g).mTehaiData.mFuurouList[0].mBaseHai);
		assertEquals(10, me(g).mTehaiData.mInnerHaiNum);
		// Tile 27, one of the lone tiles, is the discard after the call.
		Play.touch(Play.tileView(g, 27));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		assertEquals(27, me(g).mSutehai.mSutehai.mSutehai[me(g).mSutehai.mSutehai.mSuteNum].mHai);
	}

	@Test
	public void aCpuCallsChiOnlyWithTilesItHolds() throws Exception {
		// Each hand gives the CPU a meld of 33 and ten tiles; the user is set noten and draws 5s,
		// which discardDrawn throws for the CPU to call on.
		int sou5 = tile(S, 5);
		// beside a run it can call on 5s, a triplet of 4s with no 6s, or of 3s with no 4s
		int[][] hands = {{tile(P, 5), tile(S, 3), tile(S, 4), tile(S, 4), tile(S, 4), tile(S, 8), tile(S, 8), 28, 28, 31},
				{tile(M, 1), tile(M, 4), tile(P, 3), tile(S, 3), tile(S, 3), tile(S, 3), tile(S, 6), tile(S, 6), tile(S, 7), tile(S, 8)}};
		for (int pick : new int[] {5, 8}) { // classic and standard call judgement
			ActivityController<ActivityTaikyoku> c = Play.newVsGame(2, pick);
			for (int[] hand : hands) {
				ActivityTaikyoku g0 = c.get();
				assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
				// The CPU's saved-state keys start with "mOthPlayerList" followed by its pref key.
				String cpu = "mOthPlayerList" + g0.mTaikyokuManager.mOthPlayerList[0].mPrefKey;
				// c is replaced each round, so the second hand is set into the game continued from
				// the first.
				c = Play.leaveAndContinue(c, 2, s -> s.hand(cpu, new int[] {33}, hand).cpus(g0, "mTempai", false)
						.mine("mTempai", false).myHand(NONE, RulesTest.NOTEN).set("mNextTsumohai", sou5));
				ActivityTaikyoku g = c.get();
				Play.discardDrawn(g);
				assertTrue(Play.stepUntil(g, () -> Play.myDiscard(g), 2000));
				// Every tile count in the CPU's hand must stay at zero or above after it has had
				// the chance to call.
				for (int n : g.mTaikyokuManager.mOthPlayerList[0].mTehaiData.mHaiMaisuuInner) assertTrue(n >= 0);
			}
		}
	}

	@Test
	public void ponAndKanAreOfferedOnADiscardAndKanDrawsAReplacement() throws Exception {
		ActivityController<ActivityTaikyoku> c = atLeftDiscard(Play.newVsGame(4));
		ActivityTaikyoku g0 = c.get();
		int x = g0.mTaikyokuManager.mSutehai;
		int[] o = others(x / 9);
		// Three x give both pon and kan; no tile next to x is held, so Chi stays disabled.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, s -> s.cpusNoCalls(g0).mine("mTempai", false)
				.myHand(NONE, x, x, x, 27, 28, 29, 30, 31, 32, tile(o[0], 1), tile(o[0], 9), tile(o[1], 1), tile(o[1], 9))).get();
		assertTrue(Play.offered(g));
		assertTrue(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Pon).isEnabled());
		assertTrue(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Kan).isEnabled());
		assertFalse(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Chi).isEnabled());
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Kan));
		assertTrue(Play.myDiscard(g));
		assertTrue(g.findViewById(R.id.Taikyoku_TehaiFoorou1).isShown());
		// The kan is meld type 4 and leaves 10 tiles in hand; a replacement is drawn, so mTsumohai
		// holds a tile.
		assertEquals(4, me(g).mTehaiData.mFuurouList[0].mType);
		assertEquals(10, me(g).mTehaiData.mInnerHaiNum);
		assertTrue(me(g).mTehaiData.mTsumohai >= 0);
	}

	@Test
	public void closedKanChosenAmongTwoThenAnAddedKan() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(4);
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		int pin2 = tile(P, 2), man5 = tile(M, 5);
		// Four 2p, plus a 5m beside the existing 5m meld, give two possible kans, so the Kan
		// button first asks which one.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, s -> s.cpusNoCalls(g0).mine("mTempai", false)
				.myHand(new int[] {man5}, pin2, pin2, pin2, pin2, man5, tile(S, 2), tile(S, 3), tile(S, 4), 27, 27)
				.set("mNextTsumohai", tile(P, 9)).used(pin2, man5)).get();
		assertTrue(Play.myDiscard(g));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Kan));
		assertEquals(MyPlayer.VIEW_MODE.MODE_ANKAN_SELECT, me(g).mViewMode);
		// Touching a 2p and then Tsumo picks the closed kan, recorded as the second meld with type
		// 3.
		Play.touch(Play.tileView(g, pin2));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		assertTrue(Play.myDiscard(g));
		assertEquals(2, me(g).mTehaiData.mFoorouNum);
		assertEquals(3, me(g).mTehaiData.mFuurouList[1].mType);
		assertTrue(g.findViewById(R.id.Taikyoku_TehaiFoorou2).isShown());

		// The only kan left is the added one on the 5m meld: meld 0 becomes type 4 and no 5m stays
		// in hand.
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Kan));
		assertTrue(Play.myDiscard(g));
		assertEquals(4, me(g).mTehaiData.mFuurouList[0].mType);
		assertEquals(0, me(g).mTehaiData.mHaiMaisuuInner[man5]);
		assertTrue(me(g).mTehaiData.mTsumohai >= 0);
	}

	@Test
	public void theWallsLastTileOffersNoKan() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(4);
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		int pin2 = tile(P, 2);
		// Three 2p in hand and the fourth as the next draw, applied twice below.
		java.util.function.Consumer<Play.Saved> fourth2p = s -> s.mine("mTempai", false)
				.myHand(NONE, pin2, pin2, pin2, tile(M, 1), tile(M, 4), tile(M, 7), tile(S, 1), tile(S, 4), tile(S, 7), 27, 28, 29, 30)
				.set("mNextTsumohai", pin2);
		// an earlier draw of the fourth 2p offers カン
		c = Play.leaveAndContinue(c, 4, fourth2p);
		assertTrue(Play.myDiscard(c.get()));
		assertTrue(c.get().findViewById(R.id.Taikyoku_MyBtn_Btn_Kan).isEnabled());
		// the same draw as the wall's last tile offers none, and the 2p is discarded
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, fourth2p.andThen(s -> s.ground("mPeeHaiVTG_PeeHai_mZyun", 136))).get();
		assertTrue(Play.myDiscard(g));
		assertFalse(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Kan).isEnabled());
		Play.discardDrawn(g);
		// The drawn 2p is discarded, so three stay in hand.
		assertEquals(3, me(g).mTehaiData.mHaiMaisuuInner[pin2]);
	}

	static long rows(ActivityTaikyoku g, String table) {
		// The database is closed in finally, even when the count throws.
		SQLiteDatabase db = new HistoryDatabaseOpenHelper(g).getReadableDatabase();
		try {
			return DatabaseUtils.queryNumEntries(db, table);
		} finally {
			db.close();
		}
	}

	/**
	 * Taps Next on the score panel, which moves the points and deals the next hand, and leaves the
	 * looper unrun so that no CPU of the next hand has played (a reach would put 1000 down).
	 */
	static void nextBeforeTheNextHandPlays(ActivityTaikyoku g) {
		View next = g.findViewById(R.id.Taikyoku_TensuuNextButton);
		assertTrue(next.isShown());
		// performClick is called directly and no idle follows it.
		next.performClick();
	}

	/** Taps OK on the overlay and waits for the score panel. */
	static void toScorePanel(ActivityTaikyoku g) {
		// The Tsumo button serves as OK once mOnOK is set, waited for with a bound of 20.
		assertTrue(Play.playUntil(g, () -> me(g).mOnOK, 20));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		assertTrue(Play.scorePanel(g));
	}

	@Test
	public void tsumoShowsTheScorePanelAndNextMovesThePointsAndWritesTheHistory() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(4);
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		int man5 = tile(M, 5);
		// With the draw the hand is 555m 88p 234567p 345s, all simples, so the panel has to list
		// TANYAO with its han and fu.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, s -> s.mine("mTempai", true).mine("mFuriten", false).mine("mFirstTsumoFlg", false).ground("mZyun", 8)
				.myHand(NONE, man5, man5, tile(P, 8), tile(P, 8), tile(P, 2), tile(P, 3), tile(P, 4), tile(P, 5), tile(P, 6), tile(P, 7),
						tile(S, 3), tile(S, 4), tile(S, 5))
				.set("mNextTsumohai", man5)).get();
		TaikyokuManager m = g.mTaikyokuManager;
		assertTrue(Play.myDiscard(g));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Agari));
		assertEquals(g.getString(R.string.Taikyoku_OverlayText_AgariTumo), text(g, R.id.Taikyoku_TextOverlay));
		toScorePanel(g);
		String panel = text(g, R.id.Taikyoku_TensuuText);
		assertTrue(panel, panel.contains(StringResource.getYaku(jp.caltabex.virtualtenhoengine.Yaku.TANYAO)));
		assertTrue(panel, panel.contains(StringResource.getHan(me(g).mYaku.mHan)));
		assertTrue(panel, panel.contains(StringResource.getFu(me(g).mYaku.mFu, me(g).mYaku.mFuOrg)));
		// The gain is the panel's figure plus 1000 for each reach stick on the table, read before
		// Next moves the points; for example 2000 and one stick give 3000.
		int sum = Play.sum(g), mine = me(g).mTensuu, gain = m.mTensuuView.mGetTensuu + 1000 * m.mGround.mRchBou;
		// Row counts are taken before Next, which must add to both history tables.
		long agari = rows(g, DaoHistoryAgari.TABLE), yaku = rows(g, DaoHistoryYaku.TABLE);
		nextBeforeTheNextHandPlays(g);
		assertFalse(Play.scorePanel(g));
		assertEquals(mine + gain, me(g).mTensuu);
		// Points only move between players, so their sum is unchanged.
		assertEquals(sum, Play.sum(g));
		assertTrue(rows(g, DaoHistoryAgari.TABLE) > agari);
		assertTrue(rows(g, DaoHistoryYaku.TABLE) > yaku);
	}

	@Test
	public void ronOnTheLeftPlayersDiscardTheDiscarderPays() throws Exception {
		ActivityController<ActivityTaikyoku> c = atLeftDiscard(Play.newVsGame(4));
		ActivityTaikyoku g0 = c.get();
		int x = g0.mTaikyokuManager.mSutehai;
		int[] o = others(x / 9);
		// The left player's seat index, used to read the discarder's points after the win.
		int left = Play.seat(g0, -1);
		// The hand is x x, 88 and 234567 of one other suit and 345 of the last, so the x just
		// discarded completes it.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, s -> s.cpusNoCalls(g0).mine("mTempai", true).mine("mFuriten", false)
				.myHand(NONE, x, x, tile(o[0], 8), tile(o[0], 8), tile(o[0], 2), tile(o[0], 3), tile(o[0], 4), tile(o[0], 5), tile(o[0], 6), tile(o[0], 7),
						tile(o[1], 3), tile(o[1], 4), tile(o[1], 5))).get();
		TaikyokuManager m = g.mTaikyokuManager;
		assertTrue(Play.offered(g));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Agari));
		assertEquals(g.getString(R.string.Taikyoku_OverlayText_AgariRon), text(g, R.id.Taikyoku_TextOverlay));
		toScorePanel(g);
		int payer = m.mPlayerListTemp[left].mTensuu, mine = me(g).mTensuu, sticks = m.mGround.mRchBou;
		int figure = m.mTensuuView.mGetTensuu;
		nextBeforeTheNextHandPlays(g);
		// The winner gains the figure and the sticks; the discarder pays only the figure.
		assertEquals(mine + figure + 1000 * sticks, me(g).mTensuu);
		assertEquals(payer - figure, m.mPlayerListTemp[left].mTensuu);
	}

	@Test
	public void nineTerminalsAbortEndsTheHand() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(4);
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		int honba = g0.mTaikyokuManager.mGround.mHonba;
		// First draw with no call yet and a hand of 1 and 9 of each suit, 27 to 31 and 2m 3m,
		// drawing 32: the Agari button then reads Abort.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, s -> s.mine("mTempai", false).mine("mFirstTsumoFlg", true)
				.set("mFuurouNotifyRespListVTG_TehaiData_mOnceNaki", false)
				.myHand(NONE, tile(M, 1), tile(M, 9), tile(P, 1), tile(P, 9), tile(S, 1), tile(S, 9), 27, 28, 29, 30, 31, tile(M, 2), tile(M, 3))
				.set("mNextTsumohai", 32)).get();
		TaikyokuManager m = g.mTaikyokuManager;
		assertEquals(g.getString(R.string.Taikyoku_btn_Abort), text(g, R.id.Taikyoku_MyBtn_Btn_Agari));
		int sum = Play.sum(g);
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Agari));
		assertEquals(g.getString(R.string.Taikyoku_OverlayText_KyuusyuKyuuhai), text(g, R.id.Taikyoku_TextOverlay));
		assertTrue(Play.playUntil(g, () -> me(g).mOnOK, 20));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		// The abort moves no points and adds one honba; a new hand is then dealt with 13 tiles and
		// a draw.
		assertEquals(honba + 1, m.mGround.mHonba);
		assertEquals(sum, Play.sum(g));
		assertTrue(Play.playUntil(g, () -> Play.myDiscard(g), 200));
		assertEquals(13, me(g).mTehaiData.mInnerHaiNum);
		assertTrue(me(g).mTehaiData.mTsumohai >= 0);
	}

	@Test
	public void theWallEndsInADrawWithTenpaiPayments() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(4);
		ActivityTaikyoku g0 = c.get();
		// late in the hand, with a simple in every river, so no one's discards make a nagashi mangan
		TaikyokuManager m0 = g0.mTaikyokuManager;
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0) && me(g0).mSutehai.mSutehai.mSuteNum >= 7
				&& java.util.Arrays.stream(m0.mPlayerListTemp, 0, m0.mPlayerNum).noneMatch(PlayerBase::isNagareMangan), 2000));
		// The user waits on 9s and draws 5s with the wall at its end; every CPU is set not tenpai.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, s -> s.mine("mTempai", false).cpus(g0, "mTempai", false)
				.myHand(NONE, tile(M, 2), tile(M, 3), tile(M, 4), tile(M, 5), tile(M, 6), tile(M, 7),
						tile(P, 2), tile(P, 3), tile(P, 4), tile(P, 5), tile(P, 6), tile(P, 7), tile(S, 9))
				.set("mNextTsumohai", tile(S, 5)).ground("mPeeHaiVTG_PeeHai_mZyun", 136)).get();
		TaikyokuManager m = g.mTaikyokuManager;
		int n = m.mPlayerNum, honba = m.mGround.mHonba;
		Play.discardDrawn(g);
		// Discarding the draw empties the wall, and play steps until the manager reaches the draw
		// state.
		assertTrue(Play.stepUntil(g, () -> m.mState == TaikyokuManager.PLAY_STATE.STATE_NEXT_RYUUKYOKU, 2000));
		assertEquals(g.getString(R.string.Taikyoku_OverlayText_Ryuukyoku), text(g, R.id.Taikyoku_TextOverlay));
		assertTrue(me(g).mTempai);
		// Points and tenpai flags are read before OK, which is when the payments are made.
		int[] before = new int[n];
		boolean[] tenpai = new boolean[n];
		int t = 0;
		for (int i = 0; i < n; i++) {
			before[i] = m.mPlayerListTemp[i].mTensuu;
			tenpai[i] = m.mPlayerListTemp[i].mTempai;
			if (tenpai[i]) t++;
		}
		assertTrue(Play.playUntil(g, () -> me(g).mOnOK, 20));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		assertEquals(1, t);
		for (int i = 0; i < n; i++) {
			// The 3000 is split: with n = 4 and t = 1 the tenpai player gains 3000 and each other
			// pays 1000; with every player tenpai nothing moves, and the t == n check also keeps n
			// - t from being zero.
			int change = t == n ? 0 : tenpai[i] ? 3000 / t : -3000 / (n - t);
			assertEquals(before[i] + change, Play.points(m.mPlayerListTemp[i]));
		}
		assertEquals(honba + 1, m.mGround.mHonba);
	}

	/**
	 * Two players: leaves at the user's turn and comes back in the last hand (north 2) as the
	 * non-dealer about to draw the winning 5s; `first` makes it the first draw (earthly hand).
	 */
	static ActivityController<ActivityTaikyoku> lastHandTsumo(ActivityController<ActivityTaikyoku> c, boolean first) throws Exception {
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		int sou5 = tile(S, 5);
		// The CPU's wind is stored under a key built from its pref key; it is set to 0 while the
		// user's is 1, so the CPU deals.
		String cpu = "mOthPlayerList" + g0.mTaikyokuManager.mOthPlayerList[0].mPrefKey + "VTG_PlayerBase_mKaze";
		// mZyun is 1 for the first draw and 8 otherwise.
		return Play.leaveAndContinue(c, 2, s -> s.mine("mTempai", true).mine("mFuriten", false).mine("mFirstTsumoFlg", first)
				.mine("mKaze", 1).set(cpu, 0).ground("mBaKaze", 3).ground("mKyoku", 2).ground("mZyun", first ? 1 : 8)
				.set("mFuurouNotifyRespListVTG_TehaiData_mOnceNaki", false)
				.myHand(NONE, sou5, sou5, tile(P, 8), tile(P, 8), tile(P, 2), tile(P, 3), tile(P, 4), tile(P, 5), tile(P, 6), tile(P, 7),
						tile(S, 3), tile(S, 4), sou5)
				.set("mNextTsumohai", sou5));
	}

	/** Wins by tsumo, OK, Next: the settlement panel follows the last hand. */
	static void winToSettlement(ActivityTaikyoku g) {
		assertTrue(Play.myDiscard(g));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Agari));
		toScorePanel(g);
		click(g.findViewById(R.id.Taikyoku_TensuuNextButton));
		assertTrue(Play.playUntil(g, () -> Play.settlement(g), 20));
	}

	@Test
	public void theLastHandEndsInTheSettlementThenContinueOrEnd() throws Exception {
		// The table layout preference "0" makes the game start in table layout, which the first
		// assert checks.
		android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
				.edit().putString("g_pref_TableLayout", "0").commit();
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(2);
		assertTrue(c.get().taikyoku_table);
		c = lastHandTsumo(c, false);
		ActivityTaikyoku g = c.get();
		TaikyokuManager m = g.mTaikyokuManager;
		winToSettlement(g);
		// One row per player, the winning user first; the third row is hidden with two players.
		assertEquals(me(g).mName, text(g, R.id.Taikyoku_SeisanName_1));
		assertEquals(StringResource.getTen(me(g).mTensuu), text(g, R.id.Taikyoku_SeisanTen_1));
		assertEquals(m.mOthPlayerList[0].mName, text(g, R.id.Taikyoku_SeisanName_2));
		assertEquals(StringResource.getTen(m.mOthPlayerList[0].mTensuu), text(g, R.id.Taikyoku_SeisanTen_2));
		assertFalse(g.findViewById(R.id.Taikyoku_SeisanName_3).isShown());
		int firsts = me(g).mProfile.mResultHalf1stNum.mData, seconds = m.mOthPlayerList[0].mProfile.mResultHalf2ndNum.mData;
		// The settlement button adds a first place to the user's profile and a second place to the
		// CPU's.
		click(g.findViewById(R.id.Taikyoku_SeisanDoButton));
		assertEquals(firsts + 1, me(g).mProfile.mResultHalf1stNum.mData);
		assertEquals(seconds + 1, m.mOthPlayerList[0].mProfile.mResultHalf2ndNum.mData);
		android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(g.getString(R.string.Taikyoku_Dialog_Continue_Confirm_Btn_OK), ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The positive button continues: a new game at east 1 with the user back at 27000.
		click(ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		ActivityTaikyoku g1 = g;
		assertTrue(Play.playUntil(g1, () -> Play.myDiscard(g1), 200));
		assertEquals(27000, me(g).mTensuu);
		assertEquals(0, m.mGround.mBaKaze);
		assertEquals(1, m.mGround.mKyoku);

		// The same controller is continued into a second last-hand win.
		ActivityController<ActivityTaikyoku> c2 = lastHandTsumo(c, false);
		ActivityTaikyoku g2 = c2.get();
		winToSettlement(g2);
		click(g2.findViewById(R.id.Taikyoku_SeisanDoButton));
		ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// The negative button ends play and finishes the activity.
		click(ask.getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
		assertTrue(g2.isFinishing());
		c2.pause().stop().destroy();
		// Read from the two-player preferences: two first places more than before the first game.
		PlayerProfile saved = new PlayerProfile(new jp.caltabex.utility.PreferenceFactory(
				g2.getSharedPreferences(ActivityTaikyoku.PREF_TAIKYOKU_VS_DUO, 0)), 0);
		saved.load();
		assertEquals(firsts + 2, saved.mResultHalf1stNum.mData);
	}

	@Test
	public void leavingMidHandAndContinuingFromTheTitleRestoresTheGame() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(4);
		ActivityTaikyoku g0 = c.get();
		// Play runs until the user has made at least three discards.
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0) && me(g0).mSutehai.mSutehai.mSuteNum >= 3, 2000));
		TaikyokuManager m0 = g0.mTaikyokuManager;
		// A copy of the counts, so the compared value is the one from before leaving.
		int[] hand = me(g0).mTehaiData.mHaiMaisuuAll.clone();
		int drawn = me(g0).mTehaiData.mTsumohai, turn = m0.mDoPlayerNext, kyoku = m0.mGround.mKyoku, wall = m0.mGround.mPeeHai.getNokoriHai();
		int[] points = new int[4], rivers = new int[4];
		for (int i = 0; i < 4; i++) {
			points[i] = m0.mPlayerListTemp[i].mTensuu;
			rivers[i] = m0.mPlayerListTemp[i].mSutehai.mSutehai.mSuteNum;
		}
		// No edits, so the saved game continues as it was left.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, null).get();
		TaikyokuManager m = g.mTaikyokuManager;
		assertTrue(Play.myDiscard(g));
		assertEquals(turn, m.mDoPlayerNext);
		assertEquals(kyoku, m.mGround.mKyoku);
		assertEquals(wall, m.mGround.mPeeHai.getNokoriHai());
		// The arrays are compared as strings so that a failure prints both.
		assertEquals(java.util.Arrays.toString(hand), java.util.Arrays.toString(me(g).mTehaiData.mHaiMaisuuAll));
		assertEquals(drawn, me(g).mViewSet.mTehaiView[13].mHaiIndex);
		for (int i = 0; i < 4; i++) {
			assertEquals(points[i], m.mPlayerListTemp[i].mTensuu);
			assertEquals(rivers[i], m.mPlayerListTemp[i].mSutehai.mSutehai.mSuteNum);
		}
		// The score line shows the user's wind and the points at the user's seat index.
		assertEquals(StringResource.getKazeString(me(g).mKaze) + points[me(g).mSekiZyun], text(g, R.id.Taikyoku_MyTensuu));
	}

	static Intent chooser(ActivityTaikyoku g, android.app.AlertDialog share) {
		// The share dialog's positive button starts a chooser whose EXTRA_INTENT is an
		// ACTION_SEND.
		click(share.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		Intent chooser = org.robolectric.Shadows.shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void aYakumanAndAWonGameAreSharedThroughTheChooser() throws Exception {
		// true makes it the first draw, so the win is a yakuman.
		ActivityController<ActivityTaikyoku> c = lastHandTsumo(Play.newVsGame(2), true);
		ActivityTaikyoku g = c.get();
		assertTrue(Play.myDiscard(g));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Agari));
		toScorePanel(g);
		assertTrue(me(g).mYaku.mYakuman > 0);
		click(g.findViewById(R.id.Taikyoku_TensuuTwitter));
		Intent send = chooser(g, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		String yakuman = g.mTaikyokuManager.mTensuuView.mYakuTwitterTxt;
		// The share text must hold the part of mYakuTwitterTxt before its first '/'.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(yakuman.substring(0, yakuman.indexOf('/'))));

		click(g.findViewById(R.id.Taikyoku_TensuuNextButton));
		assertTrue(Play.playUntil(g, () -> Play.settlement(g), 20));
		click(g.findViewById(R.id.Taikyoku_SeisanTwitter));
		send = chooser(g, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		// Sharing from the settlement mentions the CPU's name.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(g.mTaikyokuManager.mOthPlayerList[0].mName));
	}

	/** Past its river's limit of 18, a two-player game shows the later discards in the extension row. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void twoPlayerExtensionRowShowsTheDiscardsPastTheLimit() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(2);
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		int a = tile(S, 2), b = tile(S, 8);
		// 20 discards: the first 18 are 2s and the 19th and 20th 8s, past the limit of 18.
		int[] river = new int[20];
		java.util.Arrays.fill(river, a);
		river[18] = river[19] = b;
		ActivityTaikyoku g = Play.leaveAndContinue(c, 2, s -> s.myRiver(river)).get();
		View extension = g.findViewById(R.id.Taikyoku_FutariMySutehai);
		assertTrue(extension.isShown());
		// The extension row is drawn into a bitmap so its pixels can be read.
		Bitmap shot = Bitmap.createBitmap(extension.getWidth(), extension.getHeight(), Bitmap.Config.ARGB_8888);
		extension.draw(new Canvas(shot));
		// tiles are drawn from the small tile sheet here: a 9 x 4 grid, one solid colour a tile
		Bitmap sheet = BitmapFactory.decodeResource(g.getResources(), R.drawable.hai_org_l);
		// A tile's cell is a ninth of the sheet's width and a quarter of its height; tile id t
		// sits at column t % 9 and row t / 9, so id 10 is at column 1, row 1, and its colour is
		// read at the cell's centre.
		int cw = sheet.getWidth() / 9, ch = sheet.getHeight() / 4;
		int colourB = sheet.getPixel(b % 9 * cw + cw / 2, b / 9 * ch + ch / 2);
		// The two tiles must differ in colour, or the check below could not tell them apart.
		assertNotEquals(sheet.getPixel(a % 9 * cw + cw / 2, a / 9 * ch + ch / 2), colourB);
		// The sample is the centre of the first cell when the extension is cut into 20 columns and
		// 3 rows; it has the 8s colour, so the row begins with a discard past the limit.
		assertEquals(colourB, shot.getPixel(extension.getWidth() / 20 / 2, extension.getHeight() / 3 / 2));
	}
}
