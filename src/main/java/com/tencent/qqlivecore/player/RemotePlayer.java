/*
 * Plays a video on a UPnP renderer through a MediaController and offers a control interface like a
 * local media player. Each action is queued as a message to a handler on the given background
 * thread, which makes the blocking renderer call. That handler posts the outcome (action code,
 * success flag and reply string) to a handler on the thread that built the player, which updates
 * the cached state, position, duration and mute flag and tells the listener. Setup starts in
 * setVideoInfo: an HTTP request resolves the redirect target of the video URL, then a direct-play
 * step starts the media, pauses it and seeks to the saved start position before the player reports
 * PREPARED. While playing, position is polled once a second.
 */
package com.tencent.qqlivecore.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlivecore.content.SeriesInfo;
import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.player.IRemoteMediaPlayer.OnPlayerStateListener;
import com.tencent.qqlivecore.player.IRemoteMediaPlayer.RemotePlayerState;
import com.tencent.qqlivecore.protocol.QQLiveLog;
import com.tencent.qqlivecore.protocol.Statistic;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.StatusLine;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.server.object.item.UrlItemNode;

public class RemotePlayer  implements IRemoteMediaPlayer.RemoteMediaPlayerControl{
    private static final String TAG = "RemotePlayer";
    /**
     * Result codes carried in arg2 of the finished-action message, so the UI side can tell success
     * from failure.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 0;
    /**
     * Interval in milliseconds between position polls while the player is PLAYING.
     */
    private static final long DEFAUL_POS_UPDATE_TIME= 1000;
    private String mEpisodeId;

    private HandlerThread mBackThread;
    private Handler mRendererHandler;

    /**
     * Action codes double as Message.what on the background handler and as arg1 on the UI handler,
     * so the two switches must use the same values.
     */
    private static final int MSG_ACTION_SETAVTRANSPORTURI = 1;
    private static final int MSG_ACTION_PLAY = 2;
    private static final int MSG_ACTION_PAUSE = 3;
    private static final int MSG_ACTION_STOP= 4;
    private static final int MSG_ACTION_SEEK = 5;
    private static final int MSG_ACTION_GETVOLUME = 6;
    private static final int MSG_ACTION_SETVOLUME = 7;
    private static final int MSG_ACTION_GETMUTE = 8;
    private static final int MSG_ACTION_DIRECT_PLAY = 9;
    private static final int MSG_ACTION_GETTRANSPORTINFO = 10;
    private static final int MSG_ACTION_GETPOSITIONINFO = 11;
    private static final int MSG_ACTION_GETMEDIADURATION = 12;
    private static final int MSG_ACTION_SETMUTE = 13;
    private static final int MSG_ACTION_GETVOLUMEDBRANGE = 14;
    private static final int MSG_ACTION_GETDEVICECAPABILITIES = 15;
    private static final int MSG_ACTION_GETPROTOCOLINFO = 16;

    private static final int MSG_ACTION_SUBSCRIBE = 17;
    private static final int MSG_ACTION_UNSUBSCRIBE = 18;

    /**
     * Message.what for every result posted back to the UI handler; the action itself travels in
     * arg1.
     */
    private static final int MSG_RENDERER_ACTION_FINISHED = 19;

    /**
     * Transport state strings from the UPnP AVTransport service, compared with what the renderer
     * reports.
     */
    private static final String RMP_STRING_STATE_PLAY = "PLAYING";
    private static final String RMP_STRING_STATE_STOP = "STOPPED";
    private static final String RMP_STRING_STATE_PAUSE = "PAUSED_PLAYBACK";
    private static final String RMP_STRING_STATE_TRANSITIONING = "TRANSITIONING";

    private MediaController mCP;
    private Device mRenderer;
    private Context mContext;
    /**
     * Cached player state, changed only through changeState so the listener sees every transition.
     */
    private IRemoteMediaPlayer.RemotePlayerState mPlayerState;

