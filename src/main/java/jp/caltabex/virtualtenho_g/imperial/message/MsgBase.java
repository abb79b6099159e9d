/*
 * Top-level message: a field list that is read from and written to the start of a buffer, with a
 * helper that allocates an array sized to the encoded message.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

import java.nio.ByteBuffer;

public abstract class MsgBase extends ElementListBase {

	public int analyzeMessage(ByteBuffer buffer) {
		// A message always starts at offset 0 of the buffer.
		return analyze(buffer, 0);
	}
	public int generateMessage(ByteBuffer buffer) {
		return generate(buffer, 0);
	}
	
	////////////////////////////////////////////
	// Utility
	////////////////////////////////////////////
	public byte[] createBuffer() {
		// Size comes from the current field values, so strings, arrays and lists must be filled
		// before the buffer is made; a zero size gives null.
		int len = getElementAllLength();
		return len > 0 ? new byte[len] : null;
	}
}
