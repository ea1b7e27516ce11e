/*
 * Carries one pending operation from AsyncProvider to its worker thread: the operation code, the
 * target URI, the arguments, and the callback for that operation.
 */
package com.tencent.qqlivetv.model.persistence;

import android.content.ContentValues;
import android.net.Uri;

final class ProviderRequest {

    final AsyncProvider owner;
    /**
     * 2 query, 3 update, 4 insert, 5 delete, 6 bulk insert, as read by processRequest; -1 makes
     * RequestHandler stop the thread.
     */
    public int operation;
    public Uri uri;
    public ContentValues values;
    public ContentValues[] bulkValues;
    public String[] projection;
    /**
     * Read only for delete; query and update read selection instead.
     */
    public String deleteSelection;
    public String selection;
    public String sortOrder;
	public String[] selectionArgs;
	public DeleteCallback deleteCallback;
	public InsertCallback insertCallback;
	public QueryCallback queryCallback;
	public UpdateCallback updateCallback;
	public BulkInsertCallback bulkInsertCallback;

    /**
     * bulkValues and all callbacks stay null here. Callers set a callback afterwards, and
     * processRequest skips reporting when that callback is null.
     */
    public ProviderRequest(AsyncProvider provider, int op, Uri uri, ContentValues values, 
        String[] projection, String selection, String deleteSelection, String[] selectionArgs, String sortOrder) {
        this.owner = provider;
        this.operation = op;
        this.uri = uri;
        this.values = values;
        this.projection = projection;
        this.deleteSelection = deleteSelection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }
    
    
    public void setDeleteCallback(DeleteCallback deleteCallback){
    	this.deleteCallback=deleteCallback;
    }
    
    public void setInsertCallback(InsertCallback insertCallback){
    	this.insertCallback=insertCallback;
    }
    
    public void setQueryCallback(QueryCallback queryCallback){
    	this.queryCallback=queryCallback;
    }
    
   
}