    private OnPlayerStateListener mPlayStateListen;
    /**
     * Duration in milliseconds, or -1 while unknown.
     */
    private int mMediaDuration;
    private int mCurrPos;
    /**
     * Position in milliseconds to start from or to apply after a seek; it is set from the watched
     * time, from seekTo and from pause.
     */
    private int mStartPos;
    private boolean mMuteEnable;
    /**
     * Item sent to the renderer; its URL stays null until the redirect lookup succeeds, and
     * several paths wait on or test that.
     */
    private UrlItemNode mCurrVideoItem;
    private String mSupportProtocol;
    private String mVideoUrl;

    /**
     * Polls the renderer's transport state every 500 ms until it equals state, blocking the
     * calling thread. For timeout 20000 it makes 21 polls spanning about ten seconds, with a 500
     * ms sleep after each failed one, including the last. An interrupt is logged and polling goes
     * on.
     */
    boolean waitRendererForState(Device renderer,String state,int timeout) {
        boolean bSuccess = false;
        int count = timeout/500+1;
        String playerState = null;
        while (count-- > 0) {
            playerState = mCP.getTransportState(renderer);
            if(state.equals(playerState)) {
                bSuccess = true;
                break;
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        QQLiveLog.d(TAG, "waitRendererForState: playerState=" +playerState +";state=" +state+";" +
                "count=" +count);

        return bSuccess;
    }

    /**
     * A timeout of 0 gives one poll, so this is a single check, though a miss still costs the 500
     * ms sleep.
     */
    private boolean confirmRendererForState(Device renderer,String state) {
        return waitRendererForState(renderer,state,0);
    }
    /**
     * Names only some actions for logging; any other code is logged as its number.
     */
    private String stringForMsg(int msg) {
        String strAction = Integer.toString(msg);

        switch(msg) {
            case MSG_ACTION_SETAVTRANSPORTURI: {
                strAction = "MSG_ACTION_SETAVTRANSPORTURI";
                break;
            }
            case MSG_ACTION_PLAY: {
                strAction = "MSG_ACTION_PLAY";
                break;
            }
            case MSG_ACTION_PAUSE: {
                strAction = "MSG_ACTION_PAUSE";
                break;
            }
            case MSG_ACTION_STOP: {
                strAction = "MSG_ACTION_STOP";
                break;
            }
            case MSG_ACTION_SEEK: {
                strAction = "MSG_ACTION_SEEK";
                break;
            }
            case MSG_ACTION_DIRECT_PLAY: {
                strAction = "MSG_ACTION_DIRECT_PLAY";
                break;
            }
            case MSG_ACTION_GETTRANSPORTINFO: {
                strAction = "MSG_ACTION_GETTRANSPORTINFO";
                break;
            }
            case MSG_ACTION_GETPOSITIONINFO: {
                strAction = "MSG_ACTION_GETPOSITIONINFO";
                break;
            }
            case MSG_ACTION_GETMEDIADURATION: {
                strAction = "MSG_ACTION_GETMEDIADURATION";
                break;
            }
            default: {
                break;
            }
        }

        return strAction;
    }

    /**
     * Runs on the background thread and hands the result to the UI thread, so all cached fields
     * are updated on one thread.
     */
    private void dispatchActionResult(int action,int retVal, String retString) {
        Message msg = mUIThreadHandler.obtainMessage(MSG_RENDERER_ACTION_FINISHED);
        msg.arg1 = action;
        msg.arg2 = retVal;
        msg.obj = retString;
        mUIThreadHandler.sendMessage(msg);
    }

    /**
     * Runs on the background looper; every call here may block on the network, which is why none
     * of them run on the UI thread.
     */
    private class RemoteHandler extends Handler {


        public RemoteHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            boolean retBoolean = false;
            String retString = null;
            boolean needMoreProcess = true;
            // arg1 carries the action's input: a seek target or start position in ms, a volume, or
            // 1/0 for mute.
            int value = msg.arg1;

            switch(msg.what){
                case MSG_ACTION_SETAVTRANSPORTURI:{
                    // Without a resolved URL nothing is sent and the result is reported as FAILED.
                    if(mCurrVideoItem.getUrl() != null){
                        retBoolean = mCP.setAVTransportURI(mRenderer, mCurrVideoItem);
                    }
                    break;
                }

                case MSG_ACTION_PLAY:{
                    mCP.play(mRenderer);
                    retBoolean = waitRendererForState(mRenderer,RMP_STRING_STATE_PLAY,20*1000);
                    // The wait may time out just before the renderer reaches PLAYING, so one more
                    // check is made before reporting failure.
                    if (!retBoolean && confirmRendererForState(mRenderer,RMP_STRING_STATE_PLAY)) {
                        retBoolean = true;
                    }
                    break;
                }

                case MSG_ACTION_PAUSE:{
                    // Pause and stop check the state only once, so a renderer that changes state
                    // slowly reports FAILED and the cached state is left unchanged.
                    mCP.pause(mRenderer);
                    retBoolean = confirmRendererForState(mRenderer, RMP_STRING_STATE_PAUSE);
                    break;
                }

                case MSG_ACTION_STOP:{
                    mCP.stop(mRenderer);
                    retBoolean = confirmRendererForState(mRenderer, RMP_STRING_STATE_STOP);
                    break;
                }

                case MSG_ACTION_SEEK: {
                    // The renderer expects the H:MM:SS.mmm form, so the millisecond target is
                    // formatted first.
                    retBoolean = mCP.seek(mRenderer, milisecondToTime(value));
                    break;
                }

                case MSG_ACTION_GETVOLUME: {
                    retString = mCP.getVolume(mRenderer);
                    break;
                }

                case MSG_ACTION_SETVOLUME: {
                    retBoolean = mCP.setVolume(mRenderer,value);
                    break;
                }

                case MSG_ACTION_GETMUTE:{
                    retString = mCP.getMute(mRenderer);
                    break;
                }

                case MSG_ACTION_GETTRANSPORTINFO: {
                    retString = mCP.getTransportState(mRenderer);
                    break;
                }
                case MSG_ACTION_DIRECT_PLAY: {
                    // Waits in 500 ms steps until the UI thread has stored the resolved URL; this
                    // message is sent only after that, so the loop normally exits at once.
                    while(mCurrVideoItem.getUrl() == null){
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if(mCurrVideoItem.getUrl() != null){
                        mCP.play(mRenderer,mCurrVideoItem);
                    }

                    // Starts the media, waits up to 30 s for PLAYING, then pauses so it stays at
                    // the start until start() is called. The duration read here becomes msg.obj
                    // for the UI side, and only the wait result decides success.
                    retBoolean = waitRendererForState(mRenderer,RMP_STRING_STATE_PLAY,30*1000);
                    mCP.pause(mRenderer);
                    retString = mCP.getMediaDuration(mRenderer);

                    int startPos = msg.arg1;
                    // A start position of 0 needs no seek; otherwise the saved watched time is
                    // applied.
                    if(startPos != 0){
                        mCP.seek(mRenderer, milisecondToTime(value));
                    }
                    break;
                }

                case MSG_ACTION_GETPOSITIONINFO: {
                    retString = mCP.getPositionInfo(mRenderer);
                    break;
                }
                case MSG_ACTION_GETMEDIADURATION: {
                    retString = mCP.getMediaDuration(mRenderer);
                    break;
                }
                case MSG_ACTION_SETMUTE: {
                    retBoolean = mCP.setMute(mRenderer,Integer.toString(value));
                    break;
                }
                case MSG_ACTION_GETVOLUMEDBRANGE:{
                    retString = mCP.getVolumeDbRange(mRenderer);
                    break;
                }

                case MSG_ACTION_GETDEVICECAPABILITIES: {
                    retString = mCP.getDeviceCapability(mRenderer);
                    break;
                }

                case MSG_ACTION_GETPROTOCOLINFO: {
                    retString = mCP.getProtocolInfo(mRenderer);
                    break;
                }
                case MSG_ACTION_SUBSCRIBE: {
                    // Subscription targets the AVTransport service looked up by its standard
                    // service type.
                    retBoolean = mCP.subscribe(mRenderer.getService("urn:schemas-upnp-org:service:AVTransport:1"));
                    break;
                }
                case MSG_ACTION_UNSUBSCRIBE: {
                    retBoolean = mCP.unsubscribe(mRenderer.getService("urn:schemas-upnp-org:service:AVTransport:1"));
                    break;
                }

                default: {
                    break;
                }
            }

            QQLiveLog.d(TAG, "render handler: action= " +stringForMsg(msg.what) + "; retBoolean = " + retBoolean +";retString = " + retString);
            if(needMoreProcess) {
                // Every action posts a result, including those with no case on the UI side, where
                // the message is dropped.
                int resultCode = retBoolean? SUCCESS: FAILED;
                dispatchActionResult(msg.what,resultCode,retString);
            }
        }
    }

    /**
     * The UI handler is a field initializer, so it already exists when the first mute query below
     * sends its result back. The renderer handler uses the supplied thread's looper, which must
     * already be running.
     */
    public RemotePlayer(Context context,MediaController controller,Device renderer,HandlerThread backThread){
        mCP = controller;
        mRenderer = renderer;
        mContext  = context;

        mBackThread = backThread;
        mPlayerState = RemotePlayerState.INITIALIZING;
        mRendererHandler = new RemoteHandler(mBackThread.getLooper());

        mRendererHandler.sendEmptyMessage(MSG_ACTION_GETMUTE);

    }

    /**
     * Formats milliseconds as H:MM:SS.mmm; for example 3723456 gives unit 3723, second 3, minute
     * 2, hour 1 and "1:02:03.456".
     */
    private String milisecondToTime(int ms) {
        int unit = ms/1000;

        int second  = unit % 60;
        int minute  = (unit/60) % 60;
        int hour    = unit/3600;

        int mils = ms % 1000;

        return String.format("%d:%02d:%02d.%03d",hour,minute,second,mils).toString();
    }

    /**
     * Parses H:MM:SS or H:MM:SS.mmm into milliseconds, returning 0 for null, for input shorter
     * than 7 characters, for fewer than three fields or for a number that won't parse. For
     * "01:02:03.456": second "03", fraction "456", giving (3600+120+3)*1000+456 = 3723456.
     */
    private int timeToMiliSecond(String time) {

        int ret = 0;

        if(time == null || time.length() < 7) {
            return ret;
        }

        int miliSecond = 0;
        String[] arr = time.split(":");

        if(arr.length < 3) {
            return ret;
        }

        try{
            int hour = Integer.parseInt(arr[0]);
            int minute = Integer.parseInt(arr[1]);

            int second = 0;
            // Longer seconds fields are read as two digits, then everything after the separator at
            // index 2.
            if(arr[2].length() <= 2) {
                second = Integer.parseInt(arr[2]);
            }else {
                second = Integer.parseInt(arr[2].substring(0,2));
                miliSecond = Integer.parseInt(arr[2].substring(3));
            }

            ret = ((hour*60*60 + minute*60 + second)*1000) + miliSecond;

        }catch(NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void handleMuteState(String muteState) {
        // The renderer reports mute as "1"; any other reply, null included, counts as unmuted.
        if("1".equals(muteState)) {
            mMuteEnable = true;
        }else{
            mMuteEnable = false;
        }
    }

    private void handleMediaDuration(String duration) {
        int time = timeToMiliSecond(duration);
        // A parse result of 0 can't be told apart from a failure, so it is stored as unknown and
        // getDuration may query again.
        if(time == 0){
            QQLiveLog.d(TAG,"handleMediaDuration error!!, time = 0");
            mMediaDuration = -1; // reset the duration value, avoid the incorrect value.
        }else{
            mMediaDuration = time;
        }
    }

    /**
     * Drives the position poll: each GETPOSITIONINFO result lands here and schedules the next one
     * a second later while the state is PLAYING, so leaving PLAYING or clearing the handler ends
     * the loop.
     */
    private void handlePositionChange(int ms) {
        if (mPlayStateListen != null) {
            mPlayStateListen.onProgressChanged(this, ms);
        }

        if (mRendererHandler != null && isPlaying()) {
            mRendererHandler.sendEmptyMessageDelayed(MSG_ACTION_GETPOSITIONINFO, DEFAUL_POS_UPDATE_TIME);
        }
    }

    /**
     * Maps renderer transport strings to player states; TRANSITIONING and any unknown string leave
     * the state unchanged.
     */
    private void handleTransportState(String state) {
        if(state != null ) {
            RemotePlayerState playerState = null;
            if(state.equals(RMP_STRING_STATE_PLAY)){
                playerState = RemotePlayerState.PLAYING;
            }else if (state.equals(RMP_STRING_STATE_STOP)) {
                playerState = RemotePlayerState.STOP;
            }else if (state.equals(RMP_STRING_STATE_PAUSE)) {
                playerState = RemotePlayerState.PAUSED;
            }else if (state.equals(RMP_STRING_STATE_TRANSITIONING)) {

            }

            if(playerState != null){
                changeState(playerState);
            }
        }

    }

    /**
     * Only acts in INITIALIZING, so calling it again after preparation begins does not start a
     * second lookup.
     */
    public void prepareAsync() {
        if(mPlayerState == RemotePlayerState.INITIALIZING){
            changeState(RemotePlayerState.PREPARING);


            if(mCurrVideoItem.getUrl() == null) {
                fetchRedirectMediaUrl(mVideoUrl);
            }

        }
    }

    /**
     * Right away reports INITIALIZING to the current state so a newly attached listener learns the
     * state without waiting for the next transition.
     */
    public void setRemoteMediaController(OnPlayerStateListener listener){
        mPlayStateListen = listener;
        if(mPlayStateListen != null)
            mPlayStateListen.onPlayerStateChanged(this, RemotePlayerState.INITIALIZING, mPlayerState);
    }

    //call in ui thread.
    private void handleGetProtocolInfo(String protocol) {

        // Reduces a protocol list such as "http-get:*:video/mp4:*,http-get:*:video/x-flv:*" to
        // MIME types ("video/mp4", "video/x-flv"). An entry without the http-get prefix keeps its
        // first field, for example "rtsp-rtp-udp".
        if (protocol != null) {
            Set<String> protocolSet = new HashSet<String>();
            String[] arr = protocol.split(",");
            for (int i = 0; i < arr.length; i++) {
                String subProtocol = arr[i].replace("http-get:*:", "");
                if(subProtocol != null)
                {

                    int end = subProtocol.indexOf(":");
                    if(end > 0)
                    {
                        subProtocol = subProtocol.substring(0, end);
                        protocolSet.add(subProtocol);
                    }
                }
            }

            // The list is stored only when the renderer does not list video/mp4; it is joined with
            // a trailing comma in HashSet order, which is unspecified.
            if (!protocolSet.contains("video/mp4") && !protocolSet.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (Iterator<String> i = protocolSet.iterator(); i.hasNext(); ) {
                    String temp = i.next();
                    sb.append(temp + ",");
                }
                mSupportProtocol = sb.toString();
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the player and runs every state update on that thread.
     */
    private Handler mUIThreadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int action = msg.arg1;
            int retVal = msg.arg2;

            switch (action) {
                case MSG_ACTION_SETAVTRANSPORTURI: {
                    changeState(RemotePlayerState.PREPARED);
                    break;
                }

                case MSG_ACTION_DIRECT_PLAY: {
                    if (retVal == SUCCESS) {
                        // Direct play ends with a seek to the start position, so the cached
                        // position is set to it without asking the renderer.
                        mCurrPos = mStartPos;
                        handleMediaDuration((String) msg.obj);
                        // Mute is read again after playback starts, since the renderer's mute
                        // state may differ once media is loaded.
                        mRendererHandler.sendEmptyMessage(MSG_ACTION_GETMUTE);
                        changeState(RemotePlayerState.PREPARED);
                    }else{
                        if(mPlayStateListen != null)
                            mPlayStateListen.onError(RemotePlayer.this, IRemoteMediaPlayer.RMP_ERROR_TIMEOUT);
                    }
                    break;
                }

                case MSG_ACTION_GETTRANSPORTINFO:{
                    handleTransportState((String) msg.obj);
                    break;
                }

                case MSG_ACTION_GETMEDIADURATION: {
                    handleMediaDuration((String) msg.obj);
                    break;
                }

                case MSG_ACTION_GETPOSITIONINFO: {
                    mCurrPos = timeToMiliSecond((String)msg.obj);
                    handlePositionChange(mCurrPos);
                    break;
                }

                case MSG_ACTION_GETMUTE: {
                    handleMuteState((String) msg.obj);
                    break;
                }

                case MSG_ACTION_PLAY: {
                    if(retVal == SUCCESS){
                        handleTransportState(RMP_STRING_STATE_PLAY);
                    }else{
                        if(mPlayStateListen != null)
                            mPlayStateListen.onError(RemotePlayer.this, IRemoteMediaPlayer.RMP_ERROR_TIMEOUT);
                    }
                    break;
                }
                case MSG_ACTION_STOP: {
                    if (retVal == SUCCESS) {
                        handleTransportState(RMP_STRING_STATE_STOP);
                    }
                    // Clearing the handler makes handlePositionChange stop scheduling polls after
                    // a stop.
                    mRendererHandler = null;
                    break;
                }
                case MSG_ACTION_PAUSE: {
                    if (retVal == SUCCESS) {
                        handleTransportState(RMP_STRING_STATE_PAUSE);
                    }
                    break;
                }
                case MSG_ACTION_SEEK: {
                    // seekTo stored the target in mStartPos; on failure the old position is
                    // reported again, and either way polling restarts if playing.
                    if(retVal == SUCCESS)
                        mCurrPos = mStartPos;  //set the new seek position.
                    handlePositionChange(mCurrPos);
                    break;
                }

                case MSG_ACTION_GETPROTOCOLINFO: {
                    handleGetProtocolInfo((String)msg.obj);
                    break;
                }

                default: {
                    break;
                }
            }
        }
    };

    /**
     * Resolves the playable URL on the background thread. The GET is sent with redirects disabled
     * so the Location header can be read instead of followed, and the result goes back to the UI
     * thread. There the URL is stored in the item and direct play is queued, or a timeout error is
     * reported if no target was found or the request threw an IOException.
     */
    private void fetchRedirectMediaUrl(final String videoUrl) {
        mRendererHandler.post(new Runnable(){

            @Override
            public void run() {
                // Checked again on the background thread so a lookup queued twice does nothing
                // once a URL is in place.
                if(mCurrVideoItem.getUrl() == null) {

                    try {
                        String targetUrl = null;
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        HttpGet httpGet = new HttpGet(videoUrl);

                        // isRedirectRequested returning false keeps the client from following the
                        // redirect, leaving the 3xx response and its Location header for the code
                        // below.
                        httpClient.setRedirectHandler(new RedirectHandler() {
                            @Override
                            public URI getLocationURI(HttpResponse httpResponse, HttpContext httpContext) throws ProtocolException {
                                httpResponse.getStatusLine().getStatusCode();

                                return null;
                            }
                            @Override
                            public boolean isRedirectRequested(HttpResponse httpResponse, HttpContext httpContext) {
                                return false;
                            }
                        });

                        HttpResponse response = httpClient.execute(httpGet);

                        StatusLine sl = response.getStatusLine();
                        int statusCode = sl.getStatusCode();

                        if(statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY ||
                                statusCode == HttpStatus.SC_SEE_OTHER || statusCode == HttpStatus.SC_TEMPORARY_REDIRECT ) {
                            Header header = response.getFirstHeader("Location"); // 跳转的目标地址是在 HTTP-HEAD 中的
                            if (header != null) {
                                targetUrl = header.getValue();

                            }
                        }

                        String strUri = "";
                        Header[] header = response.getAllHeaders();
                        header[0].toString();

                        HashMap<String, String> hm = new HashMap<String, String>();
                        for(int i=0; i<header.length; i++)
                        {
                            hm.put(header[i].getName(), header[i].getValue());

                            strUri += header[i].getName() + ":" + header[i].getValue();
                            strUri += "\n";
                        }

                        // Read again for any status, so a Location header is used even when the
                        // response is not one of the redirect codes above.
                        Header redirectHeader = response.getFirstHeader("Location"); // 跳转的目标地址是在 HTTP-HEAD 中的
                        if (redirectHeader != null) {
                            targetUrl = redirectHeader.getValue();
                        }
                        // The client is created per lookup, so its connections are shut down here
                        // once the headers have been read.
                        httpClient.getConnectionManager().shutdown();

                        if (targetUrl != null) {
                            // Ampersands become &amp;, the XML escape, before the URL is stored in
                            // the item.
                            targetUrl = targetUrl.replaceAll("&", "&amp;");
                        }
                        final String tragetUrlFinal = targetUrl;
                        mUIThreadHandler.post( new Runnable(){
                            @Override
                            public void run() {
                                // The item is always given a video/mp4 http-get resource, whatever
                                // the server returned.
                                String mimeType = "video/mp4";
                                String protocol = "http-get:*:" + mimeType + ":*";

                                QQLiveLog.d(TAG, "fetchRedirectMediaUrl: targetUrl: " + tragetUrlFinal);
                                if (tragetUrlFinal == null) {
                                    if(mPlayStateListen != null)
                                        mPlayStateListen.onError(RemotePlayer.this, IRemoteMediaPlayer.RMP_ERROR_TIMEOUT);
                                    return;
                                }

                                mCurrVideoItem.setUrl(tragetUrlFinal);
                                mCurrVideoItem.setResource(tragetUrlFinal, protocol);
                                Message msg = mRendererHandler.obtainMessage(MSG_ACTION_DIRECT_PLAY);
                                // The start position travels in arg1 so the background handler can
                                // seek after the media has started.
                                msg.arg1 = mStartPos;
                                mRendererHandler.sendMessage(msg);

                                Statistic.getInstance(mContext).APP_PlayInDlnaDevice(mEpisodeId);


                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        mUIThreadHandler.post(new Runnable(){
                            @Override
                            public void run() {
                                if(mPlayStateListen != null)
                                    mPlayStateListen.onError(RemotePlayer.this, IRemoteMediaPlayer.RMP_ERROR_TIMEOUT);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Notifies only on a real change, so repeated results with the same state don't reach the
     * listener twice.
     */
    private void changeState(RemotePlayerState state) {
        if(mPlayerState != state) {
            RemotePlayerState oldState = mPlayerState;
            mPlayerState = state;
            if(mPlayStateListen != null)
                mPlayStateListen.onPlayerStateChanged(RemotePlayer.this, oldState, mPlayerState);
        }
    }

    /**
     * Uses the first video URL of the playing series and the watched time as start position; it
     * then builds a fresh item with a cleared URL, so the redirect lookup has to run again before
     * playback.
     */
    public void setVideoInfo(VideoInfo.PlayTargetInfo video){
        if(mCurrVideoItem != null) {
            mCurrVideoItem = null;
        }
        SeriesInfo series = video.getPlayingSeries();
        String videoName = video.getTarget().getVideoName();
        mVideoUrl = series.getVideoUrl(0);
        mEpisodeId = series.getEpisodeId();

        mMediaDuration = -1;
        mCurrPos = 0;
        mStartPos = video.getWatchedTime();

        mCurrVideoItem = new UrlItemNode();
        mCurrVideoItem.setTitle(videoName);
        mCurrVideoItem.setUPnPClass("object.item.videoItem.movie");
        mCurrVideoItem.setID(videoName);

        prepareAsync();
    }

    /// [  implement IRemoteMediaPlayer interface]
    @Override
    public RemotePlayerState getPlayerState() {
        return mPlayerState;
    }

    @Override
    public void start() {
        // already get the redirect url by fetchRedirectMediaUrl<>
        if(mCurrVideoItem.getUrl() == null) {
            QQLiveLog.d(TAG, "start: error!! videoItem url is null.");
            fetchRedirectMediaUrl(mVideoUrl);
        }

        // The PLAY message is queued behind any lookup posted just above on the same looper, and
        // the first position poll is scheduled a second later.
        mRendererHandler.sendEmptyMessage(MSG_ACTION_PLAY);

        mRendererHandler.sendEmptyMessageDelayed(MSG_ACTION_GETPOSITIONINFO, DEFAUL_POS_UPDATE_TIME);
    }

    @Override
    public void pause() {
        // Pending position polls are dropped before pausing, and the last known position is kept
        // as the point to continue from.
        mRendererHandler.removeMessages(MSG_ACTION_GETPOSITIONINFO);
        mRendererHandler.sendEmptyMessage(MSG_ACTION_PAUSE);
        mStartPos = mCurrPos;
    }

    @Override
    public void stop() {
        mRendererHandler.removeMessages(MSG_ACTION_GETPOSITIONINFO);

        mRendererHandler.sendEmptyMessage(MSG_ACTION_STOP);
    }

    @Override
    public int getDuration() {
        // When the duration is still unknown during playback, it is fetched synchronously on the
        // calling thread, which blocks on the renderer.
        if(mMediaDuration == -1 && (mPlayerState == RemotePlayerState.PLAYING || mPlayerState == RemotePlayerState.PAUSED)){
            QQLiveLog.d(TAG,"getDuration: error!! mMediaDuration is invaliad.");
            String time = mCP.getMediaDuration(mRenderer);
            int duration = timeToMiliSecond(time);
            if(duration != 0) {
                mMediaDuration = duration;
            }
        }

        return mMediaDuration;
    }

    @Override
    public int getCurrentPosition() {
        return mCurrPos;
    }

    @Override
    public void seekTo(int pos) {
        // Seeks are sent only once the media is loaded; while PREPARING the target is just stored
        // and applied by direct play.
        if(mPlayerState == RemotePlayerState.PLAYING || mPlayerState == RemotePlayerState.PAUSED
                || mPlayerState == RemotePlayerState.PREPARED) {
            mRendererHandler.removeMessages(MSG_ACTION_GETPOSITIONINFO);
            mStartPos = pos;
            Message msg = mRendererHandler.obtainMessage(MSG_ACTION_SEEK);
            msg.arg1 = pos;
            mRendererHandler.sendMessage(msg);
        }else if (mPlayerState == RemotePlayerState.PREPARING) {
            mStartPos = pos;
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayerState == RemotePlayerState.PLAYING;
    }

    @Override
    public int getBufferPercentage() {
        return 0;   // remotePlayer not support this api.
    }

    @Override
    public void setMute(boolean bMute) {
        // The local flag changes before the renderer replies and has no UI-side handling, so it
        // stays as set even if the renderer rejects the change.
        if(bMute != mMuteEnable){
            mMuteEnable = bMute;
            Message msg =  mRendererHandler.obtainMessage(MSG_ACTION_SETMUTE);
            msg.arg1 = bMute? 1: 0;
            mRendererHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean getMute() {
        return mMuteEnable;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
