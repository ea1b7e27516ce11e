// Stand-in for the maker's live player SDK "drop": the failure of opening a stream.
package com.tencent.research.drop.engines.NativePlayer;

public class NativeDecoder {

	public static class NativePlayerException extends Exception {
		private static final long serialVersionUID = 1L;

		public NativePlayerException(String message) {
			super(message);
		}

		public String GetFriendlyMessage() {
			return getMessage();
		}
	}
}
