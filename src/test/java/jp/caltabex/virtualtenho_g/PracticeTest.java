package jp.caltabex.virtualtenho_g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.Tehai;
import jp.caltabex.virtualtenhoengine.Yaku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Fu practice (mode 1) and score practice (mode 2), opened from the title screen's omake menu and
 * answered with the screen's keys; the right answer is read from the engine for the question shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

	/**
	 * Kept in a field so a test can call recreate() on the running screen and so open() can return
	 * the built activity.
	 */
	ActivityController<ActivityTensuuKeisanRensyuu> screen;

	/** Title, Start, omake, then the fu (mode 1) or score (mode 2) practice icon; follows the launch. */
	ActivityTensuuKeisanRensyuu open(int mode) throws Exception {
		Activity title = LauncherTest.launch();
		LauncherTest.closeNotice();
		click(title.findViewById(R.id.Title_clickableStart));
		// Each tap replaces the open menu, so the view for the next tap is read from
		// VirtualTENHO_G.mMenuNow again.
		click(VirtualTENHO_G.mMenuNow.findViewById(R.id.MenuBtn_ClickableMenuIcon3));
		click(VirtualTENHO_G.mMenuNow.findViewById(mode == 1 ? R.id.MenuBtn_ClickableMenuIcon4 : R.id.MenuBtn_ClickableMenuIcon2));
		// The practice screen is not started by the tap itself. The test takes the intent that was
		// asked for and builds the activity from it.
		Intent intent = shadowOf(title).getNextStartedActivity();
		// The default of -1 makes an intent without the mode extra fail here instead of opening
		// some other mode.
		assertEquals(mode, intent.getIntExtra(ActivityTensuuKeisanRensyuu.INTENT_TENSUU_MODE, -1));
		screen = Robolectric.buildActivity(ActivityTensuuKeisanRensyuu.class, intent).setup();
		// The main looper runs posted work only when idled, so the first question is drawn before
		// anyone reads it.
		idle();
		return screen.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(View view) {
		// performClick runs the listener even on a disabled view. This check keeps the tests from
		// pressing a key a user could not press.
		assertTrue(view.isEnabled());
		view.performClick();
		idle();
	}

	/** Picks a row of the dialog shown last (the menu, or a choice the menu opened). */
	static void choose(int row) {
		// Acts on the newest dialog, so it must come straight after the tap that opened the
		// dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		idle();
	}

	static void menu(ActivityTensuuKeisanRensyuu a, int row) {
		click(a.mBtnMenu);
		choose(row);
	}

	static void type(ActivityTensuuKeisanRensyuu a, int number) {
		Button[] keys = {a.mBtn0, a.mBtn1, a.mBtn2, a.mBtn3, a.mBtn4, a.mBtn5, a.mBtn6, a.mBtn7, a.mBtn8, a.mBtn9};
		// Each decimal digit presses its own key, so 40 presses 4 and then 0. The number must not
		// be negative, because a '-' would index outside the keys.
		for (char digit : String.valueOf(number).toCharArray()) click(keys[digit - '0']);
	}

	static String input(ActivityTensuuKeisanRensyuu a) {
		return a.mInputText.getText().toString();
	}

	/** Whether the miss dialog is up; closes it with OK. */
	static boolean missShown(Activity a) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may be one that was already closed, so a dialog that is not showing
		// counts as no miss.
		if (dialog == null || !dialog.isShowing()) return false;
		// Checking the message makes sure this is the miss dialog and not the menu or a choice
		// list.
		assertEquals(a.getString(R.string.Tensuu_Text_Miss), shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		return true;
	}

	// ---- fu practice ----

	static FuRensyuuSyutudai question(ActivityTensuuKeisanRensyuu a) {
		// This cast holds only in fu practice (mode 1).
		return ((TensuuKeisanFu) a.mTensuuKeisan).mFuSyutudai;
	}

	/** The closed sets of the question are the tiles shown (nothing left from before); each called set has a meld view. */
	static void assertShowsQuestion(ActivityTensuuKeisanRensyuu a) {
		FuRensyuuSyutudai q = question(a);
		List<Integer> closed = new ArrayList<>(), shown = new ArrayList<>();
		int called = 0, melds = 0;
		for (int n = 0; n < q.mMentsuNum; n++) {
			int hai = q.mFuPtn[n][FuRensyuuSyutudai.FIDX_HID], type = q.mFuPtn[n][FuRensyuuSyutudai.FIDX_TYPE];
			// Called sets and every quad are shown on meld views, not among the closed tiles. A
			// pair adds two tiles, a triplet three, and anything else the run hai, hai+1, hai+2.
			if (q.mFuPtn[n][FuRensyuuSyutudai.FIDX_AM] == 1 || type == FuRensyuuSyutudai.MTYPE_QUAD) called++;
			else if (type == FuRensyuuSyutudai.MTYPE_PAIR) Collections.addAll(closed, hai, hai);
			else if (type == FuRensyuuSyutudai.MTYPE_TRI) Collections.addAll(closed, hai, hai, hai);
			else Collections.addAll(closed, hai, hai + 1, hai + 2);
		}
		// Only visible tile images are counted, so images hidden after an earlier, larger question
		// are left out. Both lists are sorted, so the order on screen does not matter.
		for (Tehai tile : a.mFu_HaiImg) if (tile.getVisibility() == View.VISIBLE) shown.add(tile.mHaiIndex);
		for (FooRouView meld : a.mTensuuView.mFoorouView) if (meld.getVisibility() == View.VISIBLE) melds++;
		Collections.sort(closed);
		Collections.sort(shown);
		assertEquals(closed, shown);
		assertEquals(called, melds);
		assertTrue(a.mTensuuZyoukenText.getText().toString().endsWith(a.getString(R.string.Tensuu_Text_Settings)));
	}

	static Button fuKey(ActivityTensuuKeisanRensyuu a, int fu) {
		switch (fu) {
			case 0: return a.mBtnFu0;
			case 2: return a.mBtnFu2;
			case 4: return a.mBtnFu4;
			case 8: return a.mBtnFu8;
			case 16: return a.mBtnFu16;
			// Any value other than 0, 2, 4, 8 or 16 falls to the 32 key.
			default: return a.mBtnFu32;
		}
	}

	@Test
	public void fuPracticeGradesTheFuKeyAnswer() throws Exception {
		ActivityTensuuKeisanRensyuu a = open(1);
		assertShowsQuestion(a);
		menu(a, 1); // キーパッド切り替え
		assertEquals(View.VISIBLE, a.mKeypadFuLayout.getVisibility());
		// recreate() destroys the old instance, so `a` has to be taken again from the controller.
		a = screen.recreate().get(); // turning the device keeps the question and the fu keys
		idle();
		assertEquals(View.VISIBLE, a.mKeypadFuLayout.getVisibility());
		assertShowsQuestion(a);

		// At level 1 one set is asked, and one fu key is the whole answer.
		int right = question(a).getFu();
		click(fuKey(a, right));
		assertFalse(missShown(a));
		assertEquals(right + " " + a.getString(R.string.Tensuu_Text_Good), input(a));
		// After an answer is graded, the fu keys stay off until the next question.
		assertFalse(a.mBtnFu2.isEnabled());

		click(a.mBtnNext);
		assertEquals("", input(a));
		assertShowsQuestion(a);
		right = question(a).getFu();
		// 16 is used only when 32 is the right answer, so the key pressed is always wrong.
		click(fuKey(a, right == 32 ? 16 : 32));
		assertTrue(missShown(a));
		assertEquals(right + " " + a.getString(R.string.Tensuu_Text_Miss), input(a));
	}

	@Test
	public void fuPracticeMenu() throws Exception {
		ActivityTensuuKeisanRensyuu a = open(1);
		menu(a, 2); // 難易度
		choose(3); // 4: four sets, summed on the ten keys
		assertEquals(4, question(a).mMentsuNum);
		assertShowsQuestion(a);
		int right = question(a).getFu();
		type(a, right);
		click(a.mBtnNext);
		assertFalse(missShown(a));
		// On the ten keys the typed sum stays in the input, and the grade comes on a new line
		// below it.
		assertTrue(input(a).endsWith("\n" + right + " " + a.getString(R.string.Tensuu_Text_Good)));

		menu(a, 0); // 次の問題
		assertEquals("", input(a));
		// The next question clears the input and turns the keys back on.
		assertTrue(a.mBtn1.isEnabled());
		menu(a, 3); // 出題の種類
		choose(3); // 対子
		for (int n = 0; n < 4; n++) assertEquals(FuRensyuuSyutudai.MTYPE_PAIR, question(a).mFuPtn[n][FuRensyuuSyutudai.FIDX_TYPE]);
		assertShowsQuestion(a);

		menu(a, 4); // ヘルプ
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(2, help.getIntExtra(ActivityHelpList.INTENT_FILTER_TYPE, -1));
		ListActivity list = Robolectric.buildActivity(ActivityHelpList.class, help).setup().get();
		assertTrue(list.getListAdapter().getCount() > 0);
	}

	// ---- score practice ----

	static TensuuKeisanYaku engine(ActivityTensuuKeisanRensyuu a) {
		// This cast holds only in score practice (mode 2).
		return (TensuuKeisanYaku) a.mTensuuKeisan;
	}

	/** Enters fu (as given) and han, or the yakuman count, then the points the engine gives plus extra. */
	static void answer(ActivityTensuuKeisanRensyuu a, int fu, int extra) {
		TensuuKeisanYaku t = engine(a);
		Yaku y = t.mYaku;
		// A yakuman is answered with its count instead of fu and han.
		if (y.mYakuman > 0) {
			type(a, y.mYakuman);
			click(a.mBtnYakuman);
		} else {
			type(a, fu);
			click(a.mBtnFu);
			type(a, y.mHan);
			click(a.mBtnHan);
		}
		points(a, extra);
	}

	static void points(ActivityTensuuKeisanRensyuu a, int extra) {
		TensuuKeisanYaku t = engine(a);
		// On a tsumo the child's payment goes on the child key. On a ron the whole score goes
		// there.
		type(a, (t.mTsumohou ? t.mYaku.mKo : t.mYaku.mTensuu) + extra);
		click(a.mBtnChild);
		// The dealer's payment is asked only when a non-dealer wins by tsumo. Seat wind 0 is the
		// dealer's.
		if (t.mTsumohou && t.mJikaze != 0) {
			type(a, t.mYaku.mOya);
			click(a.mBtnParent);
		}
	}

	/** Asks for new questions until one (not a yakuman) whose fu is rounded up. */
	static void dealRoundedFu(ActivityTensuuKeisanRensyuu a) {
		// The loop stops after 200 new questions so it cannot run forever, and the assert below
		// reports if no rounded fu came up.
		for (int i = 0; i < 200 && (engine(a).mYaku.mYakuman > 0 || engine(a).mYaku.mFu == engine(a).mYaku.mFuOrg); i++) menu(a, 0);
		assertTrue(engine(a).mYaku.mFu != engine(a).mYaku.mFuOrg);
	}

	@Test
	public void scorePracticeGradesAgainstTheEnginesScore() throws Exception {
		ActivityTensuuKeisanRensyuu a = open(2);
		TensuuKeisanYaku t = engine(a);
		String zyouken = a.mTensuuZyoukenText.getText().toString();
		assertTrue(zyouken.contains(a.getString(R.string.Tensuu_Text_YW) + StringResource.getKazeString(t.mJikaze)));
		assertTrue(zyouken.endsWith(a.getString(t.mTsumohou ? R.string.Tensuu_Text_Tsumoho : R.string.Tensuu_Text_Ronho)));
		// Index 13, the fourteenth tile, is where the winning tile is shown.
		assertEquals(t.mTehai.mTsumohai, a.mTensuuView.mTehaiList[13].mHaiIndex); // the winning tile
		assertFalse(a.mBtnNext.isEnabled());

		answer(a, t.mYaku.mFu, 0);
		click(a.mBtnNext);
		assertFalse(missShown(a));
		assertTrue(input(a).endsWith(a.getString(R.string.Tensuu_Text_Good)));
		assertEquals(View.VISIBLE, a.mResultLayout.getVisibility());
		assertTrue(a.mTensuuText.getText().toString().contains(StringResource.getTen(t.mTsumohou ? t.mYaku.mKo : t.mYaku.mTensuu)));

		click(a.mBtnNext);
		assertEquals(View.INVISIBLE, a.mResultLayout.getVisibility());
		// With fu and han right, 100 extra points alone is enough to make the answer a miss.
		answer(a, t.mYaku.mFu, 100);
		click(a.mBtnNext);
		assertTrue(missShown(a));
		assertTrue(input(a).endsWith(a.getString(R.string.Tensuu_Text_Miss)));
	}

	@Test
	public void scorePracticeMenu() throws Exception {
		ActivityTensuuKeisanRensyuu a = open(2);
		while (engine(a).mGround.mWanpai.getRinshanNum() == 4) menu(a, 0); // four kans leave no indicator unused
		menu(a, 5); // ドラ表示の切り替え: the unused kan dora indicators are hidden
		assertEquals(a.getString(R.string.Tensuu_Menu_Toast_DoraMask_Masked), ShadowToast.getTextOfLatestToast());
		// mDora[4] is the indicator that only a fourth kan would turn over, which is why the loop
		// above skips hands with four kans.
		assertTrue(a.mTensuuView.mDora[4].mMaskView);
		menu(a, 5);
		assertEquals(a.getString(R.string.Tensuu_Menu_Toast_DoraMask_ViewAll), ShadowToast.getTextOfLatestToast());
		assertFalse(a.mTensuuView.mDora[4].mMaskView);

		menu(a, 4); // 役一覧
		Intent yaku = shadowOf(a).getNextStartedActivity();
		ListActivity list = Robolectric.buildActivity(ActivityYakuList.class, yaku).setup().get();
		assertTrue(list.getListAdapter().getCount() > 0);
		menu(a, 3); // ヘルプ
		assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra(ActivityHelpList.INTENT_FILTER_TYPE, -1));

		answer(a, engine(a).mYaku.mFu, 0);
		click(a.mBtnNext);
		menu(a, 0); // 次の問題
		assertEquals(View.INVISIBLE, a.mResultLayout.getVisibility());
		assertTrue(a.mBtn1.isEnabled());
		assertFalse(a.mBtnNext.isEnabled());
	}

	// ---- the rules grading rests on ----

	@Test
	public void fuRoundingDecidesWhichFuIsRight() throws Exception {
		ActivityTensuuKeisanRensyuu a = open(2);
		String fu = a.getString(R.string.Taikyoku_Tensuu_Fu);
		type(a, 32); // 切り上げ (the default): 32 is taken as 40, 25 as it is
		click(a.mBtnFu);
		// The input shows the fu taken and then the fu entered in brackets: 32 shows as "40(32)".
		assertTrue(input(a).startsWith("40(32)" + fu));
		type(a, 25);
		click(a.mBtnFu);
		assertTrue(input(a).startsWith("25(25)" + fu));
		menu(a, 1); // 符の入力方法
		choose(1); // そのまま
		type(a, 32);
		click(a.mBtnFu);
		assertTrue(input(a).startsWith("32(32)" + fu));
		menu(a, 1);
		choose(0); // back to 切り上げ: the fu entered is rounded up
		// Changing the method grades the fu already entered again, without typing it anew.
		assertTrue(input(a).startsWith("40(32)" + fu));

		menu(a, 1);
		choose(1); // そのまま: the fu before rounding is right, the rounded one wrong
		dealRoundedFu(a);
		answer(a, engine(a).mYaku.mFuOrg, 0);
		click(a.mBtnNext);
		assertFalse(missShown(a));
		click(a.mBtnNext);
		dealRoundedFu(a);
		answer(a, engine(a).mYaku.mFu, 0);
		click(a.mBtnNext);
		assertTrue(missShown(a));
	}

	@Test
	public void fuHanCancelDecidesWhatMayBeLeftOut() throws Exception {
		ActivityTensuuKeisanRensyuu a = open(2);
		points(a, 0); // no fu, no han
		assertFalse(a.mBtnNext.isEnabled()); // 省略しない (the default)
		menu(a, 2); // 符・翻の省略
		choose(1); // 5翻以上は符を省略できる
		assertFalse(a.mBtnNext.isEnabled());
		type(a, 4);
		click(a.mBtnHan);
		// Four han is not enough to leave the fu out; five han is.
		assertFalse(a.mBtnNext.isEnabled());
		type(a, 5);
		click(a.mBtnHan);
		assertTrue(a.mBtnNext.isEnabled());

		menu(a, 2);
		choose(2); // 符・翻を省略できる: the right points alone are a right answer
		// AC clears the han entered above, so the next answer is points alone.
		click(a.mBtnAC);
		points(a, 0);
		click(a.mBtnNext);
		assertFalse(missShown(a));
		assertTrue(input(a).endsWith(a.getString(R.string.Tensuu_Text_Good)));
	}
}
