package jp.caltabex.virtualtenho_g;

import static jp.caltabex.virtualtenho_g.Play.click;
import static jp.caltabex.virtualtenho_g.Play.me;
import static jp.caltabex.virtualtenho_g.Play.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.caltabex.virtualtenho_g.database.HistoryDatabaseOpenHelper;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryAgari;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryYaku;

/** Versus games against CPU players, started and played from the title screen. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	static final int M = 0, P = 1, S = 2;
	static final int[] NONE = {};

	static String text(ActivityTaikyoku g, int id) {
		return ((TextView) g.findViewById(id)).getText().toString();
	}

	@Test
	public void newGamesForFourThreeAndTwoDealFromThePlayerSelect() throws Exception {
		for (int n = 4; n >= 2; n--) {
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
				assertEquals(cpu.mName, cpu.mMyNameView.getText().toString());
			}
			assertTrue("the CPU picked in the player select plays", picked);
			assertEquals(me(g).mName, text(g, R.id.Taikyoku_MyName));
			assertEquals(StringResource.getKazeString(me(g).mKaze) + 27000, text(g, R.id.Taikyoku_MyTensuu));
			assertTrue(m.mKazeKyokuText.isShown());
			assertEquals(g.getString(R.string.Kaze_tong) + " " + StringResource.getRound(1), m.mKazeKyokuText.getText().toString());
			assertEquals(13, me(g).mTehaiData.mInnerHaiNum);
			c.pause().stop().destroy();
		}
	}

	@Test
	public void tapATileAndDoDiscardsItAndADoubleTapDiscardsWhenSet() throws Exception {
		android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
				.edit().putString("g_pref_DoubletapDiscard", "2").commit();
		ActivityTaikyoku g = Play.newVsGame(4).get();
		assertTrue(Play.playUntil(g, () -> Play.myDiscard(g), 200));
		MyPlayer p = me(g);
		int hai = p.mViewSet.mTehaiView[0].mHaiIndex;
		int before = p.mSutehai.mSutehai.mSuteNum;
		Play.touch(p.mViewSet.mTehaiView[0]);
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		assertEquals(before + 1, p.mSutehai.mSutehai.mSuteNum);
		assertEquals(hai, p.mSutehai.mSutehai.mSutehai[p.mSutehai.mSutehai.mSuteNum].mHai);
		assertEquals(13, p.mTehaiData.mInnerHaiNum);

		assertTrue(Play.playUntil(g, () -> Play.myDiscard(g), 200));
		hai = p.mViewSet.mTehaiView[13].mHaiIndex;
		Play.touch(p.mViewSet.mTehaiView[13]);
		Play.touch(p.mViewSet.mTehaiView[13]);
		assertEquals(before + 2, p.mSutehai.mSutehai.mSuteNum);
		assertEquals(hai, p.mSutehai.mSutehai.mSutehai[p.mSutehai.mSutehai.mSuteNum].mHai);
	}

	@Test
	public void reachChoosesTheTileAndPutsDown1000() throws Exception {
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(4);
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		int points = me(g0).mTensuu, sticks = g0.mTaikyokuManager.mGround.mRchBou;
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, s -> s
				.myHand(NONE, tile(M, 2), tile(M, 3), tile(M, 4), tile(M, 5), tile(M, 6), tile(M, 7),
						tile(P, 2), tile(P, 3), tile(P, 4), tile(P, 5), tile(P, 6), tile(P, 7), tile(S, 9))
				.set("mNextTsumohai", tile(S, 1)).ground("mPeeHaiVTG_PeeHai_mZyun", 70)).get();
		assertTrue(Play.myDiscard(g));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Reach));
		Play.touch(Play.tileView(g, tile(S, 1)));
		click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Tsumo));
		assertTrue(me(g).mRchFlg);
		assertEquals(points - 1000, me(g).mTensuu);
		assertEquals(sticks + 1, g.mTaikyokuManager.mGround.mRchBou);
		assertEquals(" x " + (sticks + 1), text(g, R.id.Taikyoku_Tsumibou_rch_text));
		assertTrue(g.findViewById(R.id.Taikyoku_TextOverlayLayout).isShown());
		assertEquals(g.getString(R.string.Taikyoku_OverlayText_Reach), text(g, R.id.Taikyoku_TextOverlay));
	}
}
