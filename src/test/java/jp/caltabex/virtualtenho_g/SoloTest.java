/*
 * Robolectric tests of the two one-player modes reached from the title's Appendix menu. Each test
 * walks the title's menu through Play, plays hands by discarding each drawn tile, and compares the
 * score text with StringResource's formatting of the player's profile counters. score asserts that
 * the score view is visible before returning its text. playHand steps the game until the profile's
 * hand counter moves and keeps the highest draw number it saw.
 */
package jp.caltabex.virtualtenho_g;

import static jp.caltabex.virtualtenho_g.Play.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One-player games from the extras menu: 24 draws, or the full wall. */
@RunWith(RobolectricTestRunner.class)
public class SoloTest {

	static String score(ActivityTaikyoku g) {
		TextView t = g.findViewById(R.id.Taikyoku_SolitairScoreText);
		assertTrue(t.isShown());
		return t.getText().toString();
	}

	/** Discards every drawn tile until the hand ends; returns the draws the hand had. */
	static int playHand(ActivityTaikyoku g) {
		TaikyokuManager m = g.mTaikyokuManager;
		// The hand counter is read once; the loop runs until it changes.
		int hands = me(g).mProfile.mHaipaiNum.mData, draws = 0;
		// The 400-step cap bounds the loop, and the assert after it fails if the counter never
		// moved.
		for (int i = 0; i < 400 && me(g).mProfile.mHaipaiNum.mData == hands; i++) {
			// The draw number is kept as a running maximum, so the largest draw number seen is
			// what gets returned.
			draws = Math.max(draws, m.mGround.mZyun);
			// The condition never holds, so this call only advances play; the loop test decides
			// when to stop.
			Play.playUntil(g, () -> false, 1);
		}
		// Exactly one more hand must have been dealt; a larger jump also fails.
		assertEquals("a new hand was dealt", hands + 1, me(g).mProfile.mHaipaiNum.mData);
		return draws;
	}

	@Test
	public void soloNormalThenSoloFullShowTheScoreText() throws Exception {
		Activity title = Play.title(R.string.Title_btn_Appendix, R.string.Title_btn_1player, R.string.Title_btn_Solitair_24);
		ActivityTaikyokuMode mode = Play.follow(title, ActivityTaikyokuMode.class).get();
		ActivityTaikyoku g = Play.follow(mode, ActivityTaikyoku.class).get();
		TaikyokuManager m = g.mTaikyokuManager;
		// Solo play runs with one player, so the call indicator and the first opponent's layout
		// stay hidden.
		assertEquals(1, m.mPlayerNum);
		assertFalse(g.findViewById(R.id.Taikyoku_MyNakiEnableImage).isShown());
		assertFalse(g.findViewById(R.id.Taikyoku_Oth1Layout).isShown());
		// Plays up to 100 steps, until the player's own discard is offered.
		assertTrue(Play.playUntil(g, () -> Play.myDiscard(g), 100));
		PlayerProfile p = me(g).mProfile;
		// The shown text must match the formatter applied to the profile's four counters, here and
		// after the hand.
		assertEquals(StringResource.getSolScoreText(p.mPtsSaidai.mData, p.mAgariSum.mData, p.mHaipaiNum.mData, p.mAgariNum.mData), score(g));
		assertTrue(score(g).contains(g.getString(R.string.Taikyoku_SolScore_HighScore)));
		assertTrue(score(g).contains(g.getString(R.string.Taikyoku_SolScore_Ave)));
		int draws = playHand(g);
		// For example, a hand with two kans reaches 26 draws; the upper bound allows four kans.
		assertTrue("24 draws, plus one per kan: " + draws, draws >= 24 && draws <= 28);
		assertEquals(StringResource.getSolScoreText(p.mPtsSaidai.mData, p.mAgariSum.mData, p.mHaipaiNum.mData, p.mAgariNum.mData), score(g));

		// Unlike the 24-draw mode, the full-wall entry goes straight to the game with no mode
		// screen.
		title = Play.title(R.string.Title_btn_Appendix, R.string.Title_btn_1player, R.string.Title_btn_Solitair_109);
		ActivityTaikyoku full = Play.follow(title, ActivityTaikyoku.class).get();
		assertEquals(1, full.mTaikyokuManager.mPlayerNum);
		// The string comes from g, which reads the same app resources as full.
		assertTrue(score(full).contains(g.getString(R.string.Taikyoku_SolScore_HighScore)));
		assertTrue(Play.playUntil(full, () -> Play.myDiscard(full), 100));
		// More than 28 draws is beyond anything the 24-draw mode can reach.
		assertTrue(playHand(full) > 28);
	}
}
