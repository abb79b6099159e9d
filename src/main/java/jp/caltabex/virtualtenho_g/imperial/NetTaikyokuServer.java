/*
 * NetMsgReceiver variant that ignores every received message and every error; it only passes the
 * stream and context to its base.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.content.Context;

import java.io.OutputStream;

import jp.caltabex.virtualtenho_g.imperial.message.ProtocolMessage;

public class NetTaikyokuServer extends NetTaikyokuImpl {

	NetTaikyokuServer(OutputStream outputStream, Context context) {
		super(outputStream, context);
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onReceive(ProtocolMessage msg) {
	}
}
