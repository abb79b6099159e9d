/*
 * Drives the app's help screens end to end under Robolectric, starting each time from a fresh
 * title launch. The static helpers carry the flow: titleMenu opens a title tab and then a menu
 * icon, follow builds whatever activity was launched last, and button, shows and click find and
 * press on-screen text. The main looper is idled after every click, so launched activities and
 * dialogs exist before anything is asserted. The last test skips the screens entirely: it parses
 * each help page's scenario XML and checks its icons and tile lists.
 */
package jp.caltabex.virtualtenho_g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import jp.caltabex.utility.xmlscenarioparser.Scenario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.InputSource;

/** Help, yaku help, credits, release notes and tips, each reached from the title screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/**
	 * Runs the tasks that clicks post to the main looper; without this, the launches and dialogs
	 * they trigger would not have happened yet when the next line asserts.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Follows the last launch of {@code from}, as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		T activity = Play.follow(from, cls).get();
		idle();
		return activity;
	}

	/** The title screen after launch, with its tab icon {@code tab} and then menu icon {@code icon} clicked. */
	static Activity titleMenu(int tab, int icon) throws Exception {
		// The release notice that opens on launch is closed first, because it would otherwise sit
		// over the title when the tab is clicked.
		Activity title = LauncherTest.launch();
		LauncherTest.closeNotice();
		title.findViewById(tab).performClick();
		idle();
		// The icon belongs to the menu that the tab click opens, so it can only be found after the
		// idle above.
		title.findViewById(icon).performClick();
		idle();
		return title;
	}

	/** The first visible button that shows {@code text}, or null. */
	static Button button(View view, String text) {
		// An invisible view hides its whole subtree, so a button on a hidden page is never matched
		// even when its text fits. The search is depth-first, and the first match in child order
		// wins.
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Button found = button(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static boolean shows(Activity activity, String text) {
		return LauncherTest.showsText(activity.getWindow().getDecorView(), text);
	}

	static void click(Activity activity, String text) {
		// When no visible button has this text, button returns null and this call throws, which
		// fails the test at the point where the button was missing.
		button(activity.getWindow().getDecorView(), text).performClick();
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void ruleTopicsListAndPageThrough() throws Exception {
		Activity title = titleMenu(R.id.Title_clickableTabIcon5, R.id.MenuBtn_ClickableMenuIcon1);
		ActivityHelpList list = follow(title, ActivityHelpList.class);
		ListView rows = list.getListView();
		// There is one list row per HELP_TEXT entry, and the rule summary comes first.
		assertEquals(ActivityHelp.HELP_TEXT.length, rows.getAdapter().getCount());
		assertEquals(list.getString(R.string.Help_Text_Rule_Label), rows.getAdapter().getItem(0));

		shadowOf(rows).performItemClick(0);
		ActivityHelp help = follow(list, ActivityHelp.class);
		assertTrue(shows(help, "ルール概要"));
		assertTrue(shows(help, "このゲームで採用しているルールをまとめています。見たい項目を選んでください。"));
		click(help, "基本ルール");
		assertTrue(shows(help, "・親の和了は子の1.5倍の点数になります。"));
		// Next replaces the page rather than appending to it, so the first page's line must
		// vanish. Back then brings that line back, which checks paging in both directions.
		click(help, help.getString(R.string.Scenario_btn_Next));
		assertTrue(shows(help, "・喰いタン：あり"));
		assertFalse(shows(help, "・親の和了は子の1.5倍の点数になります。"));
		click(help, help.getString(R.string.Scenario_btn_Back));
		assertTrue(shows(help, "・親の和了は子の1.5倍の点数になります。"));
		help.onBackPressed();
		assertTrue(help.isFinishing());
	}

	/**
	 * Taps row {@code row} of the list and checks the help it opens: the name, the help page, an
	 * example hand scoring that yaku, shown by "show score" and hidden again by "new hand".
	 */
	static ActivityYakuHelp yakuHelp(ActivityYakuList list, int row, String name) {
		shadowOf(list.getListView()).performItemClick(row);
		ActivityYakuHelp help = follow(list, ActivityYakuHelp.class);
		assertEquals(name, text(help, R.id.Help_Yakumei));
		assertTrue(shows(help, "どんな役？"));
		assertEquals(View.VISIBLE, help.findViewById(R.id.Taikyoku_TensuuViewLayout).getVisibility());
		TextView score = help.findViewById(R.id.Taikyoku_TensuuText);
		// The score starts hidden. Show-score reveals it and disables its own button until
		// new-hand hides the score again and re-enables the button, so each dealt hand can be
		// revealed only once.
		assertEquals(View.GONE, score.getVisibility());
		help.findViewById(R.id.Help_BtnTensuuVisible).performClick();
		idle();
		assertEquals(View.VISIBLE, score.getVisibility());
		// The score text lists the yaku by name followed by a space, so the yaku under test must
		// appear among the example hand's yaku.
		assertTrue(score.getText().toString().contains(name + " "));
		assertFalse(help.findViewById(R.id.Help_BtnTensuuVisible).isEnabled());
		help.findViewById(R.id.Help_BtnUpdateHand).performClick();
		idle();
		assertEquals(View.GONE, score.getVisibility());
		assertTrue(help.findViewById(R.id.Help_BtnTensuuVisible).isEnabled());
		return help;
	}

	@Test
	public void yakuListOpensHelpWithExampleHandAndScore() throws Exception {
		Activity title = titleMenu(R.id.Title_clickableTabIcon5, R.id.MenuBtn_ClickableMenuIcon2);
		ActivityYakuList list = follow(title, ActivityYakuList.class);
		assertEquals("立直", list.getListView().getAdapter().getItem(0));
		ActivityYakuHelp help = yakuHelp(list, 0, "立直");
		assertEquals(help.getString(R.string.Yaku_sound1), text(help, R.id.Help_YakuSound));
		String detail = text(help, R.id.Help_YakuDetail);
		// For riichi the detail opens with the menzen-only label, then the han count 1, then the
		// han unit.
		assertTrue(detail.startsWith(help.getString(R.string.help_Yaku_Text_Menzen) + "1" + help.getString(R.string.Taikyoku_Tensuu_Han)));
		assertTrue(detail.contains(help.getString(R.string.help_yaku_1)));
	}

	@Test
	public void yakumanListOpensHelpWithExampleHandAndScore() throws Exception {
		Activity title = titleMenu(R.id.Title_clickableTabIcon5, R.id.MenuBtn_ClickableMenuIcon4);
		ActivityYakuHelp help = yakuHelp(follow(title, ActivityYakuList.class), 0, "国士無双");
		assertTrue(text(help, R.id.Help_YakuDetail).contains(help.getString(R.string.help_yakuman_1)));
	}

	@Test
	public void staffCreditsShowAndClose() throws Exception {
		Activity title = titleMenu(R.id.Title_clickableHistory, R.id.MenuBtn_ClickableMenuIcon1);
		ActivityStaff staff = follow(title, ActivityStaff.class);
		assertTrue(shows(staff, "スタッフ"));
		assertTrue(shows(staff, "企画・プログラム"));
		assertTrue(shows(staff, "遊んでくださったみなさんに感謝します。"));
		click(staff, "閉じる");
		assertTrue(staff.isFinishing());
	}

	/** The release-note list: one row per note, the newest first, opening its page. */
	static void releaseNotes(ActivityHelpList list) {
		ListView rows = list.getListView();
		// The list has 13 notes and row 0 is the Version 1.3 label, so a new note has to go at the
		// top and this count has to rise with it.
		assertEquals(13, rows.getAdapter().getCount());
		assertEquals(list.getString(R.string.Help_Text_Version1_3_Label), rows.getAdapter().getItem(0));
		shadowOf(rows).performItemClick(0);
		ActivityHelp note = follow(list, ActivityHelp.class);
		assertTrue(shows(note, "Version 1.3"));
		assertTrue(shows(note, "主な更新内容"));
	}

	@Test
	public void releaseNotesFromInfoMenu() throws Exception {
		Activity title = titleMenu(R.id.Title_clickableHistory, R.id.MenuBtn_ClickableMenuIcon3);
		releaseNotes(follow(title, ActivityHelpList.class));
	}

	@Test
	public void releaseNoticeButtonOpensNotesOnce() throws Exception {
		Activity title = LauncherTest.launch();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		// The notice's positive button leads to the same release-note list that the info menu
		// opens.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		releaseNotes(follow(title, ActivityHelpList.class));
		// The shadow's record of the latest dialog is cleared, so a null after the second launch
		// shows that no notice was built that time.
		ShadowAlertDialog.reset();
		LauncherTest.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The InfoDialog row of the tip on screen; its text must be that row's. */
	static int tipRow() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Title and message are read through the shadow, because AlertDialog has no public getters
		// for them.
		ShadowAlertDialog tip = Shadow.extract(dialog);
		Context c = dialog.getContext();
		for (int i = 0; i < InfoDialog.INFODIALOG.length; i++) {
			// The row is found by its title alone, taking the first title that matches. Its
			// message is then asserted, so two rows sharing a title would fail here instead of
			// passing silently.
			if (c.getString(InfoDialog.INFODIALOG[i][InfoDialog.IDX_Title]).contentEquals(tip.getTitle())) {
				assertEquals(c.getString(InfoDialog.INFODIALOG[i][InfoDialog.IDX_Text]), tip.getMessage().toString());
				return i;
			}
		}
		// Reached when the dialog's title matches no INFODIALOG row at all.
		throw new AssertionError("no tip " + tip.getTitle());
	}

	static void tipButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	@Test
	public void tipsFromTitleQuestionIcon() throws Exception {
		Activity title = LauncherTest.launch();
		LauncherTest.closeNotice();
		title.findViewById(R.id.Title_clickableTips).performClick();
		idle();
		int first = tipRow();
		tipButton(DialogInterface.BUTTON_NEGATIVE);
		// Negative moves to a different tip, and positive then returns to the first one, so the
		// dialog keeps its own history of shown tips.
		assertNotEquals(first, tipRow());
		tipButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(first, tipRow());
	}

	@Test
	public void tipsFromPlayerSelectHelp() throws Exception {
		Activity title = titleMenu(R.id.Title_clickableTabIcon2, R.id.MenuBtn_ClickableMenuIcon1);
		// This icon belongs to the menu that the previous click opened, and it leads to player
		// select.
		title.findViewById(R.id.MenuBtn_ClickableMenuIcon3).performClick();
		idle();
		ActivityPlayerSelect select = follow(title, ActivityPlayerSelect.class);
		select.findViewById(R.id.PlayerSelect_HelpButton).performClick();
		idle();
		// Help on player select opens on the level-category tip, and negative then steps to the
		// random-select tip.
		assertEquals(InfoDialog.ONEPOINT_ID_LevelCategory, tipRow());
		tipButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(InfoDialog.ONEPOINT_ID_RandomSelect, tipRow());
	}

	/** Starts a four-player game from the title and picks {@code label} in its menu. */
	static ActivityTaikyoku gameMenu(int label) throws Exception {
		ActivityTaikyoku game = Play.newVsGame(4).get();
		GameMenuTest.menu(game, label);
		return game;
	}

	@Test
	public void gameMenuListsYakuThenYakuman() throws Exception {
		ActivityTaikyoku game = gameMenu(R.string.Taikyoku_Menu_YakuHelp);
		ActivityYakuList list = follow(game, ActivityYakuList.class);
		assertEquals("立直", list.getListView().getAdapter().getItem(0));
		int row = 0;
		while (!((String) list.getListView().getAdapter().getItem(row)).startsWith(game.getString(R.string.help_YakuList_Text_Yakuman))) row++;
		assertEquals(game.getString(R.string.help_YakuList_Text_Yakuman) + "国士無双", list.getListView().getAdapter().getItem(row));
		// The list row carries the prefix, but the help screen shows only the bare name, so
		// yakuHelp is given "国士無双".
		yakuHelp(list, row, "国士無双");
	}

	@Test
	public void gameMenuTipsAreForThisGame() throws Exception {
		gameMenu(R.string.Taikyoku_Menu_Tips);
		// IDX_Mode is a bit mask, so a tip offered during a four-player game must have the
		// MODE_TAIKYOKU_QUAD bit set, both for the first tip and for the one after it.
		assertTrue((InfoDialog.INFODIALOG[tipRow()][InfoDialog.IDX_Mode] & InfoDialog.MODE_TAIKYOKU_QUAD) != 0);
		tipButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue((InfoDialog.INFODIALOG[tipRow()][InfoDialog.IDX_Mode] & InfoDialog.MODE_TAIKYOKU_QUAD) != 0);
	}

	@Test
	public void everyShippedScenarioParsesWithAScreen() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> pages = new ArrayList<Integer>();
		// The pages checked are the staff credits plus column 1 of each help table, the column
		// that holds a page's string resource.
		pages.add(R.string.Oshirase_Staff);
		for (int[] row : ActivityHelp.HELP_TEXT) pages.add(row[1]);
		for (int[] row : ActivityYakuHelp.HELPS_KAISETU_YAKU) pages.add(row[1]);
		for (int[] row : ActivityYakuHelp.HELP_KAISETU_YAKUMAN) pages.add(row[1]);
		VTGImageResource icons = new VTGImageResource();
		for (int page : pages) {
			String xml = activity.getString(page);
			String name = activity.getResources().getResourceEntryName(page);
			// Each page gets a new Scenario as its SAX handler, because one handler builds one
			// layout. A layout with no children means the XML produced no screen at all.
			Scenario scenario = new Scenario(activity, icons, new VTGEventImageResource());
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.newSAXParser().parse(new InputSource(new StringReader(xml)), scenario);
			assertTrue(name, ((ViewGroup) scenario.getLayout()).getChildCount() > 0);
			// Each ico src named in the raw XML must resolve to a nonzero image resource in the
			// same VTGImageResource the parser was given.
			Matcher icon = Pattern.compile("<ico src=\"([^\"]*)\"").matcher(xml);
			while (icon.find()) assertNotEquals(name + " " + icon.group(1), 0, icons.getImageResource(icon.group(1)));
			// Captures the text of each hai element up to the next tag. Each comma-separated list
			// may hold at most 13 ids, and every id must parse as an integer from 0 through 33.
			Matcher tiles = Pattern.compile("<hai[^>]*>([^<]*)<").matcher(xml);
			while (tiles.find()) {
				String[] ids = tiles.group(1).split(",");
				assertTrue(name, ids.length <= 13);
				for (String id : ids) assertTrue(name + " " + id, Integer.parseInt(id) >= 0 && Integer.parseInt(id) < 34);
			}
		}
	}
}
