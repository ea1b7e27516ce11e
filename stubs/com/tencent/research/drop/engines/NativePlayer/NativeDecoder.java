/*
 * Stand-in for the maker's live player SDK "drop" (com.tencent.research.drop): only the exception
 * its native decoder throws when a stream cannot be opened.
 */
package com.tencent.research.drop.engines.NativePlayer;

public class NativeDecoder {

	public static class NativePlayerException extends Exception {
		public NativePlayerException(String message, Throwable cause) {
			super(message, cause);
		}

		public String GetFriendlyMessage() {
			return getMessage();
		}
	}
}
