/*
 * Frames each message as a fixed header (tag, sequence number, body length) followed by raw body
 * bytes. A receiver calls recvHeader to read and analyze the header, then calls recvData to read
 * exactly mLength bytes into mData. A MsgValueBase subclass built around this object then parses
 * those bytes. recvData depends on the mLength produced by the header step, so the call order
 * matters. The constants are the message tag values and the connection-type codes used by
 * SubTagConnectionListElement.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ProtocolMessage extends MsgBase {
	public static final int PROTOCOL_VERSION = 2;
	/**
	 * SV tags all lie below 0x1000 and CL tags all lie in 0x1000..0x1fff. Several CL tags are an
	 * SV tag plus 0x1000; for example, MSG_SV_LOGIN_RESULT is 0x1 and MSG_CL_LOGIN_REQ is 0x1001.
	 */
	public static final int MSG_SV_LOGIN_RESULT = 0x00000001;
	public static final int MSG_SV_NOTIFY_ACTIVITY_USER_LIST = 0x00000002;
	public static final int MSG_SV_NOTIFY_ACTIVITY_SETTINGS = 0x00000003;
	public static final int MSG_SV_NOTIFY_ACTIVITY_TAIKYOKU = 0x00000004;
	public static final int MSG_SV_COMMIT_USER_LIST = 0x00000012;
	public static final int MSG_SV_INFO_CURRENT_VSSETTINGS = 0x00000013;
	public static final int MSG_SV_INFO_COMMIT_VSSETTINGS = 0x00000014;
	public static final int MSG_SV_INFO_ACCEPT_PENDING_VSSETTINGS = 0x00000015;
	public static final int MSG_SV_INFO_ACCEPT_VSSETTINGS = 0x00000016;
	public static final int MSG_SV_INFO_USER_LIST = 0x00000011;
	public static final int MSG_SV_INFO_GROUND_DATA = 0x00000101;
	public static final int MSG_SV_INFO_HAIPAI_DATA = 0x00000102;
	public static final int MSG_SV_INFO_TSUMO_DATA = 0x00000103;
	public static final int MSG_SV_INFO_DO_FUUROU = 0x00000105;
	public static final int MSG_SV_INFO_SUTEHAI_DATA = 0x00000104;
	public static final int MSG_SV_INFO_WIN_DATA = 0x00000110;
	public static final int MSG_SV_INFO_ABORT = 0x00000111;
	public static final int MSG_SV_INFO_SEISAN = 0x00000112;
	public static final int MSG_SV_INFO_NEXT_DATA = 0x00000113;
	public static final int MSG_SV_INFO_CLIENT_STATE_MSG_LIST = 0x00000f02;
	public static final int MSG_SV_SEND_CLIENT_STATE_MSG_RESULT = 0x00000f01;
	/**
	 * These are connection-type values rather than tags. SubTagConnectionListElement stores them
	 * in its connection-type byte.
	 */
	public static final int CONNECTION_TYPE_UNKNOWN = 0x00000000;
	public static final int CONNECTION_TYPE_VS = 0x00000001;
	public static final int CONNECTION_TYPE_WATCH = 0x00000002;
	public static final int CONNECTION_TYPE_ADVICE = 0x00000003;
	public static final int MSG_CL_LOGIN_REQ = 0x00001001;
	public static final int MSG_CL_INQ_ACTIVITY = 0x00001002;
	public static final int MSG_CL_GET_USER_LIST = 0x00001011;
	public static final int MSG_CL_SET_CONNTCTION_TYPE_REQ = 0x00001012;
	public static final int MSG_CL_OWNER_USER_COMMIT = 0x00001013;
	public static final int MSG_CL_OWNER_SET_VSSETTINGS = 0x00001014;
	public static final int MSG_CL_OWNER_COMMIT_VSSETTINGS = 0x00001015;
	public static final int MSG_CL_ACCEPT_VSSETTINGS = 0x00001016;
	public static final int MSG_CL_DRAW_GROUND_OK = 0x00001101;
	public static final int MSG_CL_DRAW_HAIPAI_OK = 0x00001102;
	public static final int MSG_CL_DRAW_MEMBER_OK = 0x00001100;
	public static final int MSG_CL_DO_SUTEHAI_RESP = 0x00001103;
	public static final int MSG_CL_DO_FUUROU_RESP = 0x00001104;
	public static final int MSG_CL_INFO_WIN_RESP = 0x00001110;
	public static final int MSG_CL_INFO_ABORT_RESP = 0x00001111;
	public static final int MSG_CL_INFO_SEISAN_RESP = 0x00001112;
	public static final int MSG_CL_GET_GROUND_DATA = 0x00001200;
	public static final int MSG_CL_SEND_CLIENT_STATE_MSG = 0x00001f01;
	public static final int MSG_CL_GET_CLIENT_STATE_MSG = 0x00001f02;

	/**
	 * Raw body bytes filled by recvData. This is null when the announced length is zero, which
	 * makes analyze skip parsing.
	 */
	public byte[] mData = null;
	public ElementTag mTag = new ElementTag(ElementBase.LENGTH.SHORT, null);
	public ElementInt mMsgSeqNo = new ElementInt();
	public ElementLength mLength = new ElementLength(ElementBase.LENGTH.INT);
	public int getTag() {
		return mTag.mValue;
	}

	/**
	 * recvHeader reads getElementAllLength bytes, so the header size depends on these three
	 * elements. Adding or resizing one changes how many bytes are read per header.
	 */
	public ProtocolMessage() {
		mElementList.add(mTag);
		mElementList.add(mMsgSeqNo);
		mElementList.add(mLength);
	}
	/**
	 * Reads until the whole header arrives; end of stream before that throws.
	 */
	public int recvHeader(InputStream stream) throws Exception {
		byte[]  buf;
		int length;
		length = getElementAllLength();
		buf = new byte[length];
		int lengthread = 0;
		// One read call may return fewer bytes than requested, so the loop continues until the
		// fixed header length is filled.
		while (lengthread < length) {
			int n = stream.read(buf, lengthread, length - lengthread);
			// End of stream before the header is complete throws rather than parsing a partial
			// header.
			if (n < 0) {
				throw new IOException();
			}
			lengthread += n;
		}
		ByteBuffer m = ByteBuffer.wrap(buf);
		return analyzeMessage(m);
	}
	public byte[] recvData(InputStream stream) throws Exception {
		// Clearing mData here stops bytes from an earlier message being parsed again by analyze.
		if (mLength.mValue == 0) {
			mData = null;
			return mData;
		}
		// A negative length is rejected before any buffer is allocated.
		if (mLength.mValue < 0) {
			throw new IOException();
		}
		int remaining = mLength.mValue;
		// The body is read in chunks of at most 8192 bytes, so memory grows with the bytes
		// actually received instead of being allocated from the announced length up front. For
		// example, a length of 20000 needs at least three reads: 8192, 8192 and 3616.
		byte[] chunk = new byte[Math.min(remaining, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		while (remaining > 0) {
			int lengthread = stream.read(chunk, 0, Math.min(remaining, chunk.length));
			// End of stream before the announced length is reached throws instead of returning a
			// short body.
			if (lengthread < 0) {
				throw new IOException();
			}
			out.write(chunk, 0, lengthread);
			remaining -= lengthread;
		}
		mData = out.toByteArray();
		return mData;
	}
}
