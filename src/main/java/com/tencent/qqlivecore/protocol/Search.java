/*
 * Holds the request and response objects for a video search. SearchRequest starts from the
 * defaults below, such as page size 10, source 9 and type 1, and the caller fills in the search
 * key and page number. SearchResponse carries one returned page: how many items came back, the
 * total count and the item list. Neither class checks values; setters store whatever they are
 * given.
 */
package com.tencent.qqlivecore.protocol;

import java.util.ArrayList;

public class Search {

	public static class SearchResponse {
		private int searchkey;
		private int returnNum;
		private int totoalNum;
		/**
		 * Stays null until setItems is called.
		 */
		private ArrayList<VideoItem> items;
		public int getSearchkey() {
			return searchkey;
		}
		public void setSearchkey(int searchkey) {
			this.searchkey = searchkey;
		}
		public int getReturnNum() {
			return returnNum;
		}
		public void setReturnNum(int returnNum) {
			this.returnNum = returnNum;
		}
		public int getTotoalNum() {
			return totoalNum;
		}
		public void setTotoalNum(int totoalNum) {
			this.totoalNum = totoalNum;
		}
		public ArrayList<VideoItem> getItems() {
			return items;
		}
		public void setItems(ArrayList<VideoItem> items) {
			this.items = items;
		}
		
	}
	
	public static class SearchRequest {
		public static final int DEFAULT_PAGE_TYPE = 1;
		public static final int DEFAULT_SEQ = 1;
		public static final int DEFAULT_MODE = 0;
		public static final int DEFAULT_SOURCE = 9;
		public static final int DEFAULT_MSTYPE = 1;
		public static final int DEFAULT_SORT = 0;
		/**
		 * Private, so other code sees it only through getPageSize; setPageSize overrides it per
		 * request.
		 */
		private static final int DEFAULT_PAGE_SIZE = 10;
		private int msSort = DEFAULT_SORT;
		//1-正片类型的搜索/视频搜索 2-短视频
		private int searchType = DEFAULT_MSTYPE;
		/**
		 * Starts as an empty string rather than null.
		 */
		private String uin = "";
		private String searchKey;
		private int pageType = DEFAULT_PAGE_TYPE;
		private int msSeq = DEFAULT_SEQ;
		private int msSource = DEFAULT_SOURCE;
		private int msMode = DEFAULT_MODE;
		/**
		 * Starts from the same default as searchType but is a separate field; setting one does not
		 * change the other.
		 */
		private int msType = DEFAULT_MSTYPE;
		/**
		 * No default is given, so this starts at 0.
		 */
		private int pageNumber;
		private int pageSize = DEFAULT_PAGE_SIZE;
		
		/**
		 * SEARCH_COVER_VIDEO and SEARCH_SHORT_VIDEO share the values 1 and 2 listed for
		 * searchType.
		 */
		public static final int SEARCH_ALL = 0;
		public static final int SEARCH_COVER_VIDEO = 1; //正片类型的搜索
		public static final int SEARCH_SHORT_VIDEO = 2; //短视频
		
		public int getPageNumber() {
			return pageNumber;
		}
		public void setPageNumber(int pageNumber) {
			this.pageNumber = pageNumber;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		
		public String getSearchKey() {
			return searchKey;
		}
		public void setSearchKey(String searchKey) {
			this.searchKey = searchKey;
		}
		public int getMsType() {
			return msType;
		}
		public void setMsType(int msType) {
			this.msType = msType;
		}
		public int getMsMode() {
			return msMode;
		}
		public void setMsMode(int msMode) {
			this.msMode = msMode;
		}
		public int getSearchType() {
			return searchType;
		}
		public void setSearchType(int searchType) {
			this.searchType = searchType;
		}
		public int getMsSort() {
			return msSort;
		}
		public void setMsSort(int msSort) {
			this.msSort = msSort;
		}
		public String getUin() {
			return uin;
		}
		public void setUin(String uin) {
			this.uin = uin;
		}
		public int getPageType() {
			return pageType;
		}
		public void setPageType(int pageType) {
			this.pageType = pageType;
		}
		public int getMsSeq() {
			return msSeq;
		}
		public void setMsSeq(int msSeq) {
			this.msSeq = msSeq;
		}
		public int getMsSource() {
			return msSource;
		}
		public void setMsSource(int msSource) {
			this.msSource = msSource;
		}

		
	}
}
