package jp.caltabex.virtualtenhoengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Judges complete hands through Hantei, as TaikyokuManager does, and checks yaku, han, fu and points. */
public class HanteiTest {

	/** A dead wall whose every indicator is Haku (dora Hatsu). */
	public static Wanpai wanpai(int indicator) {
		Wanpai w = new Wanpai();
		int[] hai = new int[14];
		java.util.Arrays.fill(hai, indicator);
		w.setHai(hai);
		return w;
	}

	public static TehaiData hand(int... hai) {
		TehaiData t = new TehaiData();
		for (int h : hai) t.haipai(h);
		return t;
	}

	/** 234m 345p 55p 678s 45s, waiting on 3s/6s. */
	public static TehaiData pinfuTanyao() {
		return hand(1, 2, 3, 11, 12, 13, 13, 13, 23, 24, 25, 21, 22);
	}

	/** 234m 345p 55p 45s after a pon of 7m: open tanyao waiting on 3s/6s. */
	public static TehaiData openTanyao() {
		TehaiData t = hand(1, 2, 3, 11, 12, 13, 13, 13, 21, 22, 6, 6, 33);
		t.doPon(6, 1);
		// Discarding after the pon brings the hand back to thirteen tiles, so the ron tile
		// completes it.
		t.sutehai(33);
		return t;
	}

	/** Thirteen orphans waiting on all thirteen. */
	public static TehaiData kokushi() {
		return hand(0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33);
	}

	@Test
	public void riichiTsumoPinfuTanyaoNonDealer() {
		TehaiData t = pinfuTanyao();
		t.tsumo(20);
		Yaku y = new Yaku();
		// argument order as TaikyokuManager.isTsumoAgari passes it: ..., onceNaki, zyun, haitei, kaze, bakaze, wanpai, shisan, yaku, nukidora
		assertTrue(Hantei.isTsumoAgari(t, true, false, false, false, false, 5, false, 1, 0, wanpai(31), false, y, 0, false, false));
		assertEquals(1, y.mSeirituYaku[Yaku.REACH]);
		assertEquals(1, y.mSeirituYaku[Yaku.MENZENCHIN]);
		assertEquals(1, y.mSeirituYaku[Yaku.TANYAO]);
		assertEquals(1, y.mSeirituYaku[Yaku.PINFU]);
		assertEquals(4, y.mHan);
		assertEquals(20, y.mFu);
		// At 4 han 20 fu on a non-dealer tsumo, the dealer pays 2600 and each other player pays
		// 1300, for 5200 in total.
		assertEquals(5200, y.mTensuu);
		assertEquals(2600, y.mOya);
		assertEquals(1300, y.mKo);
	}

	@Test
	public void ronPaysMoreFromTheDealer() {
		Yaku ko = new Yaku();
		assertTrue(Hantei.isRonAgari(pinfuTanyao(), 20, false, false, false, false, false, 5, false, 1, 0, wanpai(31), false, ko, 0, false, false));
		assertEquals(2, ko.mHan);
		// Pinfu on a closed ron still gets 10 fu for the closed hand, so it scores 30 fu, not 20.
		assertEquals(30, ko.mFu);
		assertEquals(2000, ko.mTensuu);
		Yaku oya = new Yaku();
		// A seat wind of 0 makes the winner the dealer.
		assertTrue(Hantei.isRonAgari(pinfuTanyao(), 20, false, false, false, false, false, 5, false, 0, 0, wanpai(31), false, oya, 0, false, false));
		assertEquals(2900, oya.mTensuu);
	}

	@Test
	public void fuCountsTripletWaitAndValuePair() {
		// 123m 789m 111p EE 12s, ron 3s as South in an East round: chanta, 20+10+8+2+2 = 42 -> 50 fu
		Yaku y = new Yaku();
		assertTrue(Hantei.isRonAgari(hand(0, 1, 2, 6, 7, 8, 9, 9, 9, 27, 27, 18, 19), 20, false, false, false, false, false, 5, false, 1, 0, wanpai(31), false, y, 0, false, false));
		assertEquals(1, y.mSeirituYaku[Yaku.CHANTA]);
		assertEquals(2, y.mHan);
		assertEquals(42, y.mFuOrg);
		// 42 fu rounds up to the next ten.
		assertEquals(50, y.mFu);
		assertEquals(3200, y.mTensuu);
	}

	@Test
	public void thirteenWaitKokushiIsDoubleYakuman() {
		Yaku y = new Yaku();
		assertTrue(Hantei.isRonAgari(kokushi(), 33, false, false, false, false, false, 5, false, 1, 0, wanpai(31), false, y, 0, false, false));
		assertEquals(1, y.mSeirituYakuman[Yaku.KOKUSI]);
		assertEquals(1, y.mSeirituYakuman[Yaku.KOKUSI13]);
		assertEquals(2, y.mYakuman);
		// Two yakuman for a non-dealer are worth 2 × 32000.
		assertEquals(64000, y.mTensuu);
	}

	@Test
	public void openTanyaoNeedsKuitan() {
		try {
			TehaiData t = openTanyao();
			Yaku.setKuiYaku(false, false);
			// With kuitan off, the open hand has no yaku, so the ron must be refused.
			assertFalse(Hantei.isRonAgari(t, 20, false, false, false, false, false, 5, false, 1, 0, wanpai(31), false, new Yaku(), 0, false, false));
			Yaku.setKuiYaku(true, false);
			Yaku y = new Yaku();
			assertTrue(Hantei.isRonAgari(t, 20, false, false, false, false, false, 5, false, 1, 0, wanpai(31), false, y, 0, false, false));
			assertEquals(1, y.mSeirituYaku[Yaku.TANYAO]);
			// Open ron: 20 base fu plus 2 for the open simple pon gives 22, which rounds up to 30
			// fu; 1 han at 30 fu is 1000.
			assertEquals(1000, y.mTensuu);
		} finally {
			// Yaku.setKuiYaku changes a static rule, so kuitan is always switched back on here,
			// even when an assertion fails, so that later tests still see it enabled.
			Yaku.setKuiYaku(true, false);
		}
	}
}
