package jp.caltabex.virtualtenho_g.imperial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import jp.caltabex.virtualtenho_g.LauncherTest;
import jp.caltabex.virtualtenho_g.Play;
import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenho_g.StringResource;
import jp.caltabex.virtualtenho_g.imperial.message.MsgClLoginReq;
import jp.caltabex.virtualtenho_g.imperial.message.MsgCmnVSSettings;
import jp.caltabex.virtualtenho_g.imperial.message.ProtocolMessage;
import jp.caltabex.virtualtenho_g.imperial.message.MsgSvInfoUserList;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagClientStateMsgElement;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagConnectionListElement;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagVSSettingElement;
import jp.caltabex.virtualtenhoengine.TehaiData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/**
 * Network play from the title screen. The app's screens and services are the real ones; the
 * services are created with Robolectric and their binders registered, since Robolectric creates
 * and binds no service by itself. The other phone's part is a second ServiceNetTaikyokuClient
 * (and, where the app is the guest, the host's ServiceNetTaikyokuServer) that this test builds,
 * talking to the app over real loopback sockets. For Bluetooth, Robolectric's Bluetooth shadows
 * (adapter, paired device, server socket, sockets with piped streams) stand in for the device;
 * link() joins the two shadow sockets' streams as the radio would.
 */
@RunWith(RobolectricTestRunner.class)
public class NetPlayTest {
	Application app;
	ServiceNetTaikyokuClient appClient;
	ServiceNetTaikyokuServer appServer;
	final List<ServiceNetTaikyokuClient> others = new ArrayList<>();
	final List<ServiceNetTaikyokuServer> otherServers = new ArrayList<>();
	final List<ActivityController<?>> screens = new ArrayList<>();
	final List<Thread> wires = new ArrayList<>();
	int port;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		appClient = Robolectric.buildService(ServiceNetTaikyokuClient.class).create().get();
		appServer = Robolectric.buildService(ServiceNetTaikyokuServer.class).create().get();
		register(ServiceNetTaikyokuClient.class, appClient);
		register(ServiceNetTaikyokuServer.class, appServer);
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
	}

	@After
	public void tearDown() {
		for (Thread wire : wires) wire.interrupt();
		List<Runnable> closing = new ArrayList<>();
		for (ServiceNetTaikyokuServer s : otherServers) {
			stopBluetoothAccept(s);
			closing.add(s::closeService);
		}
		stopBluetoothAccept(appServer);
		closing.add(appServer::closeService);
		for (ServiceNetTaikyokuClient c : others) closing.add(c::closeService);
		closing.add(appClient::closeService);
		for (Runnable close : closing) {
			try {
				close.run();
			} catch (RuntimeException raced) {
				// a server also closes itself when a player's socket drops, on that socket's thread
			}
		}
		// Drain what the closing sockets' threads post, so that nothing reaches the next test;
		// the screens' late callbacks may fail on the closed services, which no longer matters.
		long end = System.nanoTime() + 200_000_000L;
		while (System.nanoTime() < end) {
			try {
				idle();
				Thread.sleep(5);
			} catch (RuntimeException | InterruptedException ignored) {
			}
		}
	}

	/** Bluetooth accept threads wait in the shadow server socket, which closing does not wake. */
	static void stopBluetoothAccept(ServiceNetTaikyokuServer server) {
		for (ThreadAcceptBt accept : server.mAsyncTaskAcceptListBt) {
			if (accept.mThread != null) accept.mThread.interrupt();
		}
	}

	void register(Class<?> cls, android.app.Service service) {
		Intent intent = new Intent(app, cls);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, cls), service.onBind(intent));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; socket traffic comes from other threads. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.nanoTime() + 20_000_000_000L;
		while (true) {
			idle();
			if (condition.getAsBoolean()) return;
			if (System.nanoTime() > end) fail("timed out waiting for " + what);
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Title → Start → VS → net (the one-time confirm) → the net menu's icon in slot `slot`. */
	<T extends Activity> T openNetScreen(int slotIconId, Class<T> cls) throws Exception {
		Activity title = LauncherTest.launch();
		LauncherTest.closeNotice();
		title.findViewById(R.id.Title_clickableStart).performClick();
		clickMenuIcon(title, R.id.MenuBtn_ClickableMenuIcon1); // VS
		clickMenuIcon(title, R.id.MenuBtn_ClickableMenuIcon4); // net
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		clickMenuIcon(title, slotIconId);
		return follow(title, cls);
	}

	/** Clicks an icon of the menu that the title brought forward last (the switcher's last child). */
	static void clickMenuIcon(Activity title, int iconId) {
		ViewSwitcher switcher = title.findViewById(R.id.Title_switcherMainView);
		switcher.getChildAt(switcher.getChildCount() - 1).findViewById(iconId).performClick();
		idle();
	}

	/** Follows the activity that `from` started, as Android would, and binds its services. */
	<T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started after " + from.getClass().getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
		screens.add(controller);
		idle();
		return controller.get();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The rows the lobby's list shows, as the adapter draws them. */
	static List<String> lobbyRows(ActivityConnectList lobby) {
		List<String> rows = new ArrayList<>();
		ListView list = lobby.mClientList;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.Element_Client_Text)).getText()
					+ "|" + ((TextView) row.findViewById(R.id.Element_Status_Text)).getText());
		}
		return rows;
	}

	static boolean rowsName(List<String> rows, String name) {
		for (String r : rows) if (r.startsWith(name)) return true;
		return false;
	}

	/** The other phone's server, listening on the port (and on Bluetooth line 0 when asked). */
	ServiceNetTaikyokuServer otherServer(boolean bluetooth) {
		ServiceNetTaikyokuServer server = Robolectric.buildService(ServiceNetTaikyokuServer.class).create().get();
		otherServers.add(server);
		final AtomicBoolean open = new AtomicBoolean();
		server.startServerAccept(!bluetooth, port, bluetooth, 1, "", new ServiceNetTaikyokuBase.OnServerSocketResultHandler() {
			public void onAccepted(SocketBase socket) {}
			public void onError(Exception e) {}
			public void onOpenServer() { open.set(true); }
			public boolean onPortOpenError(int count) { return false; }
		});
		waitFor("the other server open", open::get);
		return server;
	}

	/** What the other phone's client heard through NetTaikyokuClient's login callbacks. */
	static class Login implements NetTaikyokuClient.OnLoginResultHandler {
		final AtomicInteger result = new AtomicInteger(-99);
		final AtomicBoolean lobby = new AtomicBoolean();
		public void onLogin(int userId) { result.set(0); }
		public void onLoginFailed(int code) { result.set(code); }
		public void onActivityResultConnectList(MsgSvInfoUserList list) { lobby.set(true); }
		public void onActivityResultSettings(MsgCmnVSSettings settings) {}
	}

	/** The other phone's client: connects to 127.0.0.1, logs in as `name`; returns the login result. */
	ServiceNetTaikyokuClient player(String name, Login login) throws Exception {
		ServiceNetTaikyokuClient c = Robolectric.buildService(ServiceNetTaikyokuClient.class).create().get();
		others.add(c);
		final AtomicReference<SocketBase> socket = new AtomicReference<>();
		c.connectServerTCPIP("127.0.0.1", port, "", new ServiceNetTaikyokuBase.OnClientSocketResultHandler() {
			public void onConnected(SocketBase s) { socket.set(s); }
			public void onError(Exception e) {}
		});
		waitFor(name + " connected", () -> socket.get() != null);
		c.startClientTask(socket.get());
		c.client().sendLoginInfo(name, "", "", (short) 0, login);
		waitFor(name + "'s login result", () -> login.result.get() != -99);
		return c;
	}

	/** As the other phone's lobby would: asks for the screen, then takes the versus role. */
	ServiceNetTaikyokuClient versus(String name) throws Exception {
		Login login = new Login();
		ServiceNetTaikyokuClient c = player(name, login);
		assertEquals(0, login.result.get());
		c.client().sendInqActivity();
		waitFor(name + " in the lobby", login.lobby::get);
		c.client().sendConnectionTypeUpdate(1, true, "");
		return c;
	}

	/** Copies one shadow socket's output into the other's input, as the radio link would. */
	void link(PipedInputStream from, PipedOutputStream to) {
		Thread wire = new Thread(() -> {
			byte[] buffer = new byte[1024];
			try {
				for (int n; (n = from.read(buffer)) > 0; ) {
					to.write(buffer, 0, n);
					to.flush();
				}
			} catch (IOException ended) {
			}
		});
		wire.setDaemon(true);
		wires.add(wire);
		wire.start();
	}

	/** The host's lobby with the other phones' players in it as versus players (子, then 子1, 子2). */
	ActivityConnectList lobbyWithGuest(ServiceNetTaikyokuClient[] guest) throws Exception {
		ActivityConnectList lobby = host("親");
		for (int i = 0; i < guest.length; i++) guest[i] = versus(i == 0 ? "子" : "子" + i);
		waitFor("both versus", () -> lobbyRows(lobby).contains("親01|") && lobbyRows(lobby).contains("子01|")
				&& lobbyRows(lobby).stream().filter(r -> r.contains("01|")).count() == guest.length + 1
				&& lobby.mBtnStart.isEnabled());
		return lobby;
	}

	/** The other phone's VS settings part: keeps what the host sends, confirms the commit. */
	static class Settings implements NetTaikyokuClient.OnVSSettingsChangeHandler {
		final ServiceNetTaikyokuClient guest;
		final List<SubTagVSSettingElement> changes = new ArrayList<>();
		final AtomicBoolean next = new AtomicBoolean();
		Settings(ServiceNetTaikyokuClient guest) { this.guest = guest; }
		public synchronized void onSettingsChange(ArrayList<SubTagVSSettingElement> list) { changes.addAll(list); }
		public void onCommitSettings(ArrayList<SubTagVSSettingElement> list) {
			try {
				guest.client().sendAcceptVSSetting();
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
		public void onSettingsPending() {}
		public void onNextActivity() { next.set(true); }
		synchronized boolean heard(String key) {
			for (SubTagVSSettingElement e : changes) if (e.mVSprefKey.mStrValue.equals(key)) return true;
			return false;
		}
	}

	/** Lobby's Start → the host's VS settings; the guests' clients follow into the settings state. */
	ActivityVSSettings settingsWithGuest(ServiceNetTaikyokuClient[] guest, Settings[] heard) throws Exception {
		return settingsWithGuest(lobbyWithGuest(guest), guest, heard);
	}

	ActivityVSSettings settingsWithGuest(ActivityConnectList lobby, ServiceNetTaikyokuClient[] guest, Settings[] heard) {
		for (int i = 0; i < guest.length; i++) {
			heard[i] = new Settings(guest[i]);
			guest[i].client().mOnVSSettingsChangeHandler = heard[i];
		}
		assertTrue(lobby.mBtnStart.isEnabled());
		lobby.mBtnStart.performClick();
		waitFor("the host's settings", () -> shadowOf(lobby).peekNextStartedActivity() != null);
		ActivityVSSettings settings = follow(lobby, ActivityVSSettings.class);
		waitFor("the guests in the settings", () -> Arrays.stream(guest)
				.allMatch(g -> g.client().mState == NetTaikyokuClient.STATE_VS_SETTINGS));
		return settings;
	}

	/** The host: name, port, TCP/IP checked → Start → the lobby. */
	ActivityConnectList host(String name) throws Exception {
		ActivityConnectSV sv = openNetScreen(R.id.MenuBtn_ClickableMenuIcon1, ActivityConnectSV.class);
		assertTrue(sv.mChkTCPIP.isChecked());
		type(sv, R.id.Connect_EditUserName, name);
		type(sv, R.id.Connect_EditPort, Integer.toString(port));
		assertTrue(sv.mBtnConnect.isEnabled());
		sv.mBtnConnect.performClick();
		waitFor("the host's lobby", () -> shadowOf(sv).peekNextStartedActivity() != null);
		return follow(sv, ActivityConnectList.class);
	}

	@Test
	public void hostListensOnThePortAndLogsInToItself() throws Exception {
		ActivityConnectList lobby = host("親");
		assertTrue(lobby.mServerServiceFlg);
		waitFor("the host listed as a player", () -> rowsName(lobbyRows(lobby), "親"));
		assertEquals(1, appServer.getClientList().size());
		assertEquals("親", appServer.getClientList().get(0).mUserName);
		// the server listens on the typed port: a plain socket reaches it on loopback
		try (java.net.Socket probe = new java.net.Socket("127.0.0.1", port)) {
			assertTrue(probe.isConnected());
		}
	}

	/** The guest's TCP/IP screen with the address and the port typed. */
	ActivityConnectTCPIP tcpipScreen() throws Exception {
		ActivityConnectTCPIP tcpip = openNetScreen(R.id.MenuBtn_ClickableMenuIcon3, ActivityConnectTCPIP.class);
		type(tcpip, R.id.Connect_EditIPAddress, "127.0.0.1");
		type(tcpip, R.id.Connect_EditPort, Integer.toString(port));
		return tcpip;
	}

	/** The guest's name → Connect → the lobby. */
	ActivityConnectList enter(ActivityConnectTCPIP tcpip, String name) {
		type(tcpip, R.id.Connect_EditUserName, name);
		tcpip.mBtnConnect.performClick();
		waitFor("the guest's lobby", () -> shadowOf(tcpip).peekNextStartedActivity() != null);
		return follow(tcpip, ActivityConnectList.class);
	}

	@Test
	public void guestJoinsOverTcpIp() throws Exception {
		otherServer(false);
		versus("親");
		ActivityConnectTCPIP tcpip = tcpipScreen();
		// an empty name, then a port that is not a number: the screen's toasts, nothing sent
		type(tcpip, R.id.Connect_EditUserName, "");
		tcpip.mBtnConnect.performClick();
		idle();
		assertEquals("ユーザ名を入力してください", ShadowToast.getTextOfLatestToast());
		type(tcpip, R.id.Connect_EditUserName, "子");
		type(tcpip, R.id.Connect_EditPort, "ポート");
		tcpip.mBtnConnect.performClick();
		idle();
		assertEquals("ポート番号を正しく入力してください", ShadowToast.getTextOfLatestToast());
		// the host's name is taken: login result 1, and the screen says so
		type(tcpip, R.id.Connect_EditPort, Integer.toString(port));
		type(tcpip, R.id.Connect_EditUserName, "親");
		tcpip.mBtnConnect.performClick();
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "ログインエラー".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		String refusal = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(refusal, refusal.startsWith("同一の名前のユーザが接続されています。"));
		assertEquals(null, shadowOf(tcpip).peekNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// another name gets in: the lobby lists both
		ActivityConnectList lobby = enter(tcpip, "子");
		assertTrue(!lobby.mServerServiceFlg);
		waitFor("both listed", () -> rowsName(lobbyRows(lobby), "親") && rowsName(lobbyRows(lobby), "子"));
	}

	/** The device's stand-in: Robolectric's Bluetooth shadows, Bluetooth on, the host paired. */
	BluetoothDevice pairedHost() {
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice hostDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(hostDevice).setName("親機");
		shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(hostDevice)));
		return hostDevice;
	}

	@Test
	public void cancelOnTheBluetoothScreenStopsItsConnect() throws Exception {
		BluetoothDevice hostDevice = pairedHost();
		shadowOf(hostDevice.createRfcommSocketToServiceRecord(null)).blockConnect(); // no answer
		ActivityConnectBT bt = openNetScreen(R.id.MenuBtn_ClickableMenuIcon5, ActivityConnectBT.class);
		type(bt, R.id.Connect_EditUserName, "子");
		bt.mBtnConnect.performClick();
		AsyncTaskConnectBT connect = appClient.mAsyncTaskConnectBT;
		assertNotNull(connect);
		bt.mBtnCancel.performClick();
		assertTrue(connect.isCancelled());
		assertEquals(null, appClient.mAsyncTaskConnectBT);
		assertTrue(bt.isFinishing());
	}

	@Test
	public void guestJoinsOverBluetooth() throws Exception {
		BluetoothDevice hostDevice = pairedHost();
		ServiceNetTaikyokuServer server = otherServer(true);
		BluetoothWrapperOrg line0 = (BluetoothWrapperOrg) server.mAsyncTaskAcceptListBt.get(0).mServerSocket;
		waitFor("line 0 listening", () -> line0.mServerSocket != null);

		ActivityConnectBT bt = openNetScreen(R.id.MenuBtn_ClickableMenuIcon5, ActivityConnectBT.class);
		assertEquals("親機\n00:11:22:33:44:55", bt.mSpinnerDevice.getSelectedItem());
		assertEquals("1番回線", bt.mSpinnerPort.getSelectedItem());
		type(bt, R.id.Connect_EditUserName, "子");
		bt.mBtnConnect.performClick();
		// the radio: the host accepts, and the two sockets' streams are joined
		BluetoothSocket guestSide = hostDevice.createRfcommSocketToServiceRecord(null);
		waitFor("the guest's socket connected", guestSide::isConnected);
		BluetoothSocket hostSide = shadowOf(line0.mServerSocket).deviceConnected(hostDevice);
		link(shadowOf(guestSide).getOutputStreamSink(), shadowOf(hostSide).getInputStreamFeeder());
		link(shadowOf(hostSide).getOutputStreamSink(), shadowOf(guestSide).getInputStreamFeeder());

		waitFor("the guest's lobby", () -> shadowOf(bt).peekNextStartedActivity() != null);
		assertTrue(appClient.mClientSocket instanceof SocketBluetooth);
		ActivityConnectList lobby = follow(bt, ActivityConnectList.class);
		waitFor("the guest listed", () -> rowsName(lobbyRows(lobby), "子"));
		assertEquals("子", server.getClientList().get(0).mUserName);
	}

	static int typeOf(ServiceNetTaikyokuClient c, String name) {
		synchronized (c.client().mMutexUserListInfo) {
			for (SubTagConnectionListElement e : c.client().mUserListInfo) {
				if (e.mUserName.mStrValue.equals(name)) return e.getConnectionType();
			}
		}
		return -1;
	}

	static String messageOf(ServiceNetTaikyokuClient c, String name) {
		synchronized (c.client().mClientStateMsgInfo) {
			for (SubTagClientStateMsgElement e : c.client().mClientStateMsgInfo) {
				if (e.mUserName.mStrValue.equals(name)) return e.mMessage.mStrValue;
			}
		}
		return null;
	}

	@Test
	public void lobbyRolesMessagesAndStart() throws Exception {
		ServiceNetTaikyokuClient[] guest = new ServiceNetTaikyokuClient[1];
		ActivityConnectList lobby = lobbyWithGuest(guest);
		assertEquals("接続:2 (選択:2 参戦:2)", lobby.mInfoText.getText().toString());
		assertTrue(lobby.mBtnStart.isEnabled());
		// the host becomes a viewer: both sides see it, and a single versus player cannot start
		lobby.mBtnChange.performClick();
		lobby.mBtnWatch.performClick();
		waitFor("the host a viewer", () -> lobbyRows(lobby).contains("親02|") && typeOf(guest[0], "親") == 2
				&& !lobby.mBtnStart.isEnabled());
		// unselected, the host advises the guest; the guest turns viewer, so the advice is dropped
		lobby.mBtnChange.performClick();
		waitFor("the host unselected", () -> typeOf(guest[0], "親") == 0);
		ListView list = lobby.mClientList;
		android.view.View guestRow = list.getAdapter().getView(lobbyRows(lobby).indexOf("子01|"), null, list);
		guestRow.findViewById(R.id.Element_Client_BtnHelper).performClick();
		waitFor("the host advising", () -> typeOf(guest[0], "親") == 3);
		guest[0].client().sendConnectionTypeUpdate(2, false, "");
		waitFor("the advice dropped", () -> typeOf(guest[0], "親") == 0);
		assertEquals("助言ユーザのステータス変更", ShadowToast.getTextOfLatestToast());
		guest[0].client().sendConnectionTypeUpdate(1, true, "");
		lobby.mBtnVS.performClick();
		waitFor("the host versus again", () -> lobbyRows(lobby).contains("親01|") && typeOf(guest[0], "親") == 1
				&& lobby.mBtnStart.isEnabled());
		// status messages cross both ways
		type(lobby, R.id.Connect_EditMsg, "よろしく");
		lobby.mBtnStateMsg.performClick();
		guest[0].client().sendStateMsg("お願いします");
		waitFor("the messages", () -> "よろしく".equals(messageOf(guest[0], "親"))
				&& lobbyRows(lobby).contains("子01|お願いします"));
		// Start: the host moves to the VS settings, the guest's client to the settings state
		lobby.mBtnStart.performClick();
		waitFor("the host's settings", () -> shadowOf(lobby).peekNextStartedActivity() != null);
		follow(lobby, ActivityVSSettings.class);
		waitFor("the guest's settings", () -> guest[0].client().mState == NetTaikyokuClient.STATE_VS_SETTINGS);
		assertEquals(2, guest[0].client().mVSPreferences.mPlayerNum);
	}

	@Test
	public void hostChangesARuleAndBothStartTheGame() throws Exception {
		ServiceNetTaikyokuClient[] guest = new ServiceNetTaikyokuClient[1];
		Settings[] heard = new Settings[1];
		ActivityVSSettings settings = settingsWithGuest(guest, heard);
		waitFor("the rules listed", () -> settings.mSettingsList.getAdapter().getCount() > 0);
		VSPreferencesBase.PrefElement kuitan = settings.mSettingsListAdapter.mPreferences.mPrefElementList.get(0);
		assertEquals("vs_pref_Kuitan", kuitan.mPrefKey);
		boolean before = kuitan.getBoolean();
		settings.mSettingsList.performItemClick(null, 0, 0);
		assertEquals(!before, kuitan.getBoolean());
		waitFor("the guest hears the change", () -> heard[0].heard("vs_pref_Kuitan"));
		settings.mBtnStart.performClick();
		waitFor("the game on the host", () -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent game = shadowOf(settings).getNextStartedActivity();
		assertEquals(ActivityNetTaikyoku.class.getName(), game.getComponent().getClassName());
		waitFor("the game on the guest", heard[0].next::get);
		assertEquals(NetTaikyokuClient.STATE_NETVS_NONE, guest[0].client().mState);
		assertEquals(!before, guest[0].client().mVSPreferences.getBoolean("vs_pref_Kuitan", before));
	}

	static ProtocolMessage readBack(byte[] wire) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(wire);
		ProtocolMessage m = new ProtocolMessage();
		m.recvHeader(in);
		m.recvData(in);
		return m;
	}

	@Test
	public void protocolMessagesReadBackAsWritten() throws Exception {
		MsgClLoginReq login = new MsgClLoginReq(7);
		login.mUserName.setValue("子");
		login.mTwitterName.setValue("tw");
		login.mAvatarId.mValue = 3;
		login.mKeyword.setValue("鍵");
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		login.sendTLV(wire);
		ProtocolMessage m = readBack(wire.toByteArray());
		assertEquals(ProtocolMessage.MSG_CL_LOGIN_REQ, m.getTag());
		assertEquals(7, m.mMsgSeqNo.mValue);
		MsgClLoginReq read = new MsgClLoginReq(m);
		read.analyze();
		assertEquals("子", read.mUserName.mStrValue);
		assertEquals("tw", read.mTwitterName.mStrValue);
		assertEquals(3, read.mAvatarId.mValue);
		assertEquals("鍵", read.mKeyword.mStrValue);
		assertEquals(2, read.mVersion.mValue);

		// a list of elements: the lobby's user list
		MsgSvInfoUserList list = new MsgSvInfoUserList(ProtocolMessage.MSG_SV_INFO_USER_LIST, 9);
		for (String name : new String[] {"親", "子"}) {
			SubTagConnectionListElement e = new SubTagConnectionListElement();
			e.mUserName.setValue(name);
			if (name.equals("親")) e.setVS(true); else e.setWatch();
			list.mConnectionList.mElementList.add(e);
		}
		wire.reset();
		list.sendTLV(wire);
		MsgSvInfoUserList back = new MsgSvInfoUserList(readBack(wire.toByteArray()));
		back.analyze();
		assertEquals(2, back.mConnectionList.mElementList.size());
		assertEquals("親", back.mConnectionList.mElementList.get(0).mUserName.mStrValue);
		assertEquals(1, back.mConnectionList.mElementList.get(0).getConnectionType());
		assertTrue(back.mConnectionList.mElementList.get(0).getAdviceAccept());
		assertEquals("子", back.mConnectionList.mElementList.get(1).mUserName.mStrValue);
		assertEquals(2, back.mConnectionList.mElementList.get(1).getConnectionType());

		// a header that comes in pieces, as a link may hand it on, is read whole
		ProtocolMessage pieces = new ProtocolMessage();
		ByteArrayInputStream link = new ByteArrayInputStream(wire.toByteArray()) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 3));
			}
		};
		pieces.recvHeader(link);
		pieces.recvData(link);
		assertEquals(ProtocolMessage.MSG_SV_INFO_USER_LIST, pieces.getTag());
		assertEquals(9, pieces.mMsgSeqNo.mValue);

		// a header cut short is an error, not a message
		byte[] cut = java.util.Arrays.copyOf(wire.toByteArray(), 5);
		try {
			readBack(cut);
			fail("a cut header was read");
		} catch (IOException expected) {
		}
	}

	@Test
	public void serverRefusesADuplicateNameAndAFifthClient() throws Exception {
		otherServer(false);
		int[] results = new int[6];
		String[] names = {"a", "a", "b", "c", "d", "e"};
		for (int i = 0; i < names.length; i++) {
			Login login = new Login();
			ServiceNetTaikyokuClient c = player(names[i], login);
			results[i] = login.result.get();
			if (results[i] != 0) {
				// refused: the connection is closed, and the client service with it
				waitFor("the refused client closed", () -> c.client() == null);
			}
		}
		assertEquals("[0, 1, 0, 0, 0, 4]", Arrays.toString(results));
		assertEquals(4, otherServers.get(0).getClientList().size());
	}

	@Test
	public void aViewerListedBeforeAPlayerLeavesNoSeatBlank() throws Exception {
		otherServer(false);
		ServiceNetTaikyokuClient owner = versus("親");
		ServiceNetTaikyokuClient viewer = versus("見");
		viewer.client().sendConnectionTypeUpdate(2, false, "");
		ServiceNetTaikyokuClient player = versus("子");
		waitFor("the roles", () -> typeOf(owner, "見") == 2 && typeOf(owner, "子") == 1);
		Settings viewerSide = new Settings(viewer), playerSide = new Settings(player);
		viewer.client().mOnVSSettingsChangeHandler = viewerSide;
		player.client().mOnVSSettingsChangeHandler = playerSide;
		owner.client().sendConnectionCommit(2, app);
		waitFor("the settings", () -> owner.client().mState == NetTaikyokuClient.STATE_VS_SETTINGS
				&& player.client().mState == NetTaikyokuClient.STATE_VS_SETTINGS);
		owner.client().sendOwnerCommitVSSetting();
		waitFor("the game", () -> owner.client().mState == NetTaikyokuClient.STATE_NETVS_NONE
				&& viewer.client().mState == NetTaikyokuClient.STATE_NETVS_NONE
				&& player.client().mState == NetTaikyokuClient.STATE_NETVS_NONE);
		// all answer the member list; the table that follows carries the seats' names
		for (ServiceNetTaikyokuClient c : Arrays.asList(owner, viewer, player)) c.client().sendDrawMemberOk();
		waitFor("the table with both seats named", () -> {
			List<String> seats = new ArrayList<>();
			for (int i = 0; i < 2; i++) seats.add(owner.client().mDataVS.mPlayerData[i].mUserName);
			java.util.Collections.sort(seats);
			return owner.client().mState == NetTaikyokuClient.STATE_NETVS_RESP_GROUND && "[子, 親]".equals(seats.toString());
		});
	}

	/**
	 * The other phone's game part, as its screen answers the server: it draws and discards the
	 * drawn tile (or `discard`, once the other player has discarded), wins when the server's flags
	 * offer a win, calls nothing, and answers each end. With `holdGround` it leaves each deal's
	 * answer to the test, with `holdOn` its answer to a discard of that tile and to a call of its
	 * own (which only the test makes). `log` keeps what it saw: t(draw), d(discard)/tile, c(call) by seat.
	 */
	static class GuestGame implements NetTaikyokuClient.OnVSMsgHandler {
		final NetTaikyokuClient c;
		final AtomicInteger ends = new AtomicInteger();
		final AtomicBoolean held = new AtomicBoolean();
		final StringBuffer log = new StringBuffer();
		volatile boolean holdGround;
		volatile int discard = -1;
		volatile int holdOn = -1;
		GuestGame(NetTaikyokuClient c) { this.c = c; }
		int me() {
			for (int i = 0; i < c.mVSPreferences.mPlayerNum; i++) {
				if (c.mDataVS.mPlayerData[i].mUserName.equals(c.mUserName)) return i;
			}
			throw new AssertionError("no seat");
		}
		void answer(Callable<?> send) {
			try {
				send.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		public void onGroundData() {
			if (holdGround) held.set(true);
			else answer(() -> { c.sendDrawGroundOk(); return null; });
		}
		public void onHaipai() { answer(() -> { c.sendDrawHaipaiOk(); return null; }); }
		public void onTsumo() {
			log.append("t" + c.mDataVS.mCurrentIdx + " "); // one append: the test thread reads whole entries
			if (c.mDataVS.mCurrentIdx != me()) {
				answer(() -> { c.sendOthTsumoDrawOK(); return null; });
			} else if (c.mDataVS.mPlayerData[me()].isPlayerFlag(2)) {
				answer(() -> { c.sendAgari(); return null; });
			} else {
				int drawn = c.mDataVS.mPlayerData[me()].mTehaiData.mTsumohai;
				boolean chosen = discard >= 0 && c.mDataVS.mPlayerData[1 - me()].mSuteNum > 0
						&& c.mDataVS.mPlayerData[me()].mTehaiData.mHaiMaisuuInner[discard] > 0;
				int tile = chosen ? discard : drawn;
				answer(() -> { c.sendTsumoSutehai(tile, false, tile != drawn); return null; });
			}
		}
		public void onSutehaiInfo() {
			log.append("d" + c.mDataVS.mSuteIdx + "/" + c.mDataVS.mCurrentSutehai + " ");
			if (c.mDataVS.mCurrentSutehai == holdOn) held.set(true);
			else answer(() -> { c.sendFuurouStatusNone(); return null; });
		}
		public void onFuurou() {
			log.append("c" + c.mDataVS.mCurrentIdx + " ");
			if (c.mDataVS.mCurrentIdx == me()) held.set(true);
			else answer(() -> { c.sendOthTsumoDrawOK(); return null; });
		}
		public void onWin() { ends.incrementAndGet(); answer(() -> { c.sendWinResp(); return null; }); }
		public void onAbort() { ends.incrementAndGet(); answer(() -> { c.sendAbortResp(); return null; }); }
		public void onSeisan() { answer(() -> { c.sendSeisanContinueResp(); return null; }); }
	}

	/**
	 * Plays the app's table as its user would until `done`: presses the first lit button of
	 * `first`, else the main button (discard the drawn tile, pass a call, OK); the clock runs on
	 * through the table's announcements.
	 */
	static void play(ActivityNetTaikyoku game, String what, BooleanSupplier done, android.view.View... first)
			throws InterruptedException {
		long end = System.nanoTime() + 120_000_000_000L;
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > end) fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			android.view.View button = game.mMyPlayerViewSet.mBtnDo;
			for (android.view.View lit : first) {
				if (lit.isEnabled() && lit.isShown()) {
					button = lit;
					break;
				}
			}
			if (button.isEnabled()) button.performClick();
			Thread.sleep(2);
		}
	}

	static String table(DataVS vs, int players) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < players; i++) {
			DataPlayer p = vs.mPlayerData[i];
			b.append(p.mUserName).append(' ').append(p.mTensuu).append(' ')
					.append(Arrays.toString(p.mTehaiData.mHaiMaisuuAll)).append(" [");
			for (int k = 0; k < p.mSuteNum; k++) b.append(p.mSutehai[k].mHai).append(',');
			b.append("] ");
		}
		return b.toString();
	}

	@Test
	public void aNetworkHandGoesThroughTheServer() throws Exception {
		ServiceNetTaikyokuClient[] guest = new ServiceNetTaikyokuClient[1];
		Settings[] heard = new Settings[1];
		ActivityVSSettings settings = settingsWithGuest(guest, heard);
		NetTaikyokuClient guestClient = guest[0].client();
		GuestGame guestGame = new GuestGame(guestClient);
		guestClient.mOnVSMsgHandler = guestGame;
		settings.mBtnStart.performClick();
		waitFor("the game", () -> shadowOf(settings).peekNextStartedActivity() != null && heard[0].next.get());
		guestClient.sendDrawMemberOk();
		ActivityNetTaikyoku game = follow(settings, ActivityNetTaikyoku.class);
		NetTaikyokuClient hostClient = appClient.client();
		int players = hostClient.mVSPreferences.mPlayerNum;
		assertEquals(2, players);

		waitFor("the deal", () -> hostClient.mState >= NetTaikyokuClient.STATE_NETVS_RESP_HAIPAI);
		for (int i = 0; i < players; i++) {
			assertEquals(appServer.mVSData.mPlayerData[i].mUserName, hostClient.mDataVS.mPlayerData[i].mUserName);
			assertEquals(appServer.mVSData.mPlayerData[i].mUserName, guestClient.mDataVS.mPlayerData[i].mUserName);
		}

		// the guest's chat shows on the host's table
		guestClient.sendStateMsg("よろしく");
		TextView othMessage = game.findViewById(R.id.Taikyoku_Oth1Message);
		waitFor("the chat", () -> "よろしく".contentEquals(othMessage.getText()));

		// play: the host presses Agari when it lights, else the main button (discard, pass, OK)
		play(game, "the hand's end", () -> guestGame.ends.get() > 0
				&& hostClient.mState >= NetTaikyokuClient.STATE_NETVS_RYUUKYOKU, game.mMyPlayerViewSet.mBtnAgari);
		// the end (a draw or a win) reached both sides through the server; both hold the server's
		// hands (the deal and every draw), points and discards
		assertTrue(hostClient.mDataVS.mPlayerData[0].mSuteNum + hostClient.mDataVS.mPlayerData[1].mSuteNum > 0);
		assertEquals(table(appServer.mVSData, players), table(hostClient.mDataVS, players));
		assertEquals(table(appServer.mVSData, players), table(guestClient.mDataVS, players));

		// back: the confirm dialog's 終了 closes both services; the guest's connection drops
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the services closed", () -> appClient.client() == null && appServer.getClientList().isEmpty()
				&& guest[0].client() == null);
		assertTrue(game.isFinishing());
		List<String> stopped = new ArrayList<>();
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
		assertTrue(stopped.toString(), stopped.contains(ServiceNetTaikyokuClient.class.getName())
				&& stopped.contains(ServiceNetTaikyokuServer.class.getName()));
	}

	GuestGame ownerGame;

	/**
	 * The app as the guest at the other phone's table: it joins the other phone's server as 子 and
	 * takes the versus role; the other phone's owner 親 commits the members and the rules, the app's
	 * user confirms them, and the game starts on both. The other server draws the seats with its
	 * own Random, seeded here so that 親 deals (seat 0) and the app sits at seat 1; the owner's
	 * part leaves its answer to each deal to deal().
	 */
	ActivityNetTaikyoku guestTable() throws Exception {
		ServiceNetTaikyokuServer server = otherServer(false);
		server.mRnd = new java.util.Random(1);
		ServiceNetTaikyokuClient owner = versus("親");
		ActivityConnectList lobby = enter(tcpipScreen(), "子");
		lobby.mBtnVS.performClick();
		waitFor("the app versus", () -> typeOf(owner, "子") == 1);
		Settings ownerSide = new Settings(owner);
		owner.client().mOnVSSettingsChangeHandler = ownerSide;
		owner.client().sendConnectionCommit(2, app);
		waitFor("the app's settings", () -> shadowOf(lobby).peekNextStartedActivity() != null);
		ActivityVSSettings settings = follow(lobby, ActivityVSSettings.class);
		owner.client().sendOwnerCommitVSSetting();
		waitFor("the rules to confirm", () -> ShadowAlertDialog.getLatestAlertDialog() != null && "設定を確認してOKを押してください"
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ActivityNetTaikyoku game = table(settings, new ServiceNetTaikyokuClient[] {owner}, new GuestGame[1]);
		assertEquals("親", server.mVSData.mPlayerData[0].mUserName);
		assertEquals("子", server.mVSData.mPlayerData[1].mUserName);
		return game;
	}

	static final int M1 = 0, M9 = 8, P1 = 9, P9 = 17, S1 = 18, TON = 27, NAN = 28, SHA = 29, PEI = 30,
			HAKU = 31, HATSU = 32, CHUN = 33;

	/**
	 * Waits for the other server's next deal (the app has answered its ground) and sets the seats'
	 * hands in that server's own state before its owner answers: the dealt tiles go back to its
	 * wall, the given ones come out of it (the hands then go out to both phones as its deal). A
	 * 14th tile is put back on top of the wall: the hand's first draw.
	 */
	void deal(ServiceNetTaikyokuServer server, int[]... hands) throws IOException {
		waitFor("the other server's deal", () -> ownerGame.held.get()
				&& appClient.client().mState == NetTaikyokuClient.STATE_NETVS_DRAW_GROUND_WT_HAIPAI);
		ownerGame.held.set(false);
		int[] wall = server.mVSData.mGroundData.mPeeHai.mDeHai;
		for (int seat = 0; seat < hands.length; seat++) {
			DataPlayer p = server.mVSData.mPlayerData[seat];
			for (int t : p.mHaipai) wall[t]--;
			p.reset(p.mKaze, p.mTensuu);
			byte[] hand = new byte[13];
			for (int i = 0; i < 13; i++) wall[hand[i] = (byte) hands[seat][i]]++;
			p.haipai(hand);
			if (hands[seat].length > 13) {
				wall[hands[seat][13]]++;
				server.mVSData.mGroundData.mPeeHai.cancelHai(hands[seat][13]);
			}
		}
		ownerGame.c.sendDrawGroundOk();
	}

	@Test
	public void aCallGoesThroughTheServer() throws Exception {
		ActivityNetTaikyoku game = guestTable();
		ServiceNetTaikyokuServer server = otherServers.get(0);
		// 親 holds a 白 and throws it once the app has discarded; the app holds two 白 (2s3s keep
		// 親's first draw from making 十三不塔)
		deal(server, new int[] {HAKU, M9, P1, P9, TON, NAN, SHA, PEI, HATSU, CHUN, S1 + 1, S1 + 2, S1 + 4},
				new int[] {HAKU, HAKU, M1, M9, P1, P9, TON, NAN, SHA, PEI, S1 + 1, S1 + 4, S1 + 7});
		ownerGame.discard = HAKU;
		// the app's user presses Pon when it lights, and then discards
		play(game, "the app's call and discard", () -> ownerGame.log.indexOf(" c1 d1/") >= 0,
				game.mMyPlayerViewSet.mBtnPon);
		// the other phone saw 親's 白, the app's pon of it, then the app's discard (its turn, no draw)
		String log = ownerGame.log.toString();
		assertTrue(log, log.contains("d0/" + HAKU + " c1 d1/"));
		TehaiData callerSeen = ownerGame.c.mDataVS.mPlayerData[1].mTehaiData;
		assertEquals(1, callerSeen.mFoorouNum);
		assertEquals(2, callerSeen.mFuurouList[0].mType);
		assertEquals(HAKU, callerSeen.mFuurouList[0].mBaseHai);
		// the app shows its meld, and its view of 親's river marks the called tile
		assertEquals(android.view.View.VISIBLE, game.mMyPlayerViewSet.mFoorouView[0].getVisibility());
		DataPlayer discarder = appClient.client().mDataVS.mPlayerData[0];
		boolean marked = false;
		for (int k = 0; k < discarder.mSuteNum; k++) {
			marked |= discarder.mSutehai[k].mHai == HAKU && (discarder.mSutehai[k].mFlg & 2) != 0;
		}
		assertTrue(marked);
	}

	/**
	 * The app (seat 1) waits on 1m with 白白白 and 1-9s; 親 throws its 1m once the app has
	 * discarded (its 2s3s keep its first draw from making 十三不塔).
	 */
	void dealRonOn1m(ServiceNetTaikyokuServer server) throws IOException {
		deal(server, new int[] {M1, M9, P1, P9, TON, PEI, HATSU, CHUN, SHA, SHA, S1 + 1, S1 + 2, S1 + 4},
				new int[] {HAKU, HAKU, HAKU, S1, S1 + 1, S1 + 2, S1 + 3, S1 + 4, S1 + 5, S1 + 6, S1 + 7, S1 + 8, M1});
		ownerGame.discard = M1;
	}

	@Test
	public void endingTheTableDuringAnAnnouncementLeavesNoStepToRun() throws Exception {
		ActivityNetTaikyoku game = guestTable();
		dealRonOn1m(otherServers.get(0));
		play(game, "the win's announcement", () -> game.mTextOverlayLayout.isShown(), game.mMyPlayerViewSet.mBtnAgari);
		// back → 終了 while the announcement shows; its step, due after 2 s, no longer runs
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		waitFor("the connections closed", () -> appClient.client() == null && otherServers.get(0).getClientList().isEmpty());
		assertTrue(game.isFinishing());
	}

	@Test
	public void theRonPanelHoldsTheRonTile() throws Exception {
		ActivityNetTaikyoku game = guestTable();
		dealRonOn1m(otherServers.get(0));
		play(game, "the score panel", () -> game.mTensuuView.mNextButton.isShown(), game.mMyPlayerViewSet.mBtnAgari);
		StringBuilder shown = new StringBuilder();
		for (jp.caltabex.virtualtenho_g.view.Tehai t : game.mTensuuView.mTehaiList) if (t.isShown()) shown.append(t.mHaiIndex).append(' ');
		// the hand in tile order, then 親's 1m
		assertEquals("0 18 19 20 21 22 23 24 25 26 31 31 31 0 ", shown.toString());
	}

	@Test
	public void aYakumanRonsShareMarksTheDiscarderAsDealingIn() throws Exception {
		ActivityNetTaikyoku game = guestTable();
		// the app (seat 1) waits on 1m with the three dragons' triplets; 親 throws its 1m
		deal(otherServers.get(0), new int[] {M1, M9, P1, P9, TON, PEI, NAN, SHA, SHA, NAN, S1 + 1, S1 + 2, S1 + 4},
				new int[] {HAKU, HAKU, HAKU, HATSU, HATSU, HATSU, CHUN, CHUN, CHUN, S1 + 5, S1 + 6, S1 + 7, M1});
		ownerGame.discard = M1;
		play(game, "the score panel", () -> game.mTensuuView.mNextButton.isShown(), game.mMyPlayerViewSet.mBtnAgari);
		assertTrue(game.mTensuuView.mTwitterButton.isShown());
		game.mTensuuView.mTwitterButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains(" , 親" + game.getString(R.string.Twitter_YKMN_H_Furikomi) + " "));
	}

	@Test
	public void aDealersFirstDrawWinIsTenhouPaidByTheOtherPlayer() throws Exception {
		ActivityNetTaikyoku game = guestTable();
		ServiceNetTaikyokuServer server = otherServers.get(0);
		DataPlayer owner = server.mVSData.mPlayerData[0], me = server.mVSData.mPlayerData[1];
		int ownerBefore = owner.mTensuu, meBefore = me.mTensuu;
		// 親, the dealer, holds 白白白 1-9s 1m and draws the second 1m first
		deal(server, new int[] {HAKU, HAKU, HAKU, S1, S1 + 1, S1 + 2, S1 + 3, S1 + 4, S1 + 5, S1 + 6, S1 + 7, S1 + 8, M1, M1},
				new int[] {M9, M9, P1, P1, P9, P9, TON, NAN, SHA, PEI, HATSU, CHUN, CHUN});
		play(game, "the score panel", () -> game.mTensuuView.mNextButton.isShown());
		jp.caltabex.virtualtenhoengine.Yaku yaku = appClient.client().mDataVS.mPlayerData[0].mYaku;
		assertEquals(1, yaku.mSeirituYakuman[jp.caltabex.virtualtenhoengine.Yaku.TENHO]);
		play(game, "the next deal", () -> ownerGame.held.get()
				&& appClient.client().mState == NetTaikyokuClient.STATE_NETVS_DRAW_GROUND_WT_HAIPAI, game.mTensuuView.mNextButton);
		assertEquals(ownerBefore + yaku.mTensuu, owner.mTensuu);
		assertEquals(meBefore - yaku.mTensuu, me.mTensuu);
		assertEquals(0, server.mVSData.mGroundData.mZyun);
	}

	/**
	 * The last hand, on the other server: its ground set to 南2 (the last hand of a two-player
	 * game); the app (seat 1, not the dealer) waits on 1m with 白白白 and 1-9s, and 親 throws its 1m
	 * once the app has discarded. The app's user takes the win when it lights, OKs and passes the
	 * score; the server's settlement shows, and its button brings up the choice, returned.
	 */
	AlertDialog settle(ActivityNetTaikyoku game, ServiceNetTaikyokuServer server) throws Exception {
		dealRonOn1m(server);
		server.mVSData.mGroundData.mBaKaze = 1; // read by the server when the hand ends
		server.mVSData.mGroundData.mKyoku = 2;
		play(game, "the settlement", () -> game.mResultView.mResultLayout.getVisibility() == android.view.View.VISIBLE,
				game.mMyPlayerViewSet.mBtnAgari, game.mTensuuView.mNextButton);
		// the winner first, each with the server's points
		DataPlayer owner = server.mVSData.mPlayerData[0], me = server.mVSData.mPlayerData[1];
		assertTrue(me.mTensuu > owner.mTensuu);
		assertEquals("子 " + StringResource.getTen(me.mTensuu) + " 親 " + StringResource.getTen(owner.mTensuu),
				game.mResultView.mPlayerName[0].getText() + " " + game.mResultView.mTensuu[0].getText() + " "
				+ game.mResultView.mPlayerName[1].getText() + " " + game.mResultView.mTensuu[1].getText());
		game.mResultView.mDoButton.performClick();
		assertEquals(android.view.View.GONE, game.mResultView.mResultLayout.getVisibility());
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("対局終了", shadowOf(choice).getTitle().toString());
		assertEquals("続ける", choice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("終了", choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		return choice;
	}

	@Test
	public void theLastHandEndsTheGameWithContinueOrEnd() throws Exception {
		ActivityNetTaikyoku game = guestTable();
		ServiceNetTaikyokuServer server = otherServers.get(0);
		// continue (the other phone continues too): the server deals a new game, from 東1 and the
		// starting points
		settle(game, server).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("a new game", () -> ownerGame.held.get()
				&& appClient.client().mState == NetTaikyokuClient.STATE_NETVS_DRAW_GROUND_WT_HAIPAI);
		assertEquals("東 1局", game.mKazeKyokuText.getText().toString());
		assertEquals(server.mVSData.mPlayerData[0].mTensuu, server.mVSData.mPlayerData[1].mTensuu);
		assertEquals("南" + server.mVSData.mPlayerData[1].mTensuu, game.mMyPlayerViewSet.mTxtMyTensuu.getText().toString());
		// end: the app leaves the table and closes its connection; the other phone's server,
		// having lost a player, closes, and its owner's connection with it
		settle(game, server).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("the connections closed", () -> appClient.client() == null && server.getClientList().isEmpty()
				&& others.get(0).client() == null);
		assertTrue(game.isFinishing());
	}

	@Test
	public void endAfterTheConnectionDroppedClosesTheTable() throws Exception {
		ActivityNetTaikyoku game = guestTable();
		ServiceNetTaikyokuServer server = otherServers.get(0);
		AlertDialog choice = settle(game, server);
		// the other phone ends first, once its server has taken its own answer to the settlement:
		// its server closes, and the app's receiver thread closes the app's client service before
		// its user presses 終了
		waitFor("the other phone's answer", () -> server.mClientInfoList.stream()
				.anyMatch(c -> c.mClientStateTask.isMsgResponsed(20480, 20735)));
		server.closeService();
		waitFor("the app's client closed", () -> appClient.client() == null);
		choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	/**
	 * Once the rules are confirmed: the game on every phone; each phone's game part answers the
	 * member list, games[0] leaving each deal's answer to deal(). Returns the app's table.
	 */
	ActivityNetTaikyoku table(ActivityVSSettings settings, ServiceNetTaikyokuClient[] guest, GuestGame[] games)
			throws IOException {
		waitFor("the game", () -> shadowOf(settings).peekNextStartedActivity() != null && Arrays.stream(guest)
				.allMatch(g -> g.client().mState == NetTaikyokuClient.STATE_NETVS_NONE));
		for (int i = 0; i < guest.length; i++) {
			games[i] = new GuestGame(guest[i].client());
			games[i].holdGround = i == 0;
			guest[i].client().mOnVSMsgHandler = games[i];
			guest[i].client().sendDrawMemberOk();
		}
		ownerGame = games[0];
		return follow(settings, ActivityNetTaikyoku.class);
	}

	/** Waits for the other threads alone, the main looper left still: what they post stays queued. */
	static void waitOffLooper(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) fail("timed out waiting for " + what);
			Thread.sleep(2);
		}
	}

	@Test
	public void twoConfirmsArrivingTogetherDrawTheSeatsOnce() throws Exception {
		ServiceNetTaikyokuClient[] guest = new ServiceNetTaikyokuClient[2];
		ActivityVSSettings settings = settingsWithGuest(guest, new Settings[2]);
		appServer.mRnd = new java.util.Random(2); // a second draw would move 親 from seat 1 to seat 2
		List<NetTaikyokuClientState> phones = new ArrayList<>();
		for (ServiceNetTaikyokuServer.ClientInfo c : appServer.getClientList()) {
			if (!c.mUserName.equals("親")) phones.add(c.mClientStateTask);
		}
		for (ServiceNetTaikyokuClient g : guest) g.client().mOnVSSettingsChangeHandler = null; // confirmed below
		settings.mBtnStart.performClick();
		waitFor("the rules on both phones", () -> phones.stream().allMatch(p -> p.mSubState == 8195));
		for (ServiceNetTaikyokuClient g : guest) g.client().sendAcceptVSSetting();
		// both confirms reach the server before its main-thread handler takes either
		waitOffLooper("both confirms", () -> phones.stream().allMatch(p -> p.mSubState == 8196));
		ActivityNetTaikyoku game = table(settings, guest, new GuestGame[2]);
		deal(appServer);
		waitFor("the deal", () -> appClient.client().mState >= NetTaikyokuClient.STATE_NETVS_RESP_HAIPAI);
		// the app's table sits where the server deals 親's hand
		assertEquals("親", game.mMyPlayerViewSet.mTxtMyName.getText().toString());
		assertEquals("親", appServer.mVSData.mPlayerData[game.mMyIndex].mUserName);
	}

	static final int P2 = P1 + 1, S2 = S1 + 1;

	/** Three players: seat 0 holds two 白, seats 1 and 2 one each; no hand wins soon. */
	void dealTwoHakuToSeat0() throws IOException {
		deal(appServer, new int[] {HAKU, HAKU, P2, P2 + 1, P2 + 3, P2 + 5, P2 + 6, S2, S2 + 2, S2 + 4, S2 + 6, TON, NAN},
				new int[] {HAKU, P2, P2 + 2, P2 + 4, P2 + 6, S2 + 1, S2 + 3, S2 + 5, S2 + 7, SHA, HATSU, CHUN, M1},
				new int[] {HAKU, P2 + 1, P2 + 2, P2 + 4, P2 + 7, S2, S2 + 1, S2 + 3, S2 + 5, SHA, HATSU, CHUN, M9});
	}

	/** The app hosts two other phones and starts a three-player game, 親 (the app) at seat 0, the dealer; 子 at 1, 子1 at 2. */
	ActivityNetTaikyoku threePlayerTable(GuestGame[] games) throws Exception {
		ServiceNetTaikyokuClient[] guest = new ServiceNetTaikyokuClient[2];
		ActivityVSSettings settings = settingsWithGuest(guest, new Settings[2]);
		appServer.mRnd = new java.util.Random(3);
		settings.mBtnStart.performClick();
		return table(settings, guest, games);
	}

	@Test
	public void aPassAfterSeat0sCallKeepsTheCall() throws Exception {
		GuestGame[] games = new GuestGame[2];
		ActivityNetTaikyoku game = threePlayerTable(games);
		assertEquals(0, game.mMyIndex);
		assertEquals(2, games[1].me());
		// the app holds two 白; 子 throws its 白 once the app has discarded; 子1 holds the fourth
		dealTwoHakuToSeat0();
		games[0].discard = HAKU;
		games[1].holdOn = HAKU;
		// the app's user presses Pon; 子1 passes only once the server holds that call
		play(game, "the app's call", () -> games[1].held.get() && appServer.mFuurouResp[0].mAction == 2,
				game.mMyPlayerViewSet.mBtnPon);
		games[1].held.set(false);
		games[1].c.sendFuurouStatusNone();
		waitFor("the call or the next draw", () -> games[0].log.indexOf(" c") >= 0 || games[0].log.indexOf(" t2") >= 0);
		String log = games[0].log.toString();
		assertTrue(log, log.contains("d1/" + HAKU + " c0 "));
	}

	@Test
	public void aNonDealersTsumoAtFourPaysOnlyItsShareAndPassesTheDealToTheNextSeat() throws Exception {
		ServiceNetTaikyokuClient[] guest = new ServiceNetTaikyokuClient[3];
		ActivityVSSettings settings = settingsWithGuest(guest, new Settings[3]);
		settings.mBtnStart.performClick();
		ActivityNetTaikyoku game = table(settings, guest, new GuestGame[3]);
		DataVS vs = appServer.mVSData;
		assertEquals(0, vs.mOyaIdx);
		int total = 0;
		for (int i = 0; i < 4; i++) total += vs.mPlayerData[i].mTensuu;
		// seat 1 waits on 1m with 白白白 and 1-9s; the dealer draws a 中 and throws it, then seat 1
		// draws the 1m (deal() puts the last seat's 14th tile on top, so each holds the other's)
		deal(appServer, new int[] {P2, P2 + 1, P2 + 3, P2 + 5, P2 + 6, S2, S2 + 2, S2 + 4, S2 + 6, TON, NAN, SHA, HATSU, M1},
				new int[] {HAKU, HAKU, HAKU, S1, S1 + 1, S1 + 2, S1 + 3, S1 + 4, S1 + 5, S1 + 6, S1 + 7, S1 + 8, M1, CHUN},
				new int[] {M9, P2, P2 + 2, P2 + 4, P2 + 7, S2 + 1, S2 + 3, S2 + 5, SHA, HATSU, CHUN, NAN, TON},
				new int[] {M9, P2 + 1, P2 + 3, P2 + 5, P2 + 7, S2 + 1, S2 + 3, S2 + 5, S2 + 7, PEI, HATSU, CHUN, NAN});
		play(game, "the next deal", () -> ownerGame.held.get()
				&& appClient.client().mState == NetTaikyokuClient.STATE_NETVS_DRAW_GROUND_WT_HAIPAI,
				game.mMyPlayerViewSet.mBtnAgari, game.mTensuuView.mNextButton);
		// no honba: the three pay the winner's gain between them
		assertTrue(vs.mPlayerData[1].mTensuu > total / 4);
		int now = 0;
		for (int i = 0; i < 4; i++) now += vs.mPlayerData[i].mTensuu;
		assertEquals(total, now);
		// the deal passes from seat 0 to seat 1, the next to draw
		assertEquals(1, vs.mOyaIdx);
	}

	/** Runs the viewer's table (its clock too, as play() does) until `until`, checking that it offers no action of a seat. */
	static void watch(ActivityNetTaikyoku game, String what, BooleanSupplier until) throws InterruptedException {
		NetMyPlayer.MyPlayerViewSet v = game.mMyPlayerViewSet;
		List<android.view.View> seat = Arrays.asList(v.mBtnDo, v.mBtnPon, v.mBtnChi, v.mBtnKan, v.mBtnAgari, v.mBtnReach);
		long end = System.nanoTime() + 60_000_000_000L;
		while (!until.getAsBoolean()) {
			if (System.nanoTime() > end) fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			assertTrue("the viewer offered a seat's action before " + what,
					seat.stream().noneMatch(android.view.View::isEnabled));
			Thread.sleep(2);
		}
	}

	@Test
	public void aViewerWatchesACallAndADiscardGoThrough() throws Exception {
		ServiceNetTaikyokuClient[] guest = new ServiceNetTaikyokuClient[3];
		ActivityConnectList lobby = lobbyWithGuest(guest);
		lobby.mBtnChange.performClick();
		lobby.mBtnWatch.performClick();
		waitFor("the host a viewer", () -> lobbyRows(lobby).contains("親02|") && typeOf(guest[2], "親") == 2);
		ActivityVSSettings settings = settingsWithGuest(lobby, guest, new Settings[3]);
		appServer.mRnd = new java.util.Random(3); // 子 at seat 0, the dealer; 子1 at 1, 子2 at 2
		settings.mBtnStart.performClick();
		GuestGame[] games = new GuestGame[3];
		ActivityNetTaikyoku game = table(settings, guest, games);
		assertEquals(3, appClient.client().mVSPreferences.mPlayerNum);
		assertEquals(2, games[2].me());
		// 子 holds two 白 and pons the one 子1 throws (the test answers for 子's phone), then throws a 2p
		dealTwoHakuToSeat0();
		games[0].holdOn = HAKU;
		games[1].discard = HAKU;
		watch(game, "子1's 白", games[0].held::get);
		games[0].held.set(false);
		games[0].c.sendFuurouStatus((byte) 0, (byte) 2, HAKU);
		watch(game, "子's pon", games[0].held::get);
		games[0].held.set(false);
		games[0].c.sendTsumoSutehai(P2, false, true);
		watch(game, "子1's next draw", () -> games[1].log.indexOf(" c0 d0/" + P2 + " t1 ") >= 0);
		// the viewer's table shows 子's seat: its pon and its second discard (the game plays on)
		assertEquals("子", game.mMyPlayerViewSet.mTxtMyName.getText().toString());
		assertEquals(android.view.View.VISIBLE, game.mMyPlayerViewSet.mFoorouView[0].getVisibility());
		assertEquals(P2, appClient.client().mDataVS.mPlayerData[0].mSutehai[1].mHai);
	}

	@Test
	public void theLobbysRowsChangeOnlyOnTheScreensThread() throws Exception {
		ActivityConnectList lobby = host("親");
		Login login = new Login();
		ServiceNetTaikyokuClient guest = player("子", login);
		guest.client().sendInqActivity();
		waitFor("both listed", () -> login.lobby.get() && lobbyRows(lobby).size() == 2);
		// 子 leaves; the server's new list reaches the app's client on its receiving thread, and the
		// list view, whose count may change only with a notify on the screen's thread, still counts two
		guest.closeService();
		waitOffLooper("the list without 子", () -> typeOf(appClient, "子") == -1);
		assertEquals(2, lobby.mClientList.getAdapter().getCount());
		waitFor("子 gone from the rows", () -> lobbyRows(lobby).size() == 1);
	}

	@Test
	public void aThreePlayerHandCountsThe9mAsDoraOnA1mIndicator() throws Exception {
		Play.newVsGame(4).pause().stop().destroy(); // a four-player game, which strips no suit, set up first
		GuestGame[] games = new GuestGame[2];
		ActivityNetTaikyoku game = threePlayerTable(games);
		// the app holds 9m9m 1-9p 2s3s and draws a 發 first; 子 throws its 4s once the app has discarded
		deal(appServer, new int[] {M9, M9, P1, P2, P2 + 1, P2 + 2, P2 + 3, P2 + 4, P2 + 5, P2 + 6, P9, S2, S2 + 1, HATSU},
				new int[] {S1 + 3, P2, P2 + 1, P2 + 3, P2 + 6, S1 + 6, S1 + 7, M9, TON, NAN, SHA, HAKU, CHUN},
				new int[] {M1, P2, P2 + 2, P2 + 4, P2 + 5, S1, S1 + 4, S1 + 5, TON, NAN, SHA, HAKU, HATSU});
		for (DataVS vs : new DataVS[] {appServer.mVSData, appClient.client().mDataVS}) vs.mGroundData.mWanpai.mDora[0] = M1;
		games[0].discard = S1 + 3;
		play(game, "the score panel", () -> game.mTensuuView.mNextButton.isShown(), game.mMyPlayerViewSet.mBtnAgari);
		assertEquals(2, appClient.client().mDataVS.mPlayerData[0].mYaku.mDora);
	}
}
