/*
 * Runs content-resolver queries, inserts and deletes on one background looper thread and reports
 * the results through callbacks. query2, insert2 and delete2 wrap their arguments in a
 * ProviderRequest and add it to the shared queue. RequestHandler, on the thread started in the
 * constructor, takes requests one at a time and calls processRequest, so requests run in the order
 * they were enqueued. Callbacks run on that background thread, not on the caller's thread.
 */
package com.tencent.qqlivetv.model.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Process;

import com.tencent.qqlivetv.QQLiveApplication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 异步Provicer
 * 
 * 
 */
public class AsyncProvider {

	/**
	 * Created lazily by getInstance, which is synchronized so that concurrent first calls build
	 * only one worker thread.
	 */
	private static AsyncProvider instance = null;

	RequestHandler handler = null;
	HandlerThread handlerThread = null;
	private Context context = null;
	/**
	 * FIFO of ProviderRequest objects shared with RequestHandler, which blocks in take() on it;
	 * the default LinkedBlockingQueue has no practical bound, so offer() does not reject.
	 */
	BlockingQueue queue = null;

	private AsyncProvider() {
		context = QQLiveApplication.getAppContext();
		handlerThread = new HandlerThread("AsyncQQLiveTVProvider",
				Process.THREAD_PRIORITY_FOREGROUND);
		handlerThread.setDaemon(true);
		handlerThread.start();
		handler=new RequestHandler(this, handlerThread.getLooper());
		queue=new LinkedBlockingQueue();
		// Starts the worker loop at once; the first message leaves the handler thread blocked on
		// the empty queue until a request arrives.
		handler.sendEmptyMessage(RequestHandler.MESSAGE_CONTINUE_PROCESSING);
	}

	public synchronized static AsyncProvider getInstance() {
		if (instance == null) {
			instance = new AsyncProvider();
		}
		return instance;
	}

	/**
	 * A query succeeds only when the cursor has at least one row. Update, delete and bulk insert
	 * succeed only when the affected count is above zero, and insert only when a URI comes back.
	 * Every failure reports code -1; for example, a bulk insert of an empty array returns 0 and
	 * calls onFailure(-1).
	 */
	final void processRequest(final ProviderRequest request) {
		if (request != null) {
			switch (request.operation) {
			case 2: { // query
				Cursor cursor =context.getContentResolver().query(request.uri,
								request.projection, request.selection,
								request.selectionArgs, request.sortOrder);
				if (request.queryCallback!=null) {
					// On success the cursor goes to the callback still open and positioned on its
					// first row, so the callback must close it; on every other path it is closed
					// here.
					if (cursor!=null&&cursor.moveToFirst()) {
						request.queryCallback.onQuerySuccess(cursor);
					}else{
						request.queryCallback.onQueryFailure(-1);
						if (cursor!=null) {
							cursor.close();
						}
					}
				}else{
					if (cursor!=null) {
						cursor.close();
					}
				}
				break;
			}
			case 3: { // update
				int updateRows = context.getContentResolver()
						.update(request.uri, request.values, request.selection,
								request.selectionArgs);
				if (request.updateCallback!=null) {
					if (updateRows==0) {
						request.updateCallback.onFailure(-1);
					}else{
						request.updateCallback.onSuccess(updateRows);
					}
				}
				break;
			}
			case 4: { // insert
				Uri uri = context.getContentResolver().insert(request.uri,
						request.values);
				if (request.insertCallback!=null) {
					if (uri==null) {
						request.insertCallback.onFailure(-1);
					}else{
						request.insertCallback.onSuccess(uri);
					}
				}
				break;
			}
			case 5: { // delete
				int deleteRows = context.getContentResolver().delete(
						request.uri, request.deleteSelection, request.selectionArgs);
				if (request.deleteCallback!=null) {
					if (deleteRows==0) {
						request.deleteCallback.onFailure(-1);
					}else{
						request.deleteCallback.onSuccess(deleteRows);
					}
				}
				break;
			}
			case 6: { // bulk insert
				int insertRows = context.getContentResolver().bulkInsert(request.uri, request.bulkValues);
				if (request.bulkInsertCallback!=null) {
					if (insertRows==0) {
						request.bulkInsertCallback.onFailure(-1);
					}else{
						request.bulkInsertCallback.onSuccess(insertRows);
					}
				}
				break;
			}
			}
		}
	}

	/**
	 * Posts a continue message only when none is pending, so the looper holds at most one; the
	 * handler reposts after each request, which keeps the queue draining.
	 */
	private void enqueue(final ProviderRequest request) {
		queue.offer(request);
		if (!handler.hasMessages(RequestHandler.MESSAGE_CONTINUE_PROCESSING)) {
			handler.sendEmptyMessage(RequestHandler.MESSAGE_CONTINUE_PROCESSING);
		}
	}
	
	public void insert2(Uri uri, ContentValues values,InsertCallback insertCallback) {
		ProviderRequest request = new ProviderRequest(this, 4, uri, values, null, null, null, null, null);
		request.setInsertCallback(insertCallback);
		enqueue(request);
	}
	
	/**
	 * The where clause goes into the deleteSelection slot, the only selection field that
	 * processRequest passes to delete.
	 */
	public void delete2(Uri uri,String where, String[] selectionArgs,DeleteCallback deleteCallback) {
		ProviderRequest request=new ProviderRequest(this, 5, uri, null, null, null, where, selectionArgs, null);
		request.setDeleteCallback(deleteCallback);
		enqueue(request);
		
	}
	public void query2(Uri uri,
			String[] projection,
			String where,
			String[] selectionArgs,
			String sortOrder,
			QueryCallback queryCallback){
		// For queries the where clause goes into the selection slot, and the sort order is passed
		// through.
		ProviderRequest request=new ProviderRequest(this, 2, uri, null, projection, where, null, selectionArgs, sortOrder);
		request.setQueryCallback(queryCallback);
		enqueue(request);
	}
	
	
}
