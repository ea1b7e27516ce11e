/*
 * Stores download episodes as rows of the SQLite table mediod_episode through a helper obtained
 * from MediaDownloadManager. Each method opens its own writable or readable database, runs one
 * insert, update, delete or query, and closes it in finally, so no connection is held between
 * calls. Errors are caught and turned into false or null results instead of being thrown.
 * updatedMediaEpisodeEntity combines updateMediaEpisode and saveMediaEpisodeEntity into an
 * update-or-insert keyed by episode_id. queryAllMediaEpisode rebuilds MediaEpisode objects, each
 * with its own Episode and SeriesInfo, from the stored columns in ascending episode_system_time
 * order.
 */
package com.tencent.qqlivecore.download.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qqlivecore.content.SeriesInfo;
import com.tencent.qqlivecore.download.dao.MediaConstDefine;
import com.tencent.qqlivecore.download.dao.MediaEpisodeDBAccess;
import com.tencent.qqlivecore.download.database.MediaDatabaseHelper;
import com.tencent.qqlivecore.download.entity.MediaEpisode;
import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivecore.protocol.Episode;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.util.ArrayList;

/**
 * 该Impl提供下载模块的数据库操作
 * 
 */
public class MediaDownloadDBAceessImpl implements MediaEpisodeDBAccess<MediaEpisode>, MediaConstDefine {

	private static final String TAG = "MedioDownloadDBAceessImpl";
	/**
	 * The column order here fixes the cursor indices 0 to 9 read in queryAllMediaEpisode.
	 * "distinct" merges rows whose ten selected columns all match. episode_system_time is sorted
	 * on but not selected.
	 */
	private static final String SQL_UNION_QUERY = "select distinct "
			+ "mediod_episode.medio_id,mediod_episode.medio_name," + "mediod_episode.episode_id,mediod_episode.episode_image_url,mediod_episode.episode_status,"
			+ "mediod_episode.episode_season_time,mediod_episode.episode_name,mediod_episode.episode_file_size," + "mediod_episode.episode_series_index,mediod_episode.video_type from mediod_episode order by "
			+ "mediod_episode.episode_system_time asc ";

	/**
	 * Fetched once in the constructor; every method gets its database from this helper and closes
	 * it before returning.
	 */
	private MediaDatabaseHelper mMedioDatabaseHelper;
	
	public MediaDownloadDBAceessImpl(Context context) {
		mMedioDatabaseHelper = MediaDownloadManager.getInstances(context);
	}

	@Override
	public boolean saveMediaEpisodeEntity(MediaEpisode mItem) {
		boolean isSuccess = false;
		SQLiteDatabase sqd = null;
		try {
			sqd = mMedioDatabaseHelper.getWritableDatabase();
			// episode_file_size is not written on insert; it is filled in later by
			// updateMediaEpisode.
			ContentValues values = new ContentValues();
			values.put("medio_id", mItem.getMediaId());
			values.put("medio_name", mItem.getMediaName());
			values.put("episode_name", mItem.getMedioEpisodeName());
			values.put("episode_id", mItem.getMedioEpisodeId());
			values.put("episode_image_url", mItem.getImageUrl());
			values.put("episode_status", mItem.getDownloadStatus());
			values.put("episode_season_time", mItem.getSeasonDate());
			values.put("episode_system_time", mItem.getSystemTime());
			values.put("episode_series_index", mItem.getSeriesIndex());
			values.put("video_type", mItem.getVideoType());

			long result = sqd.insert("mediod_episode", null, values);
			// insert returns the new row ID, or -1 on failure, so any positive value means the row
			// was added.
			if (result > 0) {
				isSuccess = true;
				QQLiveLog.d(TAG, "saveMediaEpisodeEntity() status success!");
			} else {
				QQLiveLog.d(TAG, "saveMediaEpisodeEntity() status failed!");
			}
		} catch (Exception ex) {
			// An exception is only printed, and the method returns false.
			ex.printStackTrace();
		} finally {
			if (sqd != null && sqd.isOpen()) {
				sqd.close();
			}
		}
		return isSuccess;
	}

	@Override
	public boolean removeMediaEpisodeEntity(MediaEpisode mItem) {
		// Stays true only if at least one row was deleted. An unknown episode_id (rs = 0) or an
		// exception gives false.
		boolean isSuccuss = true;
		int rs = 0;
		SQLiteDatabase sqd = null;
		try {
			sqd = mMedioDatabaseHelper.getWritableDatabase();
			// Removes every row with this episode_id, so duplicates are all deleted and rs counts
			// them.
			rs = sqd.delete("mediod_episode", "episode_id" + " = ? ", new String[] { mItem.getMedioEpisodeId() });
			QQLiveLog.e(TAG, "removeMediaEpisodeEntity()->" + rs);
			if (rs <= 0) {
				isSuccuss = false;
			}
		} catch (Exception ex) {
			isSuccuss = false;
		} finally {
			if (sqd != null && sqd.isOpen()) {
				sqd.close();
			}
		}
		return isSuccuss;
	}

	@Override
	public boolean updatedMediaEpisodeEntity(MediaEpisode mItem) {
		// Update first; if no row matched or the update threw, insert the entity instead. The
		// method returns true whatever the insert's outcome.
		boolean isUpdatedSuccessful = updateMediaEpisode(mItem);
		QQLiveLog.e(TAG, "update entity over!");
		if (!isUpdatedSuccessful) {
			QQLiveLog.e(TAG, "not to update,to save entity!");
			saveMediaEpisodeEntity(mItem);
		}
		return true;
	}

