/*
 * Abstract NetMsgReceiver base whose only constructor requires an output stream and context.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.content.Context;

import java.io.OutputStream;

public abstract class NetTaikyokuImpl extends NetMsgReceiver {
	NetTaikyokuImpl(OutputStream outputStream, Context context) {
		super(outputStream, context);
	}

}
