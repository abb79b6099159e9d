/*
 * Plays real VS games through the Play helpers and checks the rules they enforce: each test plays
 * to a set point, then leaveAndContinue resumes the game with edits from the Play.Saved builder,
 * so the resumed hand starts from a chosen position. The test then presses the game's buttons and
 * checks points, deposits, honba, the overlay text and the manager's state. The playUntil or
 * stepUntil call must come before leaveAndContinue, because the edits in several tests read the
 * seats of the game that was left. Some tests write default preferences (four-reach abort, local
 * yaku), and the game reads them when it resumes.
 */
package jp.caltabex.virtualtenho_g;

import static jp.caltabex.virtualtenho_g.Play.click;
import static jp.caltabex.virtualtenho_g.Play.me;
import static jp.caltabex.virtualtenho_g.Play.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.caltabex.virtualtenhoengine.Yaku;

/** The rules the games rest on: payments, deposits and honba, furiten, abortive draws. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Passed as the first argument of every myHand call here.
	 */
	static final int[] NONE = GameTest.NONE;
	/** A CPU hand far from tenpai, so no CPU can win on the user's discard. */
	static final int[] NOTEN = {tile(0, 1), tile(0, 4), tile(0, 7), tile(1, 2), tile(1, 5), tile(1, 8), tile(2, 3), tile(2, 6), tile(2, 9), 28, 29, 30, 31};

	/**
	 * Reads the table's overlay text, which shows the name of an abortive draw or of a nagashi
	 * mangan.
	 */
	static String overlay(ActivityTaikyoku g) {
		return ((TextView) g.findViewById(R.id.Taikyoku_TextOverlay)).getText().toString();
	}

	@Test
	public void threePlayerTsumoEachPaysItsShareWithHonbaAndTheWinnerTakesTheDeposits() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(3);
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		int sou5 = tile(2, 5);
		// Resumes in tenpai, not furiten and past the first draw, at turn 8 with two deposit
		// sticks and three honba; the thirteen tiles plus the 5 drawn next make the win by tsumo.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 3, s -> s.mine("mTempai", true).mine("mFuriten", false).mine("mFirstTsumoFlg", false)
				.ground("mZyun", 8).ground("mRchBou", 2).ground("mHonba", 3)
				.myHand(NONE, sou5, sou5, tile(1, 8), tile(1, 8), tile(1, 2), tile(1, 3), tile(1, 4), tile(1, 5), tile(1, 6), tile(1, 7),
						tile(2, 3), tile(2, 4), sou5)
				.set("mNextTsumohai", sou5)).get();
		TaikyokuManager m = g.mTaikyokuManager;
		int total = Play.sum(g);
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Agari));
		GameTest.toScorePanel(g);
		// Two deposit sticks at 1000 each give the " + 2000" in the score text.
		assertTrue(((TextView) g.findViewById(R.id.Taikyoku_TensuuText)).getText().toString().contains(" + " + StringResource.getTen(2000)));
		int[] before = new int[3], kaze = new int[3];
		for (int i = 0; i < 3; i++) {
			before[i] = m.mPlayerListTemp[i].mTensuu;
			kaze[i] = m.mPlayerListTemp[i].mKaze;
		}
		// Read before the hand ends, because the next hand can move the winds.
		boolean dealer = me(g).mKaze == 0; // the seats' winds before the hand ends
		int ko = me(g).mYaku.mKo, oya = me(g).mYaku.mOya;
		// Each payer also pays half a non-dealer share, rounded up to 100: with ko 1300 this is
		// (650 + 99) / 100 * 100 = 700.
		int half = (ko / 2 + 99) / 100 * 100, paid = 0;
		GameTest.nextBeforeTheNextHandPlays(g);
		for (int i = 0; i < 3; i++) {
			PlayerBase p = m.mPlayerListTemp[i];
			if (p == me(g)) continue;
			// A former dealer pays the dealer share, anyone else pays ko; the 300 is the three
			// honba at 100 each.
			int share = (kaze[i] == 0 ? oya : ko) + half + 300;
			assertEquals(before[i] - share, p.mTensuu);
			paid += share;
		}
		// The winner gains every share paid plus the 2000 from the deposits.
		assertEquals(before[me(g).mSekiZyun] + paid + 2000, me(g).mTensuu);
		// The points only move between players, so the total is unchanged.
		assertEquals(total, Play.sum(g));
		assertEquals(0, m.mGround.mRchBou);
		// A dealer win adds one honba to the three; any other win sets the count back to zero.
		assertEquals(dealer ? 4 : 0, m.mGround.mHonba);
	}

	@Test
	public void threePlayerNagashiManganTheDealerPaysTheLargerShare() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(3);
		ActivityTaikyoku g0 = c.get();
		TaikyokuManager m0 = g0.mTaikyokuManager;
		// no call yet and a simple in each CPU's river, so only the user's river makes a nagashi mangan
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0) && !m0.mGround.mOnceNaki
				&& java.util.Arrays.stream(m0.mOthPlayerList, 0, 2).noneMatch(PlayerBase::isNagareMangan), 2000));
		// The CPUs get no calls and NOTEN hands, the user's river holds only two tiles, and 27 is
		// drawn next; after that discard the hand ends with the nagashi mangan payment.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 3, s -> s.winds(g0, 1).cpusNoCalls(g0).cpusHand(g0, NOTEN)
				.mine("mTempai", false).myHand(NONE, NOTEN).myRiver(tile(1, 1), tile(2, 9)).set("mNextTsumohai", 27)
				.ground("mPeeHaiVTG_PeeHai_mZyun", 136)).get();
		TaikyokuManager m = g.mTaikyokuManager;
		// Expected changes, indexed by the seats from Play.seat: the user gains 8000, and a dealer
		// CPU pays 5000 while the other pays 3000.
		int[] change = {8000, 0, 0};
		for (int i = 1; i < 3; i++) change[i] = m.mPlayerListTemp[Play.seat(g, i)].mKaze == 0 ? -5000 : -3000;
		int[] before = new int[3];
		for (int i = 0; i < 3; i++) before[i] = m.mPlayerListTemp[Play.seat(g, i)].mTensuu;
		Play.discardDrawn(g);
		// mOnOK is set once the end of the hand waits for the user to confirm.
		assertTrue(Play.playUntil(g, () -> me(g).mOnOK, 20));
		assertEquals(g.getString(R.string.Taikyoku_OverlayText_NagareMangan), overlay(g));
		// The Tsumo button confirms the overlay; points move only after this click.
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		for (int i = 0; i < 3; i++) assertEquals(before[i] + change[i], m.mPlayerListTemp[Play.seat(g, i)].mTensuu);
	}

	@Test
	public void threePlayerDealerYakumanShareTellsThePointsWon() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(3);
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		// winds(g0, 0) makes the user the dealer; the hand, with 33 drawn next, completes triplets
		// of 31, 32 and 33.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 3, s -> s.winds(g0, 0).mine("mTempai", true).mine("mFuriten", false).mine("mFirstTsumoFlg", false)
				.ground("mZyun", 8).myHand(NONE, 31, 31, 31, 32, 32, 32, 33, 33, tile(1, 2), tile(1, 3), tile(1, 4), tile(2, 5), tile(2, 5))
				.set("mNextTsumohai", 33)).get();
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Agari));
		GameTest.toScorePanel(g);
		int before = me(g).mTensuu, sticks = g.mTaikyokuManager.mGround.mRchBou;
		// The share button opens a chooser, and the text to be shared is read from its intent.
		click(g.findViewById(R.id.Taikyoku_TensuuTwitter));
		String text = GameTest.chooser(g, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getStringExtra(android.content.Intent.EXTRA_TEXT);
		GameTest.nextBeforeTheNextHandPlays(g);
		// Removes the deposits at 1000 per stick, so only the yakuman payment is left to find in
		// the shared text.
		int won = me(g).mTensuu - before - 1000 * sticks;
		assertTrue(text, text.contains(g.getString(R.string.Taikyoku_Tensuu_Yakuman) + won + g.getString(R.string.Taikyoku_Tensuu_Ten)));
	}

	@Test
	public void passingARonIsFuritenAndAFuritenHandIsOfferedNoRon() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(4);
		ActivityTaikyoku g0 = c.get();
		// Steps until a CPU has just discarded a middle tile, which becomes the winning tile x.
		assertTrue(Play.stepUntil(g0, () -> Play.justDiscardedMiddle(g0, -1), 20000));
		int x = g0.mTaikyokuManager.mSutehai;
		ActivityController<ActivityTaikyoku> c1 = Play.leaveAndContinue(c, 4, s -> ronHand(s.cpusNoCalls(g0).cpusHand(g0, NOTEN), x, false));
		ActivityTaikyoku g = c1.get();
		assertTrue(Play.offered(g));
		assertTrue(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Agari).isEnabled());
		assertFalse(g.findViewById(R.id.Taikyoku_MyFuritenIcon).isShown());
		// Tsumo here passes on the ron, and passing makes the user furiten.
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		assertTrue(me(g).mFuriten);
		assertTrue(g.findViewById(R.id.Taikyoku_MyFuritenIcon).isShown());

		assertTrue(Play.stepUntil(g, () -> Play.justDiscardedMiddle(g, -1), 20000));
		int y = g.mTaikyokuManager.mSutehai;
		// The same hand, now already furiten, waits on the next middle discard y.
		ActivityTaikyoku f = Play.leaveAndContinue(c1, 4, s -> ronHand(s.cpusNoCalls(g).cpusHand(g, NOTEN), y, true)).get();
		// The pair of y in hand still allows a pon, but ron is refused.
		assertTrue("pon is still offered", Play.offered(f));
		assertTrue(f.findViewById(R.id.Taikyoku_MyBtn_Btn_Pon).isEnabled());
		assertFalse("no ron while furiten", f.findViewById(R.id.Taikyoku_MyBtn_Btn_Agari).isEnabled());
	}

	/** Tenpai on `x` (a pair of it and a pair of 8s, all simples). */
	static Play.Saved ronHand(Play.Saved s, int x, boolean furiten) {
		// x / 9 gives the suit of x, so x must be below 27; o and q are the two other suits, and x
		// = 13 gives o = 2 and q = 0.
		int o = (x / 9 + 1) % 3, q = (x / 9 + 2) % 3;
		return s.mine("mTempai", true).mine("mFuriten", furiten)
				.myHand(NONE, x, x, tile(o, 8), tile(o, 8), tile(o, 2), tile(o, 3), tile(o, 4), tile(o, 5), tile(o, 6), tile(o, 7),
						tile(q, 3), tile(q, 4), tile(q, 5));
	}

	/** At the user's turn: the three CPUs in reach (noten), the user about to reach. */
	static ActivityController<ActivityTaikyoku> fourthReach(ActivityController<ActivityTaikyoku> c) throws Exception {
		// The hand is dealt at the user's discard, and the reach declared below is the fourth.
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		// All three CPUs are in reach and noten, with no calls and NOTEN hands, from turn 8.
		ActivityController<ActivityTaikyoku> c1 = Play.leaveAndContinue(c, 4, s -> s.cpusNoCalls(g0).cpus(g0, "mRchFlg", true).cpus(g0, "mTempai", false).cpusHand(g0, NOTEN)
				.mine("mTempai", false).ground("mZyun", 8)
				.myHand(NONE, tile(0, 2), tile(0, 3), tile(0, 4), tile(0, 5), tile(0, 6), tile(0, 7),
						tile(1, 2), tile(1, 3), tile(1, 4), tile(1, 5), tile(1, 6), tile(1, 7), tile(2, 9))
				.set("mNextTsumohai", tile(2, 5)));
		ActivityTaikyoku g = c1.get();
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Reach));
		// Reach, then the drawn 5 is touched and the Tsumo button discards it; mRchFlg confirms
		// the reach.
		Play.touch(Play.tileView(g, tile(2, 5)));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		assertTrue(me(g).mRchFlg);
		// Returns the resumed controller so that fourthReach can be called again to set up the
		// same position.
		return c1;
	}

	@Test
	public void fourReachesAbortTheHandOnlyWhenTheRuleIsOn() throws Exception {
		ActivityController<ActivityTaikyoku> c = fourthReach(Play.newVsGame(4));
		ActivityTaikyoku g = c.get();
		TaikyokuManager m = g.mTaikyokuManager;
		int honba = m.mGround.mHonba;
		// With the rule at its default (on) the hand stops at once.
		assertTrue(Play.playUntil(g, () -> me(g).mOnOK, 20));
		assertEquals(g.getString(R.string.Taikyoku_OverlayText_SuuchaReach), overlay(g));
		// STATE_NEXT_AGAIN replays the hand, and the hand adds one honba.
		assertEquals(TaikyokuManager.PLAY_STATE.STATE_NEXT_AGAIN, m.mState);
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		assertEquals(honba + 1, m.mGround.mHonba);

		// The four-reach abort rule is turned off, and fourthReach replays the same position from
		// c.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("g_pref_FourRchAbort", false).commit();
		ActivityTaikyoku off = fourthReach(c).get();
		TaikyokuManager mo = off.mTaikyokuManager;
		int zyun = mo.mGround.mZyun;
		// Steps until the turn moves on or the abort happens, whichever comes first; the play must
		// go on.
		assertTrue(Play.stepUntil(off, () -> mo.mGround.mZyun > zyun || mo.mState == TaikyokuManager.PLAY_STATE.STATE_NEXT_AGAIN, 200));
		assertNotEquals(TaikyokuManager.PLAY_STATE.STATE_NEXT_AGAIN, mo.mState);
	}

	@Test
	public void fourSameWindsAsFirstDiscardsAbortTheHand() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(4);
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		// Resets the game (up to 40 times) until the user sits north, no call has been made and
		// the user is still on the first draw, so the user's discard is the fourth first discard.
		for (int i = 0; i < 40 && !(me(g0).mKaze == 3 && !g0.mTaikyokuManager.mGround.mOnceNaki && me(g0).mFirstTsumoFlg); i++) {
			GameMenuTest.menu(g0, R.string.Taikyoku_Menu_Reset);
			click(GameMenuTest.latest().getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
			assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		}
		assertEquals("the user sits north, the last to discard", 3, me(g0).mKaze);
		// Each CPU's first discard is set to 27, and the user draws 27 and discards it.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, s -> s.cpusNoCalls(g0).cpus(g0, "mTempai", false).cpusHand(g0, NOTEN).cpusFirstDiscard(g0, 27)
				.mine("mTempai", false).used(27)
				.myHand(NONE, tile(0, 2), tile(0, 3), tile(0, 4), tile(0, 5), tile(0, 6), tile(0, 7),
						tile(1, 2), tile(1, 3), tile(1, 4), tile(1, 5), tile(1, 6), tile(1, 7), tile(2, 9))
				.set("mNextTsumohai", 27)).get();
		TaikyokuManager m = g.mTaikyokuManager;
		int honba = m.mGround.mHonba;
		Play.discardDrawn(g);
		assertTrue(Play.playUntil(g, () -> me(g).mOnOK, 20));
		// Four identical winds as the first discards end the hand as a draw and add one honba.
		assertEquals(g.getString(R.string.Taikyoku_OverlayText_SuufontsuRenda), overlay(g));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		assertEquals(honba + 1, m.mGround.mHonba);
	}

	@Test
	public void aLocalYakumanWithFourConcealedTripletsWonOnThePairKeepsTheDouble() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(4);
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		// local yaku on: 2m 3m 4m 5m as four concealed triplets (四連刻), the 9p drawn for the pair
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("g_pref_LocalYaku", "1").commit();
		int m2 = tile(0, 2), m3 = tile(0, 3), m4 = tile(0, 4), m5 = tile(0, 5), p9 = tile(1, 9);
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, s -> s.mine("mTempai", true).mine("mFuriten", false).mine("mFirstTsumoFlg", false)
				.ground("mZyun", 8).myHand(NONE, m2, m2, m2, m3, m3, m3, m4, m4, m4, m5, m5, m5, p9)
				.set("mNextTsumohai", p9)).get();
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Agari));
		// 四連刻, 四暗刻 and its double for the single wait, all counted
		Yaku yaku = me(g).mYaku;
		// Three yakuman are counted together: the local four-in-a-row of triplets, four concealed
		// triplets, and the double for the single wait on the pair.
		assertEquals(1, yaku.mSeirituYakuman[Yaku.SUURENKO]);
		assertEquals(1, yaku.mSeirituYakuman[Yaku.SUUAN]);
		assertEquals(1, yaku.mSeirituYakuman[Yaku.SUANTANKI]);
		assertEquals(3, yaku.mYakuman);
	}
}
