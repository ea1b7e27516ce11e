/*
 * Turns user actions and app events into analytics events. Every method picks a fixed event key,
 * builds a fresh Properties through ReportParams, and hands both to WDKReporter.trackEvent, which
 * merges global config and passes them to WDKService. Most methods use one of two builders:
 * getBasicProperties, which carries only the common fields, or buildProperties, which adds the
 * caller's values as ReportParam pairs after those fields. reportAppStart alone uses
 * getFullProperties, which adds device details. The class holds no state, so the methods can be
 * called from anywhere in any order, and the Context is passed through to trackEvent untouched.
 */
package com.tencent.qqlivetv.report;

import android.content.Context;

public class BossReporter {
    /**
     * 进入后台运行
     */
    public static void reportBackground(Context context){
        // Only the common fields (guid, mac_wifi, platform, app_ver, localtime, channel_id) go
        // with this event before trackEvent adds global config, so the background switch is told
        // apart from the foreground one by the event key alone.
        WDKReporter.trackEvent(context, "boss_app_action_background", ReportParams.getBasicProperties());
    }

    /**
     * 进入前台运行
     */
    public static void reportForeground(Context context){
        // Same basic fields as reportBackground; only the event key differs, so the two keys
        // together mark each change between background and foreground.
        WDKReporter.trackEvent(context, "boss_app_action_forground", ReportParams.getBasicProperties());
    }

    /**
     * 启动APP
     */
    public static void reportAppStart(Context context){
        // This is the only caller of getFullProperties, so this event alone carries the local IP,
        // screen size, OS version, device ID, model, the qq field and install time besides the
        // common fields.
        WDKReporter.trackEvent(context, "boss_app_action_start", ReportParams.getFullProperties());
    }

    /**
     * 主页面-频道切换
     */
    public static void reportMainGroupChange(final Context context, int groupPosition, int itemPosition) {
        // The int positions are boxed to Integer and stored as numbers, not text; for example,
        // group 2 and item 5 give main_position_group=2 and main_position_item=5.
        WDKReporter.trackEvent(context, "boss_app_action_main_groupchange", ReportParams.buildProperties(
                new ReportParam("main_position_group", groupPosition),
                new ReportParam("main_position_item", itemPosition)
        ));
    }

    /**
     * 主页面-频道点击
     */
    public static void reportMainChannelClick(final Context context, int groupPosition, int itemPosition, String cid, String vid){
        // A null cid or vid does not fail here, because buildProperties stores an empty string in
        // its place; Properties, being a Hashtable, would reject a null value.
        WDKReporter.trackEvent(context, "boss_app_action_main_channelclick", ReportParams.buildProperties(
                new ReportParam("main_position_group", groupPosition),
                new ReportParam("main_position_item", itemPosition),
                new ReportParam("cid", cid),
                new ReportParam("vid", vid)
                ));
    }

    /**
     * 主页面-历史点击
     */
    public static void reportMainHistoryClick(Context context, int hisPosition, String cid, String vid){
        // Only one position is sent for history, under main_position_his, beside the cid and vid
        // of the clicked entry.
        WDKReporter.trackEvent(context, "boss_app_action_main_historyclick", ReportParams.buildProperties(
                new ReportParam("main_position_his", hisPosition),
                new ReportParam("cid", cid),
                new ReportParam("vid", vid)
        ));
    }

    /**
     * 主页面-返回点击
     */
    public static void reportMainBackClick(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_main_backclick",ReportParams.getBasicProperties());
    }

    /**
     * 主页面-搜索点击
     */
    public static void reportMainSearchClick(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_main_searchclick",ReportParams.getBasicProperties());
    }

    /**
     * 主页面-用户中心点击
     */
    public static void reportMainUserCenterClick(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_main_usercenterclick",ReportParams.getBasicProperties());
    }


    /**
     * 用户中心-关注点击
     */
    public static void reportUserCenterFollowClick(Context context, String cid){
        // The cid is the only caller value sent; a null cid is recorded as an empty string.
        WDKReporter.trackEvent(context, "boss_app_action_usercenter_follow_click", ReportParams.buildProperties(
                new ReportParam("cid", cid)
        ));
    }

    /**
     * 用户中心-历史点击
     */
    public static void reportUserCenterHistoryClick(Context context, String cid){
        // Uses the same cid key as the follow click, so the two are told apart by event key only.
        WDKReporter.trackEvent(context, "boss_app_action_usercenter_history_click", ReportParams.buildProperties(
                new ReportParam("cid", cid)
        ));
    }

    /**
     * 用户中心-过滤点击
     */
    public static void reportUserCenterFilterClick(Context context, String filterName){
        WDKReporter.trackEvent(context, "boss_app_action_usercenter_filterclick", ReportParams.getBasicProperties());
    }

