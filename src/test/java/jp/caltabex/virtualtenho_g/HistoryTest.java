/*
 * Records games straight into preferences and history.db through the game's own profile and DAO
 * classes, then opens the VS history screens from the title and checks what they show. Table
 * stands in for a game: its constructor seats and initializes the players, win judges and stores
 * one win and moves the points, and end settles the ranks and commits everything. End has to run
 * before any screen opens, because only then are the profiles saved and the database closed. After
 * each test closeMenu clears the title's static menu, so the next test starts from a fresh title.
 */
package jp.caltabex.virtualtenho_g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenho_g.database.HistoryDatabaseOpenHelper;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryAgari;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryYaku;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryYakuman;
import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.HistoryRowAgari;
import jp.caltabex.virtualtenho_g.view.Tehai;
import jp.caltabex.virtualtenhoengine.Hantei;
import jp.caltabex.virtualtenhoengine.HanteiTest;
import jp.caltabex.virtualtenhoengine.TehaiData;
import jp.caltabex.virtualtenhoengine.Wanpai;
import jp.caltabex.virtualtenhoengine.Yaku;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Statistics, sharing, won hands and yaku from the VS menus' 成績. The data is written as a game
 * writes it: the profiles through PlayerProfile, the wins through the DAOs as TaikyokuManager's
 * Next on the score panel calls them (TaikyokuManager.java:1566-1660).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	static final int GRID_MAIKO = 1, GRID_EIKO = 3;	// places in ActivityHistory's grid (not ids)

	// ---- a game, recorded by the game's own classes ----

	/** One table: its seats (the player, Eiko, Syouko, Maiko) with profiles, and history.db. */
	static class Table {
		/**
		 * The player count, from 2 to 4. It picks the preference file, how many seats are filled,
		 * and the size of the ron bonus.
		 */
		final int num;
		final PlayerBase[] seat;
		final PreferenceFactory prefs;
		final SQLiteDatabase db;
		/**
		 * A fixed one honba on every win, so each ron adds 100 per other seat. With four seats the
		 * bonus is 300.
		 */
		final int honba = 1;

		Table(int num) {
			Context c = RuntimeEnvironment.getApplication();
			this.num = num;
			String file = num == 4 ? PlayerProfile.PREF_ACTIVITY_PROFILE
					: num == 3 ? PlayerProfile.PREF_ACTIVITY_PROFILE_VS_TRIO : PlayerProfile.PREF_ACTIVITY_PROFILE_VS_DUO;
			prefs = new PreferenceFactory(c.getSharedPreferences(file, Context.MODE_PRIVATE));
			// copyOf truncates the list to num seats, so Maiko, listed fourth, sits only at a
			// four-player table, and a two-player table keeps just the player and Eiko.
			seat = Arrays.copyOf(new PlayerBase[] {new MyPlayer(), new CPUPlayer_2_Eiko(), new CPUPlayer_3_Syouko(),
					new CPUPlayer_1_Maiko()}, num);
			for (PlayerBase p : seat) {
				p.initProfile(prefs);
				p.mProfile.init(PlayerProfile.PLAY_MODE_TAIKYOKU_HALF);
				p.mProfile.doHaipai();
			}
			db = new HistoryDatabaseOpenHelper(c).getWritableDatabase();
		}

		/** Seat w wins on tile hai, from seat loser (ron) or by tsumo (loser < 0), as South. */
		Yaku win(int w, int loser, TehaiData hand, int hai, boolean reach) {
			PlayerBase p = seat[w];
			Yaku yaku = new Yaku();
			Wanpai wanpai = HanteiTest.wanpai(31);
			boolean naki = !hand.mMenzen;
			if (loser < 0) {
				// On tsumo the tile joins the hand before judging. On ron the hand is judged with
				// the tile passed separately and takes the tile only afterwards, so the hand
				// stored below holds the winning tile either way.
				hand.tsumo(hai);
				assertTrue(Hantei.isTsumoAgari(hand, reach, false, false, false, naki, 5, false, 1, 0, wanpai, false, yaku, 0, false, false));
			} else {
				assertTrue(Hantei.isRonAgari(hand, hai, reach, false, false, false, naki, 5, false, 1, 0, wanpai, false, yaku, 0, false, false));
				hand.tsumo(hai);
			}
			DaoHistoryAgari agari = new DaoHistoryAgari(db);
			// The third argument is 20 for any CPU and 50 for the player, the sizes the ring test
			// observes. mAgariNum is read before agariTsumo or agariRon records this win, so a
			// character's first win is stored as number 1.
			agari.add(p.mPlayerId, num, p.mPlayerId != 0 ? 20 : 50, hand, reach, false, false, false, naki, 5, false, 1, 0,
					wanpai, false, 0, 0, honba, yaku.mTsumohou, p.mProfile.mAgariNum.mData + 1);
			// A yakuman win is stored only in the yakuman table, and a normal win only in the yaku
			// table when it has han.
			if (yaku.mYakuman > 0) {
				new DaoHistoryYakuman(db).add(p.mPlayerId, num, yaku);
			} else if (yaku.mHan > 0) {
				new DaoHistoryYaku(db).add(p.mPlayerId, num, yaku);
			}
			// Example: honba 1 at a three-player table gives 1 × 100 × 2 = 200 added to what the
			// ron loser pays.
			int bonus = honba * 100 * (num - 1);
			if (loser < 0) {
				p.mProfile.agariTsumo(yaku, honba, 0, false, num);
				for (PlayerBase q : seat) {	// the seat before the South winner is East, the dealer
					// Example: the player (w = 0) wins by tsumo at four seats. Seat (0 + 3) % 4 =
					// 3, Maiko, pays mOya plus 100, and the other two seats each pay mKo plus 100.
					if (q != p) q.mProfile.haraiTsumo((q == seat[(w + num - 1) % num] ? yaku.mOya : yaku.mKo) + honba * 100);
				}
			} else {
				p.mProfile.agariRon(yaku, honba, 0, false, seat[loser].mPlayerId, num);
				seat[loser].mProfile.furikomiRon(yaku.mTensuu + bonus, p.mPlayerId);
			}
			return yaku;
		}

		/** The settlement (TaikyokuManager's mSeisanDoButtonClick), ranked by points; saves all. */
		void end() {
			List<PlayerBase> rank = new ArrayList<>(Arrays.asList(seat));
			// Ranked by last points, highest first. A player's position in this list is the rank
			// number that seisan receives.
			rank.sort((a, b) -> b.mProfile.mPtsLast.mData - a.mProfile.mPtsLast.mData);
			for (int donor = 0; donor < num; donor++) {
				rank.get(donor).mProfile.seisan(donor);
				// Each donor gets a minus entry for every higher rank and a plus entry for every
				// lower rank, each weighted by the gap in places. Example: the player first at
				// four seats gets plus 1, 2 and 3 towards ranks 1, 2 and 3.
				for (int r = 0; r < donor; r++) rank.get(donor).mProfile.seisanMinus(rank.get(r).mPlayerId, donor - r);
				for (int r = donor + 1; r < num; r++) rank.get(donor).mProfile.seisanPlus(rank.get(r).mPlayerId, r - donor);
			}
			// The profiles are written into prefs and committed once, then the database is closed.
			// The Table cannot record further wins after this.
			for (PlayerBase p : seat) p.mProfile.putAll();
			prefs.commit();
			db.close();
		}
	}

	// ---- the screens, from the title ----

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Title → Start → 対戦 → 4/3/2人打ち → 成績. */
	static ActivityHistory openHistory(int players) throws Exception {
		return (ActivityHistory) follow(Play.title(R.string.Title_btn_Versus, players, R.string.Title_btn_history));
	}

	/** Starts the activity that the given one launched last, as Android would. */
	static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The activity class comes from the intent's component name, and the activity is built
		// with that same intent, so extras such as "mode" reach its getIntent.
		Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		idle();
		return a;
	}

	static void tapGrid(ActivityHistory h, int position) {
		GridView grid = h.findViewById(R.id.History_Select);
		// Clicks by position, so the grid must already have laid out the child at that position.
		// The values passed are places in the grid, not player ids.
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows that a detail screen's list shows. */
	static List<View> rows(Activity detail) {
		ListView list = detail.findViewById(R.id.History_List);
		List<View> rows = new ArrayList<>();
		// getView builds each row fresh from the adapter, so rows are read without the ListView's
		// own layout, and the single no-data row counts as a row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
		return rows;
	}

	static String rowText(View row) {
		// A plain TextView row gives its text unchanged. Any other row joins whichever of the
		// three labels it contains, each ending in a newline, which is why the yaku rows compare
		// as "… 1回\n".
		if (row instanceof TextView) return ((TextView) row).getText().toString();
		StringBuilder s = new StringBuilder();
		for (int id : new int[] {R.id.Taikyoku_TensuuZyoukenText, R.id.Taikyoku_TensuuText, R.id.textLabel}) {
			TextView t = row.findViewById(id);
			if (t != null) s.append(t.getText()).append('\n');
		}
		return s.toString();
	}

	static int hai(View row, int id) {
		// Returns the tile index a Tehai view shows, so the tile images can be compared as
		// numbers.
		return ((Tehai) row.findViewById(id)).mHaiIndex;
	}

	/** The title keeps its open menu in a static; a fresh start has none. */
	@After
	public void closeMenu() {
		VirtualTENHO_G.mMenuNow = null;
	}

	// ---- the jobs ----

	@Test
	public void statisticsFor4And3And2PlayersShowThePlayedGame() throws Exception {
		int[] menus = {R.string.Title_btn_4player, R.string.Title_btn_3player, R.string.Title_btn_2player};
		// Each player count writes its own preference file, so the three tables never mix. menus[4
		// - num] maps four players to index 0 and two to index 2.
		for (int num = 4; num >= 2; num--) {
			Table t = new Table(num);
			t.win(0, 1, HanteiTest.pinfuTanyao(), 20, false);	// the player rons Eiko: 2000 + honba
			t.end();
		}
		for (int num = 4; num >= 2; num--) {
			ActivityHistory h = openHistory(menus[4 - num]);
			// Example: at three seats the ron is worth 2000 + 100 × 2 = 2200, and the same figure
			// appears as best score, current points, and Eiko's worst payment.
			int won = 2000 + 100 * (num - 1);
			assertEquals(17, ((GridView) h.findViewById(R.id.History_Select)).getCount());
			assertEquals(h.getString(R.string.Player15_fullname), text(h, R.id.History_NameText));	// the default avatar
			String figures = text(h, R.id.History_DetailText);
			assertTrue(figures, figures.contains(h.getString(R.string.History_YuusyouKiasuu) + "1\n"));
			assertTrue(figures, figures.contains(h.getString(R.string.History_NowPoint) + "+" + won + "\n"));
			assertTrue(figures, figures.contains(h.getString(R.string.History_SaikouTen) + won + "\n"));
			assertTrue(figures, figures.contains(h.getString(R.string.History_SaikouHan) + "2\n"));
			// the best opponent is the one the game recorded: Eiko (id 2), not the grid's index 2
			assertEquals(h.getString(R.string.Player2_fullname), text(h, R.id.History_KamoriName));
			assertEquals("+" + won, text(h, R.id.History_KamoriTen));
			assertEquals(h.getString(R.string.History_NoData), text(h, R.id.History_KamorareName));
			assertEquals(h.getString(R.string.Player2_fullname), text(h, R.id.History_WinName));
			// The player ranks first and Eiko last, because the other seats stay at zero.
			// Settlement therefore gives the player a plus of num − 1 places against Eiko, which
			// is +3 at four seats and +1 at two.
			assertEquals("+" + (num - 1), text(h, R.id.History_WinPoint));

			tapGrid(h, GRID_EIKO);
			assertEquals(h.getString(R.string.Player2_fullname), text(h, R.id.History_NameText));
			assertEquals(h.getString(R.string.Player2_Profile), text(h, R.id.History_OverviewText));
			assertTrue(text(h, R.id.History_DetailText).contains(h.getString(R.string.History_SaikouShiharai) + won + "\n"));
			assertEquals(h.getString(R.string.Player0_fullname), text(h, R.id.History_KamorareName));
			assertEquals("-" + won, text(h, R.id.History_KamorareTen));

			tapGrid(h, GRID_MAIKO);	// at the table only with four players
			assertEquals(h.getString(R.string.Player1_fullname), text(h, R.id.History_NameText));
			assertEquals(num == 4, !h.getString(R.string.History_NoData).equals(text(h, R.id.History_DetailText)));
		}
	}

	@Test
	public void shareSendsTheCheckedLinesOrCopiesThem() throws Exception {
		Table t = new Table(4);
		t.win(0, 1, HanteiTest.pinfuTanyao(), 20, false);
		t.end();
		ActivityHistory h = openHistory(R.string.Title_btn_4player);

		h.findViewById(R.id.History_RankingButton).performClick();
		idle();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(choice.isShowing());
		ListView lines = choice.getListView();
		assertEquals(7, lines.getCount());
		// Row 2 is unchecked before sending, so the text sent must omit the favourite-opponent
		// part.
		lines.performItemClick(lines.getChildAt(2), 2, 2);	// よく打つ相手 off
		String sent = h.getString(R.string.Twitter_H_Type_Quartet) + " " + h.getString(R.string.Twitter_H_Haipai) + "1"
				+ h.getString(R.string.Twitter_H_Agari) + "1 " + h.getString(R.string.Twitter_H_PtsSum) + "2300 ";
		// The dialog title ends with the current length of the send text in brackets, and that
		// length updates once the row is unchecked.
		assertTrue(shadowOf(choice).getTitle().toString().endsWith("(" + h.mTwitterSendText.length() + ")"));
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Sending opens a chooser that wraps an ACTION_SEND intent carrying the text. The text
		// starts with type, deals, wins and point sum, then the max-points part, and ends with the
		// tag.
		Intent chooser = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(sent + h.getString(R.string.Twitter_H_MaxPts)));
		assertFalse(text, text.contains(h.getString(R.string.Twitter_H_Fav)));
		assertTrue(text, text.endsWith(h.getString(R.string.Twitter_Tag)));

		h.findViewById(R.id.History_RankingButton).performClick();
		// Neutral leads to a clipboard confirmation instead of sending. Once confirmed, the
		// clipboard holds exactly the text that would have been sent, and a toast appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(h.getString(R.string.Twitter_DlgTitle_Clipboard), shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ClipboardManager clip = (ClipboardManager) h.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(h.getString(R.string.Twitter_Toast_Clip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wonHandsListEachWinJudgedAgainAndNoDataRow() throws Exception {
		Table t = new Table(4);
		t.win(0, 1, HanteiTest.openTanyao(), 20, false);	// 1st: ron with a pon, 1000 + 300
		t.win(0, -1, HanteiTest.pinfuTanyao(), 20, true);		// 2nd: riichi tsumo pinfu tanyao, 1300/2600 + 100 each
		t.end();
		ActivityHistory h = openHistory(R.string.Title_btn_4player);

		h.findViewById(R.id.History_BtnGoAgariHistory).performClick();
		Activity detail = follow(h);
		// The won-hands list opens with mode 0, the same mode the yaku list's switch button
		// passes.
		assertEquals(0, detail.getIntent().getIntExtra("mode", -1));
		assertEquals("あがった手", text(detail, R.id.History_OverviewText));
		List<View> rows = rows(detail);
		assertEquals(2, rows.size());

		View tsumo = rows.get(0);	// the latest win first
		assertTrue(tsumo instanceof HistoryRowAgari);
		String score = rowText(tsumo);
		assertTrue(score, score.startsWith("2回目のあがり\n"));
		assertTrue(score, score.contains(StringResource.getYaku(Yaku.REACH) + " "));
		assertTrue(score, score.contains(StringResource.getYaku(Yaku.PINFU) + " "));
		assertTrue(score, score.contains(StringResource.getKo() + " " + StringResource.getTen(1300) + " + " + StringResource.getTen(100)));
		assertTrue(score, score.contains(StringResource.getOya() + " " + StringResource.getTen(2600)));
		int[] tiles = {R.id.Taikyoku_TensuuTehaiImage01, R.id.Taikyoku_TensuuTehaiImage05, R.id.Taikyoku_TensuuTehaiImage13,
				R.id.Taikyoku_TensuuTehaiImage_Tumohai, R.id.Taikyoku_TensuuDoraImage01};
		int[] shown = new int[tiles.length];
		for (int i = 0; i < tiles.length; i++) shown[i] = hai(tsumo, tiles[i]);
		// The first and last hand tiles, the drawn tile and the first dora indicator are read back
		// from the stored tsumo. The dora value matches what HanteiTest.wanpai(31) gave when the
		// win was judged.
		assertArrayEquals(new int[] {1, 12, 25, 20, 31}, shown);
		assertEquals(View.GONE, tsumo.findViewById(R.id.Taikyoku_TensuuFoorou1).getVisibility());

		View ron = rows.get(1);
		score = rowText(ron);
		assertTrue(score, score.startsWith("1回目のあがり\n"));
		assertTrue(score, score.contains(StringResource.getYaku(Yaku.TANYAO) + " "));
		assertFalse(score, score.contains(StringResource.getYaku(Yaku.PINFU) + " "));
		assertTrue(score, score.contains(StringResource.getTen(1000) + " + " + StringResource.getTen(300) + "\n"));
		assertEquals(View.VISIBLE, ron.findViewById(R.id.Taikyoku_TensuuFoorou1).getVisibility());
		assertEquals(View.GONE, ron.findViewById(R.id.Taikyoku_TensuuFoorou2).getVisibility());
		// The open pon takes three tiles into a meld group, so the ron row shows fewer hand images
		// and the eleventh slot stays hidden.
		assertEquals(View.GONE, ron.findViewById(R.id.Taikyoku_TensuuTehaiImage11).getVisibility());	// 10 tiles + the ron tile
		assertEquals(20, hai(ron, R.id.Taikyoku_TensuuTehaiImage_Tumohai));

		tapGrid(h, GRID_MAIKO);	// no win
		h.findViewById(R.id.History_BtnGoAgariHistory).performClick();
		rows = rows(follow(h));
		assertEquals(1, rows.size());
		// Maiko has no wins, so her list holds one row, and it reads as the no-data message.
		assertTrue(rowText(rows.get(0)).startsWith("履歴データがありません。"));
	}

	@Test
	public void aWonHandIsJudgedWithItsOwnGamesDoraAfterAGameOfAnotherPlayerCount() throws Exception {
		// a four-player tsumo: 123456789p 345s 9m, drawing the second 9m on an 8m indicator (two dora)
		ActivityController<ActivityTaikyoku> c = Play.newVsGame(4);
		ActivityTaikyoku g0 = c.get();
		assertTrue(Play.playUntil(g0, () -> Play.myDiscard(g0), 200));
		int m8 = Play.tile(0, 8), m9 = Play.tile(0, 9);
		// The saved hand is forced into a tenpai, non-furiten position with the next draw set to
		// the second 9m. Agari then wins by tsumo, and the score panel's text is the reference
		// value.
		ActivityTaikyoku g = Play.leaveAndContinue(c, 4, s -> s.mine("mTempai", true).mine("mFuriten", false)
				.mine("mFirstTsumoFlg", false).ground("mZyun", 8).dora(m8).myHand(GameTest.NONE, m9, 9, 10, 11, 12, 13, 14, 15, 16, 17,
						Play.tile(2, 3), Play.tile(2, 4), Play.tile(2, 5)).set("mNextTsumohai", m9)).get();
		Play.click(g.findViewById(R.id.Taikyoku_MyBtn_Btn_Agari));
		GameTest.toScorePanel(g);
		String paid = GameTest.text(g, R.id.Taikyoku_TensuuText);
		assertTrue(paid, paid.contains(StringResource.getHan(5)));
		GameTest.nextBeforeTheNextHandPlays(g);
		// a two-player game (manzu stripped: there 8m shows 8m) is set up, then the list is opened
		Play.newVsGame(2);
		ActivityHistory h = openHistory(R.string.Title_btn_4player);
		h.findViewById(R.id.History_BtnGoAgariHistory).performClick();
		View row = rows(follow(h)).get(0);
		// The stored row, judged again while a two-player game is what is running, must reproduce
		// the panel text word for word, including the 5 han that the two dora bring.
		assertEquals(paid, ((TextView) row.findViewById(R.id.Taikyoku_TensuuText)).getText().toString());
	}

	@Test
	public void yakuAchievementsCountEachYakuAndSwitchToHands() throws Exception {
		Table t = new Table(4);
		t.win(0, 1, HanteiTest.openTanyao(), 20, false);
		t.win(0, -1, HanteiTest.pinfuTanyao(), 20, true);
		t.end();
		ActivityHistory h = openHistory(R.string.Title_btn_4player);

		h.findViewById(R.id.History_BtnGoYakuHistory).performClick();
		Activity yaku = follow(h);
		assertEquals("あがった役", text(yaku, R.id.History_OverviewText));
		List<String> shown = new ArrayList<>();
		for (View row : rows(yaku)) shown.add(rowText(row));
		// Tanyao scored in both wins and is listed first. Riichi, menzen tsumo and pinfu came only
		// from the tsumo, one each, which makes four rows.
		assertEquals(StringResource.getYaku(Yaku.TANYAO) + " 2回\n", shown.get(0));	// most often first
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(StringResource.getYaku(Yaku.REACH) + " 1回\n",
				StringResource.getYaku(Yaku.MENZENCHIN) + " 1回\n", StringResource.getYaku(Yaku.PINFU) + " 1回\n")));
		assertEquals(4, shown.size());

		yaku.findViewById(R.id.History_BtnSwitch).performClick();
		// Switch finishes the yaku screen and opens the won-hands screen with mode 0 in its place.
		assertTrue(yaku.isFinishing());
		Activity hands = follow(yaku);
		assertEquals(0, hands.getIntent().getIntExtra("mode", -1));
		assertEquals(2, rows(hands).size());
	}

	// ---- what the jobs rest on ----

	/** A CPU keeps its last 20 wins, the player its last 50; each character and table its own. */
	@Test
	public void storedWinsAreARingPerCharacter() throws Exception {
		Table t = new Table(4);
		// Twenty-one wins each: the player stays under a limit of 50 and keeps all 21, while
		// Eiko's 20 slots drop her oldest win.
		for (int i = 0; i < 21; i++) {
			t.win(1, 0, HanteiTest.pinfuTanyao(), 20, false);	// Eiko rons the player
			t.win(0, 1, HanteiTest.pinfuTanyao(), 20, false);
		}
		t.end();
		// The trio table is ended with no wins, so its history shows the no-data row and none of
		// the four-player wins.
		new Table(3).end();	// a trio table without wins
		ActivityHistory h = openHistory(R.string.Title_btn_4player);

		h.findViewById(R.id.History_BtnGoAgariHistory).performClick();
		List<View> mine = rows(follow(h));
		assertEquals(21, mine.size());
		tapGrid(h, GRID_EIKO);
		h.findViewById(R.id.History_BtnGoAgariHistory).performClick();
		List<View> eiko = rows(follow(h));
		assertEquals(20, eiko.size());
		assertTrue(rowText(eiko.get(0)).startsWith("21回目のあがり"));
		assertTrue(rowText(eiko.get(19)).startsWith("2回目のあがり"));	// the 1st was overwritten

		h = openHistory(R.string.Title_btn_3player);
		h.findViewById(R.id.History_BtnGoAgariHistory).performClick();
		assertTrue(rowText(rows(follow(h)).get(0)).startsWith("履歴データがありません。"));
	}

	/** A yakuman is counted under the yakuman names, after the yaku, and in no yaku row. */
	@Test
	public void yakumanRowsFollowYakuRowsAndCountApart() throws Exception {
		Table t = new Table(4);
		t.win(1, 0, HanteiTest.kokushi(), 33, false);	// Eiko: thirteen-wait kokushi
		t.win(1, 0, HanteiTest.pinfuTanyao(), 20, false);
		t.end();
		ActivityHistory h = openHistory(R.string.Title_btn_4player);
		tapGrid(h, GRID_EIKO);
		// The kokushi alone raises Eiko's yakuman count to 2, because it is stored under both the
		// KOKUSI and KOKUSI13 names.
		assertTrue(text(h, R.id.History_DetailText).contains(h.getString(R.string.History_YakumanNum) + "2\n"));

		h.findViewById(R.id.History_BtnGoYakuHistory).performClick();
		List<String> shown = new ArrayList<>();
		for (View row : rows(follow(h))) shown.add(rowText(row));
		assertEquals(4, shown.size());
		// The two yaku rows come from the pinfu tanyao ron and precede the two yakuman rows.
		// Within each group the order is not fixed, so sets are compared.
		assertEquals(new HashSet<>(Arrays.asList(StringResource.getYaku(Yaku.TANYAO) + " 1回\n", StringResource.getYaku(Yaku.PINFU) + " 1回\n")),
				new HashSet<>(shown.subList(0, 2)));
		assertEquals(new HashSet<>(Arrays.asList(StringResource.getYakuman(Yaku.KOKUSI) + " 1回\n",
				StringResource.getYakuman(Yaku.KOKUSI13) + " 1回\n")), new HashSet<>(shown.subList(2, 4)));

		h.findViewById(R.id.History_BtnGoAgariHistory).performClick();
		// Index 1 is the older win, the kokushi. Judged again, it shows the thirteen-wait name and
		// 64000 followed by the honba part.
		String hand = rowText(rows(follow(h)).get(1));	// the kokushi, judged again
		assertTrue(hand, hand.contains(StringResource.getYakuman(Yaku.KOKUSI13) + " "));
		assertTrue(hand, hand.contains(StringResource.getTen(64000) + " + "));
	}

	static void assertArrayEquals(int[] expected, int[] actual) {
		// Compares the arrays through their string forms, so a failure prints both arrays in full.
		assertEquals(Arrays.toString(expected), Arrays.toString(actual));
	}
}
