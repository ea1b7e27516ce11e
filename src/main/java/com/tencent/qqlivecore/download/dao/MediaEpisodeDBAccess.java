/*
 * Persistence contract for episodes: writes take the bean type T and return a success flag, while
 * the query returns a MediaEpisode list.
 */
package com.tencent.qqlivecore.download.dao;

import com.tencent.qqlivecore.download.entity.MediaEpisode;

import java.util.ArrayList;

public interface MediaEpisodeDBAccess<T>{

    ArrayList<MediaEpisode> queryAllMediaEpisode();

    boolean saveMediaEpisodeEntity(T bean);

    boolean updatedMediaEpisodeEntity(T bean);

    boolean removeMediaEpisodeEntity(T bean);
	
	boolean removeAllMediaEpisode();
}