    /**
     * 用户中心-设置点击
     */
    public static void reportUserCenterSettingClick(Context context, String itemName){
        // The setting entry is recorded under the lower-case key itemname; a null name becomes an
        // empty string.
        WDKReporter.trackEvent(context, "boss_app_action_usercenter_setting_click", ReportParams.buildProperties(
                new ReportParam("itemname", itemName)
        ));
    }

    /**
     * Clear-button click on the history list; no caller values are taken, only the basic fields
     * are sent.
     */
    public static void reportUserCenterHistoryCleanClick(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_usercenter_history_cleanbtn_click", ReportParams.getBasicProperties());
    }

    /**
     * Counterpart of reportUserCenterHistoryCleanClick for the follow list, with the same basic
     * fields.
     */
    public static void reportUserCenterFollowCleanClick(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_usercenter_follow_cleanbtn_click", ReportParams.getBasicProperties());
    }

    /**
     * 详情页-播放点击
     */
    public static void reportDetailPlayClick(Context context, String cid, String vid){
        // The detail-page methods from here to reportDetailRecommendClick all send the same cid
        // and vid pair, so the event key is what tells which control was used.
        WDKReporter.trackEvent(context, "boss_app_action_detail_playbtn_click", ReportParams.buildProperties(
                new ReportParam("cid", cid),
                new ReportParam("vid", vid)
        ));
    }

    /**
     * 详情页-关注点击
     */
    public static void reportDetailFollowClick(Context context, String cid, String vid){
        WDKReporter.trackEvent(context, "boss_app_action_detail_followbtn_click", ReportParams.buildProperties(
                new ReportParam("cid", cid),
                new ReportParam("vid", vid)
        ));
    }

    /**
     * 详情页-数字选集
     */
    public static void reportDetailEpisodesClick(Context context, String cid, String vid){
        WDKReporter.trackEvent(context, "boss_app_action_detail_numepisodes_click", ReportParams.buildProperties(
                new ReportParam("cid", cid),
                new ReportParam("vid", vid)
        ));
    }

    /**
     * 详情页-文字选集
     */
    public static void reportDetailTextEpisodesClick(Context context, String cid, String vid){
        WDKReporter.trackEvent(context, "boss_app_action_detail_textepisodes_click", ReportParams.buildProperties(
                new ReportParam("cid", cid),
                new ReportParam("vid", vid)
        ));
    }

    /**
     * 详情页-往期节目
     */
    public static void reportDetailPreviousProgramsClick(Context context, String cid, String vid){
        WDKReporter.trackEvent(context, "boss_app_action_detail_previosprograms_click", ReportParams.buildProperties(
                new ReportParam("cid", cid),
                new ReportParam("vid", vid)
        ));
    }

    /**
     * 详情页-同类推荐
     */
    public static void reportDetailRecommendClick(Context context, String cid, String vid){
        WDKReporter.trackEvent(context, "boss_app_action_detail_recommendlist_click", ReportParams.buildProperties(
                new ReportParam("cid", cid),
                new ReportParam("vid", vid)
        ));
    }

    /**
     * 播放器-播放暂停
     */
    public static void reportPlayerPause(Context context){
        // No video ID goes with a pause event; only the basic fields are sent.
        WDKReporter.trackEvent(context, "boss_app_action_player_pause",ReportParams.getBasicProperties());
    }

    /**
     * 播放器-调清晰度
     */
    public static void reportPlayerDefinitionShow(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_player_definition_show", ReportParams.getBasicProperties());
    }

    /**
     * 播放器-快进
     */
    public static void reportPlayerSeekForward(Context context, String seekForward, String vid){
        // The seek duration arrives as a String and is stored as given, so its format and unit are
        // set by the caller; nothing is converted here.
        WDKReporter.trackEvent(context, "boss_app_action_player_seekforward", ReportParams.buildProperties(
                new ReportParam("seek_duration",seekForward),
                new ReportParam("vid", vid)
        ));
    }

    /**
     * 播放器-快退
     */
    public static void reportPlayerSeekBack(Context context, String seekBack, String vid){
        // Uses the same seek_duration key as reportPlayerSeekForward; the direction of the seek is
        // carried by the event key.
        WDKReporter.trackEvent(context, "boss_app_action_player_seekback", ReportParams.buildProperties(
                new ReportParam("seek_duration",seekBack),
                new ReportParam("vid", vid)
        ));
    }

    /**
     * 专题页-单元点击
     */
    public static void reportTopicItemClick(Context context, String topicUrl) {
        // The topic URL is sent as-is under topic_url_click, with no encoding or trimming here.
        WDKReporter.trackEvent(context, "boss_app_action_topic_itemclick", ReportParams.buildProperties(
                new ReportParam("topic_url_click",topicUrl)
        ));
    }


