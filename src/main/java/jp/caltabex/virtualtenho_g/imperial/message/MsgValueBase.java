/*
 * Base for typed message bodies, tying a ProtocolMessage header to the fields that subclasses add
 * to the element list. For incoming data, a subclass wraps an already received header and analyze
 * parses its mData. For outgoing data, the tag/sequence constructor makes a fresh header and
 * sendTLV writes the header and then the body.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class MsgValueBase extends MsgBase {
	public ProtocolMessage mHeader;
	public MsgValueBase(ProtocolMessage header) {
		mHeader = header;
	}
	public MsgValueBase(int tag, int msgSeqNo) {
		mHeader = new ProtocolMessage();
		mHeader.mTag.mValue = tag;
		mHeader.mMsgSeqNo.mValue = msgSeqNo;
	}
	public void setMsgSeq(int msgSeqNo) {
		mHeader.mMsgSeqNo.mValue = msgSeqNo;
	}
	/**
	 * A message with no body (mData null or empty) returns 0 without parsing, so the subclass
	 * fields keep whatever values they already had.
	 */
	public int analyze() throws IOException {
		if (mHeader.mData == null || mHeader.mData.length <= 0) {
			return 0;
		}
		ByteBuffer m = ByteBuffer.wrap(mHeader.mData);
		return analyzeMessage(m);
	}
	/**
	 * The header length must be set to the body size before the header is generated, because the
	 * header carries that length ahead of the body. The method always returns 0; write failures
	 * surface as IOException.
	 */
	public int sendTLV(OutputStream stream) throws IOException {
		mHeader.mLength.mValue = getElementAllLength();
		byte[] headerBuf = new byte[mHeader.getElementAllLength()];
		byte[] dataBuf = new byte[mHeader.mLength.mValue];
		ByteBuffer headerWrapper = ByteBuffer.wrap(headerBuf);
		ByteBuffer dataWrapper = ByteBuffer.wrap(dataBuf);
		mHeader.generateMessage(headerWrapper);
		generateMessage(dataWrapper);
		stream.write(headerBuf);
		stream.write(dataBuf);
		stream.flush();
		return 0;
	}
}
