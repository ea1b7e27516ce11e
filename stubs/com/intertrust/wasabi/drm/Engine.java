/*
 * Stand-in for the Marlin DRM SDK (com.intertrust.wasabi), which no registry serves. There is no
 * licence service here: every licence or personalization request is refused, and the licence
 * store stays empty. Only the members the project calls.
 */
package com.intertrust.wasabi.drm;

import com.intertrust.wasabi.ErrorCodeException;

import java.util.ArrayList;
import java.util.List;

/** The DRM engine. Its services always refuse: no personalization, no licence. */
public class Engine {
	public static final int RESULT_REFUSED = -100;

	private final List<TransactionListener> listeners = new ArrayList<TransactionListener>();

	public Engine() throws ErrorCodeException {
	}

	public void addTransactionListener(TransactionListener listener) {
		listeners.add(listener);
	}

	public void removeTransactionListener(TransactionListener listener) {
		listeners.remove(listener);
	}

	public boolean isPersonalized() {
		return false;
	}

	public void personalize(String token) throws ErrorCodeException {
		refuse(TransactionType.PERSONALIZATION);
	}

	public void processServiceToken(String token) throws ErrorCodeException {
		refuse(TransactionType.LICENSE_ACQUISITION);
	}

	public void destroy() throws ErrorCodeException {
		listeners.clear();
	}

	private void refuse(TransactionType type) {
		for (TransactionListener l : new ArrayList<TransactionListener>(listeners)) {
			l.onTransactionBegin(type);
			l.onTransactionEnd(type, RESULT_REFUSED, "refused", null);
		}
	}
}
