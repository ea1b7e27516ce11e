/*
 * Empty marker interface with no methods; SingleEpisodeChooser implements it.
 */
package com.tencent.qqlivetv.model.detail;

public interface EpisodeChooserListener {

}
