/*
 * Tests that the avatar picked in the gallery, reached through the title's settings menu, is saved
 * to the profile and shown by the avatar screen, the game and the TCP/IP connect screen, and that
 * ActivityProfile writes and reads back its settings. shownResource and openAvatars build on the
 * title menu helpers of TitleMenuTest and SettingsTest. The static menu and avatar id are reset
 * before and after each test, so an avatar a screen shows has come from the saved profile rather
 * than from an earlier test.
 */
package jp.caltabex.virtualtenho_g;

import static jp.caltabex.virtualtenho_g.SettingsTest.follow;
import static jp.caltabex.virtualtenho_g.TitleMenuTest.comeBack;
import static jp.caltabex.virtualtenho_g.TitleMenuTest.idle;
import static jp.caltabex.virtualtenho_g.TitleMenuTest.open;
import static jp.caltabex.virtualtenho_g.TitleMenuTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import jp.caltabex.virtualtenho_g.imperial.ActivityConnectTCPIP;
import jp.caltabex.virtualtenho_g.imperial.ServiceNetTaikyokuClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The avatar: chosen in the gallery from the settings menu, saved, shown by the game and the net screens. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

	@Before
	@After
	public void freshProcess() {
		// Running both before and after each test keeps these statics from carrying a value across
		// tests.
		VirtualTENHO_G.mMenuNow = null;
		MyPlayer.setAvatorId(0);
	}

	static int shownResource(Object activity, int id) {
		ImageView icon = (ImageView) ((android.app.Activity) activity).findViewById(id);
		// The shadow records which drawable resource the image was created from, so callers
		// compare it with an R.drawable id.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	static ActivityAvatarSelect openAvatars(VirtualTENHO_G title) {
		// The fourth tab icon opens the settings menu, whose first icon starts the avatar select
		// screen.
		tap(title, R.id.Title_clickableTabIcon4);
		TitleMenuTest.icon(title, 0);
		return follow(title, ActivityAvatarSelect.class);
	}

	@Test
	public void selectSavesTheAvatarAndTheGameAndNetScreensShowIt() throws Exception {
		VirtualTENHO_G title = TitleMenuTest.title();
		ActivityAvatarSelect avatars = openAvatars(title);
		Gallery gallery = (Gallery) avatars.findViewById(R.id.AvatorSelect_Gallery);
		// Sixteen avatars are offered.
		assertEquals(16, gallery.getAdapter().getCount());
		// The default avatar (15) until one is chosen.
		assertEquals(R.drawable.icon_g, shownResource(avatars, R.id.AvatorSelect_MyAvatarIcon));

		// The second in the gallery is player 14: the big icon and the name follow the selection.
		gallery.setSelection(1);
		// The selected icon and name are read only after idle() has run the pending looper work.
		idle();
		assertEquals(R.drawable.icon_14_yukihiro, shownResource(avatars, R.id.AvatorSelect_SelectedAvatarIcon));
		assertEquals(StringResource.getPlayerFullName(14, 0, 0),
				((TextView) avatars.findViewById(R.id.AvatorSelect_SelectedAvatarName)).getText().toString());
		// Select finishes the screen, and a profile newly read from storage gives 14.
		tap(avatars, R.id.AvatorSelect_SelectButton);
		assertTrue(avatars.isFinishing());
		assertEquals(14, new ActivityProfile(title).mPlayerAvatar.getNative());

		// Cancel keeps it.
		comeBack(title);
		// Reopening shows the saved avatar as the current one.
		avatars = openAvatars(title);
		assertEquals(R.drawable.icon_14_yukihiro, shownResource(avatars, R.id.AvatorSelect_MyAvatarIcon));
		((Gallery) avatars.findViewById(R.id.AvatorSelect_Gallery)).setSelection(2);
		idle();
		// The selection was moved to the third entry, but Cancel saves nothing, so the profile
		// still gives 14.
		tap(avatars, R.id.AvatorSelect_CancelButton);
		assertTrue(avatars.isFinishing());
		assertEquals(14, new ActivityProfile(title).mPlayerAvatar.getNative());

		// The game, as the program starts again: its own icon is the avatar's.
		MyPlayer.setAvatorId(0);
		// The static avatar id was zeroed just above, so the 14 the game shows has to come from
		// the saved profile.
		comeBack(title);
		tap(title, R.id.Title_clickableContinue);
		ActivityTaikyoku game = follow(title, ActivityTaikyoku.class);
		assertEquals(R.drawable.icon_14_yukihiro, shownResource(game, R.id.Taikyoku_MyIcon));

		// The net screen's icon too. It binds the app's own client service, which Android would
		// create for it.
		ServiceNetTaikyokuClient client = Robolectric.buildService(ServiceNetTaikyokuClient.class).create().get();
		// Robolectric hands this service's binder to any bind of that component.
		shadowOf(title.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(title, ServiceNetTaikyokuClient.class), client.onBind(null));
		comeBack(title);
		// This menu entry and the positive button of the dialog it opens lead to the menu whose
		// third icon opens the TCP/IP connect screen.
		open(title, 0, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		TitleMenuTest.icon(title, 2);
		ActivityConnectTCPIP net = follow(title, ActivityConnectTCPIP.class);
		assertEquals(R.drawable.icon_14_yukihiro, shownResource(net, R.id.Connect_ImgIcon));
	}

	@Test
	public void theProfileReadsBackWhatWasSaved() throws Exception {
		VirtualTENHO_G title = TitleMenuTest.title();
		ActivityProfile fresh = new ActivityProfile(title);
		fresh.load();
		// Defaults with nothing saved: avatar 15, player ids 0 to 3 and net confirmation off.
		assertEquals(15, fresh.mPlayerAvatar.mData);
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, fresh.mPlayerIdList);
		assertFalse(fresh.mNetPlayConfirm.mData);

		ActivityProfile profile = new ActivityProfile(title);
		profile.load();
		// The three values come back below as play mode, player number and level.
		profile.setPlayMode(6, 2, 3);
		profile.mNewGame.mData = true;
		profile.mPlayerSelectedNum.mData = 2;
		// The id list and the two fields above are changed directly, then setAll is called, and
		// the read-back shows all of them stored.
		profile.mPlayerIdList[1] = 100;
		profile.setAll();
		// The committed duo list is changed in place and then saved by a setter of its own.
		profile.mDuoOthPlayerIdListCommitted[0] = 9;
		profile.setDuoOthPlayerIdListCommitted();
		profile.setPlayerAvatar(7);
		profile.setNetUserName("ながれ");
		profile.setLastIP("部室のPC");
		profile.setNetPlayConfirm(true);
		// Nothing reaches the next reader before commit.
		ActivityProfile before = new ActivityProfile(title);
		before.load();
		assertEquals(15, before.mPlayerAvatar.mData);
		// Only after commit does a new reader see the values.
		profile.commit();

		ActivityProfile read = new ActivityProfile(title);
		read.load();
		assertEquals(6, read.mPlayMode.mData);
		assertEquals(2, read.mPlayerNum.mData);
		assertEquals(3, read.mLevel.mData);
		assertTrue(read.mNewGame.mData);
		assertEquals(2, read.mPlayerSelectedNum.mData);
		// Only entry 1 of the id list changed, to 100.
		assertArrayEquals(new int[] { 0, 100, 2, 3 }, read.mPlayerIdList);
		assertArrayEquals(new int[] { 9 }, read.mDuoOthPlayerIdListCommitted);
		assertEquals(7, read.mPlayerAvatar.mData);
		// Non-ASCII names and addresses come back unchanged.
		assertEquals("ながれ", read.mNetPlayerName.mData);
		assertEquals("部室のPC", read.mNetLastIP.mData);
		assertTrue(read.mNetPlayConfirm.mData);
	}
}
