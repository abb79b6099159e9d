package jp.caltabex.virtualtenho_g;

import static jp.caltabex.virtualtenho_g.TitleMenuTest.comeBack;
import static jp.caltabex.virtualtenho_g.TitleMenuTest.idle;
import static jp.caltabex.virtualtenho_g.TitleMenuTest.open;
import static jp.caltabex.virtualtenho_g.TitleMenuTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import jp.caltabex.virtualtenho_g.view.HaiImgFactory;
import jp.caltabex.virtualtenhoengine.Hantei;
import jp.caltabex.virtualtenhoengine.Yaku;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screens reached from the title: every row shows and saves, and the game plays by it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static final String[] COMMON_KEYS = { "g_pref_HaiResType", "g_pref_SpeedMode", "g_pref_ScreenOrientation",
			"g_pref_TableLayout", "g_pref_TableLayoutLand", "g_pref_Handedness", "g_pref_HandednessLand",
			"g_pref_DoubletapDiscard", "g_pref_FlickDiscard", "g_pref_KeyTapOperationType", "g_pref_OnepointDisp",
			"g_pref_ReadyHandAutoDiscard", "g_pref_LS_Player_RevOrder", "g_pref_VSMirror" };

	/** The open menu and the rules are static: a new process starts with the defaults. */
	@Before
	@After
	public void freshProcess() {
		// These values are static and outlive an activity. They are reset before and after each
		// test so the tests do not depend on their order.
		VirtualTENHO_G.mMenuNow = null;
		Yaku.setKuiYaku(true, false);
		Hantei.mYakuLocalLv = 0;
		Hantei.mPeiCommonYaku = false;
		Hantei.mPinfuEnable = true;
		Hantei.mPinfuFuutei = false;
		Hantei.mManzuNakanuki = Hantei.mPinzuNakanuki = Hantei.mSouzuNakanuki = false;
	}

	/** Follows the launch that the last tap made, as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		T activity = Play.follow(from, expected).get();
		idle();
		return activity;
	}

	/**
	 * Taps every row of a settings screen. A check box flips; a list opens its choices and the
	 * one given in {@code choose} (else the last) is picked. Returns what each row saved.
	 */
	static Map<String, Object> setEveryRow(PreferenceActivity screen, Map<String, String> choose) {
		SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(screen);
		ListView list = screen.getListView();
		ListAdapter rows = list.getAdapter();
		Map<String, Object> result = new HashMap<>();
		for (int i = 0; i < rows.getCount(); i++) {
			Preference row = (Preference) rows.getItem(i);
			// The row's view is built to check that the title is on screen.
			View view = rows.getView(i, null, list);
			assertTrue(row.getKey(), LauncherTest.showsText(view, row.getTitle().toString()));
			if (row instanceof CheckBoxPreference) {
				boolean before = ((CheckBoxPreference) row).isChecked();
				list.performItemClick(view, i, rows.getItemId(i));
				idle();
				// The default is the old state, so a tap that saved nothing fails here.
				assertEquals(row.getKey(), !before, saved.getBoolean(row.getKey(), before));
				result.put(row.getKey(), !before);
			} else {
				ListPreference choice = (ListPreference) row;
				list.performItemClick(view, i, rows.getItemId(i));
				idle();
				AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
				assertTrue(row.getKey(), dialog.isShowing());
				CharSequence[] values = choice.getEntryValues();
				// When no value is given for a row, the last choice is picked.
				int pick = values.length - 1;
				// A value that is not among the choices gives -1, and values[-1] then throws.
				if (choose.containsKey(row.getKey())) pick = choice.findIndexOfValue(choose.get(row.getKey()));
				assertEquals(choice.getEntries().length, dialog.getListView().getCount());
				dialog.getListView().performItemClick(null, pick, pick);
				idle();
				assertFalse(dialog.isShowing());
				assertEquals(row.getKey(), values[pick].toString(), saved.getString(row.getKey(), null));
				result.put(row.getKey(), values[pick].toString());
			}
		}
		return result;
	}

	/** Whether a drawn tile holds the colour of the first tile cell of a tile sheet. */
	static boolean drawnFrom(Bitmap tile, int sheet) {
		Bitmap cells = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), sheet);
		// The colour is sampled at one point, a width/18 and height/8 into the sheet. Any pixel of
		// the drawn tile that matches it counts.
		int colour = cells.getPixel(cells.getWidth() / 18, cells.getHeight() / 8);
		for (int x = 0; x < tile.getWidth(); x++) {
			for (int y = 0; y < tile.getHeight(); y++) {
				if (tile.getPixel(x, y) == colour) return true;
			}
		}
		return false;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void commonSettingsShowSaveAndTheGameReadsThem() throws Exception {
		VirtualTENHO_G title = TitleMenuTest.title();
		tap(title, R.id.Title_clickableTabIcon4);
		TitleMenuTest.icon(title, 2);
		PreferenceActivity screen = follow(title, VirtualTENHO_G_Preference.class);
		// This screen is HVGA: the settings with the virtual pad row.
		for (String key : COMMON_KEYS) assertNotNull(key, screen.findPreference(key));
		assertNotNull(screen.findPreference("g_pref_VirtualPad"));
		Map<String, String> choose = new HashMap<>();
		choose.put("g_pref_HaiResType", "1");
		choose.put("g_pref_SpeedMode", "3");
		choose.put("g_pref_ScreenOrientation", "1");
		choose.put("g_pref_TableLayout", "0");
		Map<String, Object> saved = setEveryRow(screen, choose);
		// The count is one more than COMMON_KEYS because of the virtual pad row on this screen.
		assertEquals(COMMON_KEYS.length + 1, saved.size());

		comeBack(title);
		open(title, 0, 0, 0);
		// Portrait is fixed: the game hands over to its portrait activity.
		ActivityTaikyoku handOver = follow(title, ActivityTaikyoku.class);
		// The first game activity only hands over and finishes. The portrait one is followed next.
		assertTrue(handOver.isFinishing());
		ActivityTaikyoku game = follow(handOver, ActivityTaikyoku_Port.class);
		assertEquals(300, game.mTaikyokuManager.mPlaySpeed);
		assertTrue(game.taikyoku_table);
		assertNotNull(game.findViewById(R.id.Taikyoku_TableLayoutExButton_btn1));
		assertEquals(saved.get("g_pref_ReadyHandAutoDiscard"), game.mMyPlayer.mRchAutoDiscard);
		// The second tile set: a one of characters is drawn from its sheet.
		Bitmap tile = game.mHaiImage.get(HaiImgFactory.HAI_TYPE_NORMAL).getSelfHai(0, 40, 56);
		assertTrue(drawnFrom(tile, R.drawable.hai_en_l));
		assertFalse(drawnFrom(tile, R.drawable.hai_org_l));
	}

	@Test
	public void commonSettingsScreenFollowsTheScreenSize() throws Exception {
		// { qualifiers, has the virtual pad row }: FWVGA the wide screen, QVGA the plain one.
		Object[][] sizes = { { "w480dp-h854dp", false }, { "w240dp-h320dp", false }, { "w480dp-h800dp", true } };
		for (Object[] size : sizes) {
			// The qualifiers apply to the activity built next, so each screen size gets its own
			// settings screen.
			RuntimeEnvironment.setQualifiers((String) size[0]);
			PreferenceActivity screen = Robolectric.buildActivity(VirtualTENHO_G_Preference.class).setup().get();
			for (String key : COMMON_KEYS) assertNotNull(key, screen.findPreference(key));
			assertEquals((String) size[0], size[1], screen.findPreference("g_pref_VirtualPad") != null);
		}
	}

	@Test
	public void fourPlayerRulesSaveAndTheGamePlaysByThem() throws Exception {
		VirtualTENHO_G title = TitleMenuTest.title();
		open(title, 0, 0, 3);
		PreferenceActivity screen = follow(title, VirtualTENHO_G_Preference_Taikyoku.class);
		Map<String, Object> saved = setEveryRow(screen, new HashMap<String, String>());
		assertEquals(false, saved.get("g_pref_Kuitan"));
		assertEquals(true, saved.get("g_pref_Kuipin"));
		// Kuitan flips from on to off and kuipin from off to on, and the screen has five rows in
		// all.
		assertEquals(5, saved.size());
		comeBack(title);
		tap(title, R.id.Title_clickableTabIcon1);
		open(title, 0, 0, 0);
		ActivityTaikyoku game = follow(title, ActivityTaikyoku.class);
		// Kuitan off: an open hand gets no han for tanyao; kuipin on: it does for pinfu.
		assertEquals(0, Yaku.YAKU_PTN[Yaku.TANYAO][1]);
		assertEquals(1, Yaku.YAKU_PTN[Yaku.PINFU][1]);
		assertEquals(3, Hantei.mYakuLocalLv);
		assertEquals(2, game.mTaikyokuManager.mAgariyame);
		assertFalse(game.mTaikyokuManager.mSuuchaRchAbort);
	}

	@Test
	public void threePlayerRulesSaveAndTheGamePlaysByThem() throws Exception {
		VirtualTENHO_G title = TitleMenuTest.title();
		open(title, 0, 2, 3);
		PreferenceActivity screen = follow(title, VirtualTENHO_G_Preference_Trio.class);
		// The three-player rules screen has six rows.
		assertEquals(6, setEveryRow(screen, new HashMap<String, String>()).size());
		comeBack(title);
		tap(title, R.id.Title_clickableTabIcon1);
		open(title, 0, 2, 0);
		ActivityTaikyoku game = follow(title, ActivityTaikyoku.class);
		TaikyokuManager manager = game.mTaikyokuManager;
		assertEquals(1, manager.mPlayMode);
		assertFalse(manager.mGround.mPeeHai.mRemoveWanNaka);
		assertFalse(manager.mPeiNukiDoraEnable);
		assertFalse(Hantei.mPeiCommonYaku);
		assertFalse(manager.mChowEnable);
		assertEquals(3, manager.mBakazu);
		assertFalse(Hantei.mPinfuEnable);
	}

	/** VS menu, the players' menu (slot), Start, then Start on the player select: a new game. */
	static ActivityTaikyoku newGame(VirtualTENHO_G title, int players) {
		tap(title, R.id.Title_clickableTabIcon1);
		open(title, 0, players, 2);
		ActivityPlayerSelect select = follow(title, ActivityPlayerSelect.class);
		tap(select, R.id.PlayerSelect_StartButton);
		return follow(select, ActivityTaikyoku.class);
	}

	@Test
	public void twoPlayerTileSetChangesTheWall() throws Exception {
		VirtualTENHO_G title = TitleMenuTest.title();
		// As it comes: the middle tiles of characters and circles are out of the wall.
		ActivityTaikyoku game = newGame(title, 1);
		// The fourteen middle tiles listed below, four copies each, make 56 tiles, so the wall
		// left holds at most 80.
		assertTrue(game.mTaikyokuManager.mGround.mPeeHai.getNokoriHai() <= 136 - 56);
		for (int tile : new int[] { 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13, 14, 15, 16 }) {
			// The user's dealt hand has none of those tiles.
			assertEquals(0, game.mMyPlayer.mTehaiData.mHaiMaisuuAll[tile]);
		}
		comeBack(title);
		tap(title, R.id.Title_clickableTabIcon1);
		open(title, 0, 1, 3);
		PreferenceActivity screen = follow(title, VirtualTENHO_G_Preference_Duo.class);
		Map<String, String> all = new HashMap<>();
		// "2" is the choice that plays with all 136 tiles.
		all.put("g_pref_duo_usetile", "2");
		setEveryRow(screen, all);
		comeBack(title);
		game = newGame(title, 1);
		// All 136 tiles: what has been dealt leaves more than the smaller wall ever holds.
		assertTrue(game.mTaikyokuManager.mGround.mPeeHai.getNokoriHai() > 136 - 56);
	}
}