    /**
     * 频道页分类运营活动
     */
    public static void reportChannelTopicItemClick(Context context, String topicId){
        // Sent under topic_id, the same key used by reportChannelTopicPageChange.
        WDKReporter.trackEvent(context, "boss_app_action_channel_topic_itemclick", ReportParams.buildProperties(
                new ReportParam("topic_id", topicId)
        ));
    }

    /**
     * 频道页-普通单元点击
     */
    public static void reportChannelCommonItemClick(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_channel_common_itemclick", ReportParams.getBasicProperties());
    }

    /**
     * 频道切换
     */
    public static void reportChannelClick(Context context, String channelId){
        // Records the channel under the lower-case key channelid. The operations-page methods
        // below use channelId, and Properties keys are case-sensitive, so the two appear as
        // separate fields.
        WDKReporter.trackEvent(context, "boss_app_action_main_channelclick", ReportParams.buildProperties(
                new ReportParam("channelid", channelId)
        ));
    }


    /**
     * 搜索结果
     */
    public static void reportSearchResult(Context context, String cid, String vid, int type){
        // The int type is stored as a number alongside cid and vid; the meaning of each type value
        // is decided by the caller.
        WDKReporter.trackEvent(context, "boss_app_action_search_result", ReportParams.buildProperties(
                new ReportParam("type", type),
                new ReportParam("cid", cid),
                new ReportParam("vid", vid)
        ));
    }

    /**
     * 清空搜索输入框按钮
     */
    public static void reportSearchClearClick(Context context){
        // Clearing the input sends no search text, only the basic fields.
        WDKReporter.trackEvent(context, "boss_app_action_search_clear_click",ReportParams.getBasicProperties());
    }

    /**
     * 搜索-热词点击
     */
    public static void reportSearchRecommendClick(Context context, String recommendText, int index){
        WDKReporter.trackEvent(context, "boss_app_action_search_recommend_click",ReportParams.getBasicProperties());
    }

    /**
     * 频道页运营页面-换页
     */
    public static void reportChannelPageChange(Context context, String channelId, String filterTitleName){
        // Page change and filter click both send the same channelId and filter_title_name pair; a
        // null title is stored as an empty string.
        WDKReporter.trackEvent(context, "boss_app_action_channel_common_pagechange", ReportParams.buildProperties(
                new ReportParam("channelId", channelId),
                new ReportParam("filter_title_name", filterTitleName)
        ));
    }

    /**
     * 频道页运营页面-过滤点击
     */
    public static void reportChannelFilterClick(Context context,  String channelId, String filterTitleName){
        WDKReporter.trackEvent(context, "boss_app_action_channel_filterclick", ReportParams.buildProperties(
                new ReportParam("channelId", channelId),
                new ReportParam("filter_title_name", filterTitleName)
        ));
    }

    /**
     * 频道页-二级分类列表切换
     */
    public static void reportChannelTopicPageChange(Context context, String topicId){
        WDKReporter.trackEvent(context, "boss_app_action_channel_topic_pagechange", ReportParams.buildProperties(
                new ReportParam("topic_id", topicId)
        ));
    }

    /**
     * 开屏信息展示
     */
    public static void reportSplashDisplayInfo(Context context, String coverUrl, String splashId, int showDuration){
        // Three fields describe the shown splash: its cover URL, its ID and the display duration
        // as an int. For example, a duration of 3 is stored as the number 3 under
        // splash_show_duration.
        WDKReporter.trackEvent(context, "boss_app_action_splash_display_info", ReportParams.buildProperties(
                new ReportParam("splash_cover_url", coverUrl),
                new ReportParam("splash_id", splashId),
                new ReportParam("splash_show_duration", showDuration)
        ));
    }

    /**
     * 开屏图片更新结果
     */
    public static void reportSplashCoverUpdateResult(Context context, String coverUrl){
        // Only the cover URL is sent; the outcome of the update is carried by the event key.
        WDKReporter.trackEvent(context, "boss_app_action_splash_cover_update_result", ReportParams.buildProperties(
                new ReportParam("splash_cover_url", coverUrl)
        ));
    }

    /**
     * 请求开屏图配置信息
     */
    public static void reportSplashConfigTimes(Context context){
        // Each call sends one event with the basic fields, so the number of these events equals
        // the number of config requests reported.
        WDKReporter.trackEvent(context, "boss_app_action_spalsh_request_config_times", ReportParams.getBasicProperties());
    }


    /**
     * 开屏异常上报
     */
    public static void reportSplashException(Context context, String exception_reason_param){
        // exception_reason is always the fixed text exception_parse_splash_config, whatever the
        // caller passes; the caller's text goes under exception_reason_param instead.
        WDKReporter.trackEvent(context, "boss_app_action_spalsh_exception", ReportParams.buildProperties(
                new ReportParam("exception_reason", "exception_parse_splash_config"),
                new ReportParam("exception_reason_param", exception_reason_param)
        ));
    }

