package com.tencent.qqlive.mediaplayer.vodcgi;

import com.loopj.android.http.AsyncHttpClient;

/** A step whose result is the input of a fixed next step. */
public abstract class LinkedProcessor<I, O> extends Processor<I, O> {
	private final Processor<O, ?> mNext;

	protected LinkedProcessor(int playerId, AsyncHttpClient client, Processor next) {
		super(playerId, client, next.mCallback);
		mNext = next;
	}

	@Override
	protected Processor getNextProcessor(O output) {
		mNext.setInput(output);
		return mNext;
	}
}