	private boolean updateMediaEpisode(MediaEpisode mItem) {
		boolean isupdatedSuccessful = true;
		int rs = 0;
		SQLiteDatabase sqd = null;
		try {
			QQLiveLog.e(TAG, "begain updatedMediaEpisodeEntity()");
			sqd = mMedioDatabaseHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Only status, id, name and file size are rewritten; the other columns keep the values
			// from the first save.
			values.put("episode_status", mItem.getDownloadStatus());
			values.put("episode_id", mItem.getMedioEpisodeId());
			values.put("episode_name", mItem.getMedioEpisodeName());
			values.put("episode_file_size", mItem.getTotalSize());
			rs = sqd.update("mediod_episode", values, "episode_id" + " =? ", new String[] { mItem.getMedioEpisodeId() });
			QQLiveLog.e(TAG, "updatedMediaEpisodeEntity() status success!file size" + mItem.getTotalSize());
			// Zero matched rows means the episode is not stored yet, which sends
			// updatedMediaEpisodeEntity to insert it.
			if (rs <= 0) {
				isupdatedSuccessful = false;
			}
		} catch (Exception ex) {
			QQLiveLog.e(TAG, "begain updatedMediaEpisodeEntity() Exception->" + ex.getMessage());
			ex.printStackTrace();
			isupdatedSuccessful = false;
		} finally {
			if (sqd != null && sqd.isOpen()) {
				sqd.close();
			}
		}
		return isupdatedSuccessful;
	}

	/**
	 * 删除所有的离线影片
	 */
	@Override
	public boolean removeAllMediaEpisode() {
		boolean isSuccessful = true;
		SQLiteDatabase sqd = null;
		int rs = 0;
		try {
			sqd = mMedioDatabaseHelper.getWritableDatabase();
			// Matches every row whose _id is above 0. On an empty table rs is 0, so the method
			// reports false even though nothing failed.
			rs = sqd.delete("mediod_episode", "_id" + " >? ", new String[] { "0" });
			QQLiveLog.e(TAG, "remove all episode size->" + rs);
			if (rs <= 0) {
				isSuccessful = false;
			}
		} catch (Exception ex) {
			QQLiveLog.e(TAG, "remove all episode occured exception!" + ex.getMessage());
			isSuccessful = false;
		} finally {
			if (sqd != null && sqd.isOpen()) {
				sqd.close();
			}
		}

		return isSuccessful;
	}
	
	/**
	 * 查询所有的视频项目实体，无结果时返回null
	 */
	@Override
	public ArrayList<MediaEpisode> queryAllMediaEpisode() {
		SQLiteDatabase sqd = null;
		Cursor mQuery = null;
		ArrayList<MediaEpisode> mData = null;
		QQLiveLog.e(TAG, "queryMediaItemsEntityAll");
		try {
			sqd = mMedioDatabaseHelper.getReadableDatabase();
			mQuery = sqd.rawQuery(SQL_UNION_QUERY, null);
			// mData stays null when the table is empty or the query throws, so callers get null
			// rather than an empty list. An exception partway through the loop returns the rows
			// read so far.
			if (mQuery != null && mQuery.getCount() > 0) {
				mData = new ArrayList<MediaEpisode>();
				while (mQuery.moveToNext()) {
					String mVideoId = mQuery.getString(0);
					String mVideoName = mQuery.getString(1);
					String mEpisodeId = mQuery.getString(2);
					String mEpisodeImage = mQuery.getString(3);
					int mEpisodeState = mQuery.getInt(4);
					String date = mQuery.getString(5);
					String mEpisodeName = mQuery.getString(6);
					long mTotalSize = mQuery.getLong(7);
					int mSeriesIndex = mQuery.getInt(8);
					int videoType = mQuery.getInt(9);
					
					new Episode();
					Episode mEpisode = new Episode();
					mEpisode.setId(mEpisodeId);
					mEpisode.setVideoName(mVideoName);
					mEpisode.setVideoId(mVideoId);
					mEpisode.setVidoeImgUrl(mEpisodeImage);
					
					// Each row gets its own SeriesInfo, built from the media name and season date
					// and holding only this row's Episode.
					SeriesInfo seriesInfo = new SeriesInfo(mVideoName, date);
					seriesInfo.addEpisodeInfo(mEpisode);
					QQLiveLog.e(TAG, "query from db,file size-->" + mTotalSize);
					// Any stored status other than STATUS_OF_COMPLELTE is reloaded as
					// STATUS_OF_QUEUE. So an episode saved mid-download comes back queued, while a
					// finished one stays complete.
					MediaEpisode mItem = new MediaEpisode(mVideoId, mVideoName, mEpisodeId, mEpisodeName, null, mEpisodeImage, mEpisodeState == STATUS_OF_COMPLELTE ? STATUS_OF_COMPLELTE : STATUS_OF_QUEUE);
					mItem.setSeriesInfo(seriesInfo);
					mItem.setTotalSize(mTotalSize);
					mItem.setSeriesIndex(mSeriesIndex);
					mItem.setVideoType(videoType);
					mData.add(mItem);
				}
			}
			if (mQuery != null) {
				QQLiveLog.e(TAG, "query from db,result cursor.size-->" + mQuery.getCount());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			QQLiveLog.e(TAG, "queryMediaItemsEntityCompleted occured exception!");
		} finally {
			if (mQuery != null) {
				mQuery.close();
			}
			// Closes the readable database here, as the writers close theirs, so no handle
			// outlives the call.
			if (sqd != null) {
				sqd.close();
			}
		}
		return mData;
	}
}