    /**
     * 开屏进入时间
     */
    public static void reportSplashEnterTime(Context context){
        // splash_enter_tiem is read from the clock as an argument before buildProperties runs.
        // localtime is read afterwards inside buildProperties, so it is equal to or slightly later
        // than this value.
        WDKReporter.trackEvent(context, "boss_app_action_spalsh_enter_time", ReportParams.buildProperties(
                new ReportParam("splash_enter_tiem", System.currentTimeMillis())
        ));
    }

    /**
     * 开屏请求配置结果
     */
    public static void reportSplashConfigResult(Context context, String exception_http_respose_code){
        // The caller's string is stored under request_status, the only caller field of this event.
        WDKReporter.trackEvent(context, "boss_app_action_spalsh_request_config_result", ReportParams.buildProperties(
                new ReportParam("request_status", exception_http_respose_code)
        ));
    }

    /**
     * 开屏封面图片加载异常上报
     */
    public static void reportSplashCoverImageError(Context context, String exception_reason_param){
        // Shares its event key with reportSplashException but sends no exception_reason_param. The
        // caller's text is appended straight onto the fixed prefix with no separator, so "404"
        // gives exception_spalsh_cover_image_loader_response404, and a null argument becomes the
        // text null by string concatenation.
        WDKReporter.trackEvent(context, "boss_app_action_spalsh_exception", ReportParams.buildProperties(
                new ReportParam("exception_reason", "exception_spalsh_cover_image_loader_response" + exception_reason_param)
        ));
    }


    //--------------------------------
    //升级

    /**
     * 升级提醒弹窗show次数
     */
    public static void reportUpgradeDialogShow(Context context){
        // The upgrade methods from here to the end send only the basic fields; each event key
        // counts one kind of action or state in the upgrade flow.
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_dialogshow", ReportParams.getBasicProperties());
    }

    /**
     * 升级按钮点击次数
     */
    public static void reportUpgradeButtonClick(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_button_click", ReportParams.getBasicProperties());
    }

    /**
     * 升级检查请求次数
     */
    public static void reportUpgradeCheck(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_check", ReportParams.getBasicProperties());
    }

    /**
     * 升级页“升级”按钮点击
     */
    public static void reportUpgradeUpgradeButtonClick(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_upgradebtn_click", ReportParams.getBasicProperties());
    }

    /**
     * （2）下载 ok 按钮点击
     */
    public static void reportUpgradeDownloadOkClick(Context context) {
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_download_ok_click", ReportParams.getBasicProperties());
    }

    /**
     * （3）"下载 cancel 按钮点击"
     */
    public static void reportUpgradeDownloadCancelClick(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_download_cancel_click", ReportParams.getBasicProperties());
    }

    /**
     * （4）"下载 失败次数"
     */
    public static void reportUpgradeDownloadFail(Context context){
        // One event is sent per reported failure; no reason or error code is attached.
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_download_fail", ReportParams.getBasicProperties());
    }

    /**
     * （5）"下载 失败 - 重试次数"
     */
    public static void reportUpgradeDownloadFailRetry(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_download_fail_retry", ReportParams.getBasicProperties());
    }

    /**
     * （6）"下载 失败 - 取消按钮点击次数"
     */
    public static void reportUpgradeDownloadFailCancel(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_download_fail_cancel", ReportParams.getBasicProperties());
    }

    /**
     * （7）"安装 cancel 按钮点击"
     */
    public static void reportUpgradeInstallCancelClick(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_install_cancel_click", ReportParams.getBasicProperties());
    }

    /**
     * （8）“安装失败 1 -  重启 按钮的显示次数”
     */
    public static void reportUpgradeInstallFail1(Context context){
        // Install-failure 1, its retry and install-failure 2 use separate keys, so each failure
        // path and its retry are counted apart.
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_install_fail1", ReportParams.getBasicProperties());
    }

    /**
     * （9）“安装失败 1 -  重启 按钮重试的状态次数”
     */
    public static void reportUpgradeInstallFail1Retry(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_install_fail1_retry", ReportParams.getBasicProperties());
    }

    /**
     * （10）“安装失败 2 -  重下按钮点击后，待确认显示的次数”
     */
    public static void reportUpgradeInstallFail2(Context context){
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_install_fail2", ReportParams.getBasicProperties());
    }

    /**
     * （11）“md5 校对失败，提示确认面板显示次数”
     */
    public static void reportUpgradeMd5Fail(Context context){
        // Like the other upgrade counters, this event carries no file or checksum details, only
        // the basic fields.
        WDKReporter.trackEvent(context, "boss_app_action_upgrade_md5_fail", ReportParams.getBasicProperties());
    }
}
