/*
 * Plays the solitaire mission mode from the title's extras menu and checks it against the game
 * manager's fields. Each test plays to a chosen moment, then pauses the game, rewrites the saved
 * preferences through Play.Saved and resumes through Continue, so that the next situation is
 * exact: a forced hand, a forced draw, or a set target. The first test covers the target text, the
 * link to the yaku help screen, the warning on a call that breaks a closed-hand target, and a
 * winning hand that completes the target. The second covers the dummy's empty hand and a draw that
 * leaves the user's points as they were.
 */
package jp.caltabex.virtualtenho_g;

import static jp.caltabex.virtualtenho_g.Play.click;
import static jp.caltabex.virtualtenho_g.Play.me;
import static jp.caltabex.virtualtenho_g.Play.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.caltabex.virtualtenhoengine.Yaku;

/** Missions from the extras menu: two players, the mission dummy, a target yaku. */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {
	/**
	 * Saved mode name that Play.Saved puts into every preference key of the mission game.
	 */
	static final String MODE = ActivityTaikyoku.PREF_TAIKYOKU_SOL_MISSION;
	/**
	 * Menu captions from the title to resuming the saved mission, passed to leaveAndContinue as
	 * its path.
	 */
	static final int[] CONTINUE = {R.string.Title_btn_Appendix, R.string.Title_btn_Solitair_Mission, R.string.Title_btn_resume_last};

	/**
	 * Fails unless the mission text view is on screen, so each call also checks that it is
	 * visible.
	 */
	static String missionText(ActivityTaikyoku g) {
		TextView t = g.findViewById(R.id.Taikyoku_MissionText);
		assertTrue(t.isShown());
		return t.getText().toString();
	}

	@Test
	public void targetHelpVoidingCallAndTheJudgedWin() throws Exception {
		Activity title = Play.title(R.string.Title_btn_Appendix, R.string.Title_btn_Solitair_Mission, R.string.Title_btn_LevelEasy);
		ActivityController<ActivityTaikyoku> c = Play.follow(title, ActivityTaikyoku.class);
		ActivityTaikyoku g0 = c.get();
		TaikyokuManager m0 = g0.mTaikyokuManager;
		// A mission game seats two: the user and the dummy in the one other seat.
		assertEquals(2, m0.mPlayerNum);
		assertEquals(CPUPlayer_100_MissionDummy.class, m0.mOthPlayerList[0].getClass());
		// The hand must be dealt and the target chosen before mMissionYaku is read.
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 100));
		int target = m0.mMissionYaku;
		assertTrue(target >= 0);
		assertEquals(StringResource.getMissionText(m0.mMissionLevel, target), missionText(g0));
		assertTrue(missionText(g0).startsWith(g0.getString(R.string.Taikyoku_Mission_Yaku)));

		click(g0.findViewById(R.id.Taikyoku_MissionButton));
		Intent help = org.robolectric.Shadows.shadowOf(g0).getNextStartedActivity();
		assertEquals(ActivityYakuHelp.class.getName(), help.getComponent().getClassName());
		// The help screen receives the target modulo 1000, so any thousands part of mMissionYaku
		// is not part of the id.
		assertEquals(target % 1000, help.getIntExtra(ActivityYakuHelp.INTENT_YAKU_ID, -1));

		// a pon while the target (reach) needs a closed hand
		assertTrue(Play.stepUntil(g0, () -> Play.justDiscardedMiddle(g0, 1), 20000));
		// x is the tile just discarded, and o is the suit after x's, wrapping after the third.
		// With x = 13 (suit 1, rank 5), o = 2, so the hand's 1s and 9s are tiles 18, 26, 0 and 8,
		// and the user holds no tile of x's suit except the pair x, x.
		int x = m0.mSutehai, o = (x / 9 + 1) % 3;
		// The CPUs cannot call or win on a discard, the target becomes reach, and the user is not
		// tenpai, so the resumed game offers the user a pon on x.
		ActivityController<ActivityTaikyoku> c1 = Play.leaveAndContinue(c, MODE, s -> s.cpusNoCalls(g0).set("mMissionYaku", Yaku.REACH).mine("mTempai", false)
				.myHand(GameTest.NONE, x, x, 27, 28, 29, 30, 31, 32, 33, tile(o, 1), tile(o, 9), tile((o + 1) % 3, 1), tile((o + 1) % 3, 9)),
				CONTINUE);
		ActivityTaikyoku g = c1.get();
		assertTrue(Play.offered(g));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Pon));
		// Because the target needs a closed hand, the first pon tap raises a warning instead of
		// calling.
		assertEquals(g.getString(R.string.Taikyoku_Mission_ConbineDisable), org.robolectric.Shadows.shadowOf(GameMenuTest.latest()).getMessage().toString());
		// The positive button backs out: no meld is made and the call stays on offer.
		click(GameMenuTest.latest().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(Play.offered(g));
		assertEquals(0, me(g).mTehaiData.mFoorouNum);
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Pon));
		click(GameMenuTest.latest().getButton(AlertDialog.BUTTON_NEGATIVE));
		// Confirming with the negative button makes the pon; type 2 is the same value Saved.hand
		// writes for a pon.
		assertEquals(2, me(g).mTehaiData.mFuurouList[0].mType);
		assertTrue(Play.myDiscard(g));

		// a tsumo that makes the target (all simples): success, then the next hand offers a change
		Play.discardDrawn(g);
		assertTrue(Play.playUntil(g, () -> Play.myDiscard(g), 200));
		int man5 = tile(0, 5);
		// The hand is 5,5 of suit 0, 8,8 and 2 to 7 of suit 1, and 3,4,5 of suit 2. Drawing man5
		// (tile 4) completes it as 555, 234, 567, 345 and the 88 pair, with no 1 or 9 anywhere.
		ActivityController<ActivityTaikyoku> c2 = Play.leaveAndContinue(c1, MODE, s -> s.set("mMissionYaku", Yaku.TANYAO)
				.mine("mTempai", true).mine("mFuriten", false).mine("mFirstTsumoFlg", false).ground("mZyun", 8)
				.myHand(GameTest.NONE, man5, man5, tile(1, 8), tile(1, 8), tile(1, 2), tile(1, 3), tile(1, 4), tile(1, 5), tile(1, 6), tile(1, 7),
						tile(2, 3), tile(2, 4), tile(2, 5))
				.set("mNextTsumohai", man5), CONTINUE);
		ActivityTaikyoku w = c2.get();
		assertEquals(StringResource.getMissionText(w.mTaikyokuManager.mMissionLevel, Yaku.TANYAO), missionText(w));
		click(w.findViewById(R.id.Taikyoku_MyBtn_Btn_Agari));
		// The score panel's Next then reports the mission result.
		GameTest.toScorePanel(w);
		click(w.findViewById(R.id.Taikyoku_TensuuNextButton));
		assertEquals(w.getString(R.string.Taikyoku_Mission_Success), org.robolectric.Shadows.shadowOf(GameMenuTest.latest()).getMessage().toString());
		click(GameMenuTest.latest().getButton(AlertDialog.BUTTON_POSITIVE));
		// After the success message, a second dialog offers a new target; accepting it leads into
		// the next hand.
		assertEquals(w.getString(R.string.Taikyoku_SubMenu_MissionChange_Title), org.robolectric.Shadows.shadowOf(GameMenuTest.latest()).getTitle().toString());
		click(GameMenuTest.latest().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(Play.playUntil(w, () -> Play.myDiscard(w), 200));
		// The text now follows whatever target the next hand chose.
		assertEquals(StringResource.getMissionText(w.mTaikyokuManager.mMissionLevel, w.mTaikyokuManager.mMissionYaku), missionText(w));
	}

	@Test
	public void theDummyHoldsNoDealtTilesAndIsNotPaidAtADraw() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.follow(Play.title(R.string.Title_btn_Appendix, R.string.Title_btn_Solitair_Mission, R.string.Title_btn_LevelEasy), ActivityTaikyoku.class);
		ActivityTaikyoku g0 = c.get();
		TaikyokuManager m0 = g0.mTaikyokuManager;
		// Key prefix of the dummy's saved player data, built the same way Saved.cpus builds it.
		String dummy = "mOthPlayerList" + m0.mOthPlayerList[0].mPrefKey;
		// the next hand's deal, one task at a time, up to its last two tiles: the dummy's dealt tiles become four triplets,
		// so that with any last tile its hand data would be tenpai
		assertTrue(Play.stepUntil(g0, () -> m0.mState == TaikyokuManager.PLAY_STATE.STATE_NEXT_CREATE_PEEHAI, 2000));
		// The dialog that is showing at this state is answered with its negative button so the
		// deal can go ahead.
		GameMenuTest.latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// One task at a time, at most 200, stopping while exactly 24 tiles are dealt, so that
		// pausing saves a deal that is still in progress.
		for (int i = 0; i < 200 && !(m0.mState == TaikyokuManager.PLAY_STATE.STATE_NEXT_HAIPAI && m0.mHaipaiNum == 24); i++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		// Fails if the 200 tasks ran out before that point.
		assertEquals(24, m0.mHaipaiNum);
		ActivityController<ActivityTaikyoku> c1 = Play.leaveAndContinue(c, MODE, s -> s.hand(dummy, GameTest.NONE, 27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 30)
				.used(27, 28, 29, 30), CONTINUE);
		ActivityTaikyoku g1 = c1.get();
		TaikyokuManager m1 = g1.mTaikyokuManager;
		// Plays on to the user's discard with neither of the two seats flagged by isNagareMangan,
		// so that flag plays no part in the later draw.
		assertTrue(Play.playUntil(g1, () -> Play.myDiscard(g1) && java.util.Arrays.stream(m1.mPlayerListTemp, 0, 2).noneMatch(PlayerBase::isNagareMangan), 2000));
		// The user is made noten, with the next drawn tile set to tile(2, 5), which is 22, and the
		// saved wall counter set to 136. stepUntil below then waits for STATE_NEXT_RYUUKYOKU.
		ActivityTaikyoku g = Play.leaveAndContinue(c1, MODE, s -> s.mine("mTempai", false).myHand(GameTest.NONE, RulesTest.NOTEN)
				.set("mNextTsumohai", tile(2, 5)).ground("mPeeHaiVTG_PeeHai_mZyun", 136), CONTINUE).get();
		TaikyokuManager m = g.mTaikyokuManager;
		int points = me(g).mTensuu;
		Play.discardDrawn(g);
		assertTrue(Play.stepUntil(g, () -> m.mState == TaikyokuManager.PLAY_STATE.STATE_NEXT_RYUUKYOKU, 2000));
		// At the draw the dummy holds no concealed tiles, although its saved deal was four
		// triplets.
		assertEquals(0, m.mOthPlayerList[0].mTehaiData.mInnerHaiNum);
		// Waits until the user is asked to confirm, then confirms with the Tsumo button.
		assertTrue(Play.playUntil(g, () -> me(g).mOnOK, 20));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		// The user's points are the same as before the draw: nothing passes between the user and
		// the dummy.
		assertEquals(points, me(g).mTensuu);
	}
}
