/*
 * Base for handlers of received protocol messages. Subclasses implement onReceive and onError,
 * while the base keeps the context and an output stream that can be given at construction or later
 * through setStream. Static helpers open the default preferences and a private preferences file
 * named after VSPreferencesBase, and build the preference object that matches the player count.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.OutputStream;

import jp.caltabex.virtualtenho_g.imperial.message.ProtocolMessage;

public abstract class NetMsgReceiver {
	int mMsgSeqNo = 0;
	Context mContext;
	OutputStream mOutputStream = null;
	
	/**
	 * メッセージを処理する。
	 * @param message 受信メッセージ
	 */
	public abstract void onReceive(ProtocolMessage message);
	
	public abstract void onError(Exception e);
	
	public NetMsgReceiver(OutputStream outputStream, Context context) {
		mOutputStream = outputStream;
		mContext = context;
	}
	
	public NetMsgReceiver(Context context) {
		mContext = context;
	}
	
	public void setStream(OutputStream outputStream) {
		mOutputStream = outputStream;
	}
	
	public void close() {
		// Flushes before closing, prints any IOException, and clears the field so later calls do
		// nothing.
		if (null != mOutputStream) {
			try {
				mOutputStream.flush();
				mOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mOutputStream = null;
		}
	}
	
	
	/*
	 * Preference関連
	 */
	/* Preference取得 */
	static SharedPreferences getGLPreferences(Context c) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		return pref;
	}
	
	/* VS Preference取得 */
	static SharedPreferences getVSPreferences(Context c) {
		// The file name is the class's toString, so every caller shares one preferences file.
		SharedPreferences pref = c.getSharedPreferences(
				VSPreferencesBase.class.toString(), Context.MODE_PRIVATE);
		return pref;
	}
	
	/* VSPreferencesBaseを作る */
	static VSPreferencesBase generateVSPreferencesInstance(Context context, int players) {
		SharedPreferences glPref = NetMsgReceiver.getGLPreferences(context);
		SharedPreferences pref = NetMsgReceiver.getVSPreferences(context);
		
		VSPreferencesBase preferencesBase = null;
		// A count of 2 gives Duo and 3 gives Trio. Any other value, such as 4 or 0, gives Quartet.
		if (players == 2) {
			preferencesBase = new VSPreferencesDuo(pref, glPref);
		} else if (players == 3) {
			preferencesBase = new VSPreferencesTrio(pref, glPref);
		} else {
			preferencesBase = new VSPreferencesQuartet(pref, glPref);
		}
		
		return preferencesBase;
	}
}
