/*
 * Drives a UPnP AV media renderer as a remote video player. Control calls such as start, pause,
 * stop, seekTo and setMute queue action codes on mRendererHandler, which runs on the
 * caller-supplied background HandlerThread. RemoteHandler makes the blocking MediaController calls
 * there and posts each outcome to mUIThreadHandler. That handler updates the cached state fields,
 * notifies the OnPlayerStateListener and may queue follow-up actions. setVideoInfo must run before
 * prepareAsync or start, because it creates mCurrVideoItem. The media URL is the Location header
 * of a non-followed HTTP GET, and playback position is polled from the renderer every second while
 * PLAYING.
 */
package com.tencent.qqlive.api;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lib.tencent.qqlivehd.json.JSONUtils;
import lib.tencent.utils.L;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.server.object.item.UrlItemNode;

public class RemotePlayer implements IRemoteMediaPlayer.RemoteMediaPlayerControl{
	private static final String TAG ="RemotePlayer";
	
	/**
	 * TransportState strings as returned by MediaController.getTransportState.
	 * handleTransportState maps three of them to player states; TRANSITIONING maps to none.
	 */
	private static final String RMP_STRING_STATE_TRANSITIONING ="TRANSITIONING";
	private static final String RMP_STRING_STATE_PLAY ="PLAYING";
	private static final String RMP_STRING_STATE_PAUSE ="PAUSED_PLAYBACK";
	private static final String RMP_STRING_STATE_STOP ="STOPPED";
	
	/**
	 * Carried in arg2 of result messages so the UI handler can tell whether a renderer action
	 * succeeded.
	 */
	private static final int SUCCESS = 1;
    private static final int FAILED = 0;
	
	/**
	 * Each code is used twice: as msg.what for the background RemoteHandler, and as msg.arg1 of
	 * the MSG_RENDERER_ACTION_FINISHED result on the UI handler.
	 */
	private static final int MSG_ACTION_SETAVTRANSPORTURI			=1	;
	private static final int MSG_ACTION_PLAY 						=2	;
	private static final int MSG_ACTION_PAUSE						=3	;
	private static final int MSG_ACTION_STOP 						=4	;
	private static final int MSG_ACTION_SEEK 						=5	;
	private static final int MSG_ACTION_GETVOLUME 					=6	;
	private static final int MSG_ACTION_SETVOLUME 					=7	;
	private static final int MSG_ACTION_GETMUTE						=8	;
	private static final int MSG_ACTION_DIRECT_PLAY					=9	;
	private static final int MSG_ACTION_GETTRANSPORTINFO			=10	;
	private static final int MSG_ACTION_GETPOSITIONINFO				=11	;
	private static final int MSG_ACTION_GETMEDIADURATION			=12	;	
	private static final int MSG_ACTION_SETMUTE						=13	;
	private static final int MSG_ACTION_GETVOLUMEDBRANGE			=14	;
	private static final int MSG_ACTION_GETDEVICECAPABILITIES		=15	;
	
	private static final int MSG_ACTION_GETPROTOCOLINFO				=16	;
	private static final int MSG_ACTION_SUBSCRIBE					=17	;
	private static final int MSG_ACTION_UNSUBSCRIBE					=18	;		

	/**
	 * The only what value sent to mUIThreadHandler by dispatchActionResult; that handler switches
	 * on arg1, not on this.
	 */
	private static final int MSG_RENDERER_ACTION_FINISHED			=19	;
	
	/**
	 * Delay in milliseconds between position polls while playing.
	 */
	private static final long DEFAUL_POS_UPDATE_TIME = 1000;
	
	private Handler mRendererHandler;
	private HandlerThread mBackThread;
	private MediaController mCP;
	private Device mRenderer;
	private UrlItemNode mCurrVideoItem;
	
	private IRemoteMediaPlayer.RemotePlayerState mPlayerState;
	private IRemoteMediaPlayer.OnPlayerStateListener mPlayStateListen;
	private String mVideoUrl;
	private boolean mMuteEnable;
	/**
	 * Milliseconds; -1 means unknown, which lets getDuration query the renderer again later.
	 */
	private int mMediaDuration;
	private int mCurrPos;
	/**
	 * Milliseconds to start or resume from. seekTo sets it, and it is adopted as mCurrPos when a
	 * SEEK or DIRECT_PLAY succeeds.
	 */
	private int mStartPos;
	/**
	 * Comma-terminated MIME list, set by handleGetProtocolInfo only when the renderer does not
	 * list video/mp4.
	 */
	private String mSupportProtocol;
	private Context mContext;

	
    /**
     * Blocks the calling thread, polling the renderer's transport state every 500 ms for ms/500+1
     * attempts and sleeping after each miss. For example, ms=20000 gives 41 polls, about 20.5 s at
     * most, and ms=0 gives one poll followed by a 500 ms sleep on a miss. An interrupt is logged
     * and polling continues. Because it sleeps, it is only called from RemoteHandler on the
     * background thread.
     */
    boolean waitRendererForState(Device renderer, String state,int ms) {
    	int count = (ms/500)+1;
    	String playerState=null;
    	boolean bSuccess = false;
    	
    	while(count>0){
    		playerState=mCP.getTransportState(renderer);
    		if(state.equals(playerState)){
    			bSuccess = true;
    			break;
    		}
    		try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		count--;
    	}
    	
    	L.E(TAG, "waitRendererForState: playerState="+playerState+";state="+state+";count="+(count-1));
        return bSuccess;
    }

    /**
     * Confirms a specific state by polling the renderer once
     */
    private boolean confirmRendererForState(Device renderer, String state) {
    	return waitRendererForState(renderer, state, 0);
    }
    
    /**
     * Log-only names; codes without a case are printed as their number.
     */
    private String stringForMsg(int msg){
    	String msgStr;
    	
		switch(msg){
		case MSG_ACTION_SETAVTRANSPORTURI:		msgStr="MSG_ACTION_SETAVTRANSPORTURI"		;break;
		case MSG_ACTION_PLAY:					msgStr="MSG_ACTION_PLAY"					;break;
		case MSG_ACTION_PAUSE:					msgStr="MSG_ACTION_PAUSE"					;break;
		case MSG_ACTION_STOP:					msgStr="MSG_ACTION_STOP"					;break;
		case MSG_ACTION_SEEK:					msgStr="MSG_ACTION_SEEK"					;break;
		case MSG_ACTION_DIRECT_PLAY:			msgStr="MSG_ACTION_DIRECT_PLAY"				;break;
		case MSG_ACTION_GETTRANSPORTINFO:		msgStr="MSG_ACTION_GETTRANSPORTINFO"		;break;
		case MSG_ACTION_GETPOSITIONINFO:		msgStr="MSG_ACTION_GETPOSITIONINFO"			;break;
		case MSG_ACTION_GETMEDIADURATION:		msgStr="MSG_ACTION_GETMEDIADURATION"		;break;
		default: 				msgStr=Integer.toString(msg)			                    ;break;
		}
		
		return msgStr;
    }
    
    
    /**
     * Packs the action code into arg1, SUCCESS or FAILED into arg2 and the renderer's string reply
     * into obj, then queues it for mUIThreadHandler.
     */
    private void dispatchActionResult(int action, int retVal,String retString){
    	Message msg = mUIThreadHandler.obtainMessage(MSG_RENDERER_ACTION_FINISHED);
		msg.arg1=action;
		msg.arg2 = retVal;
    	msg.obj=retString;
    	mUIThreadHandler.sendMessage( msg);
    }
    
    /**
     * Handles one message at a time on the background Looper, so a long PLAY or DIRECT_PLAY wait
     * delays every queued action behind it, position polls included.
     */
    private class RemoteHandler extends Handler {
    	public RemoteHandler(Looper looper) {
    		super(looper);
    	}
    	
    	@Override
    	public void handleMessage(Message msg){
    		int action = msg.what;
    		boolean retBoolean = false;
    		// Stays true, so every message ends with a result posted to the UI handler, including
    		// codes with no case here.
    		boolean needMoreProcess = true;
    		String retString = null;
    		// Per-action parameter: milliseconds for SEEK, the level for SETVOLUME, 1 or 0 for
    		// SETMUTE, and the start position for DIRECT_PLAY.
    		int value = msg.arg1;
    		
    		switch(action){
    		case MSG_ACTION_SETAVTRANSPORTURI: 
    			// Without a URL, nothing is sent and the result is FAILED. The UI handler still
    			// moves to PREPARED, since it ignores arg2 for this action.
    			if(mCurrVideoItem.getUrl()!= null){
    				retBoolean = mCP.setAVTransportURI(mRenderer, mCurrVideoItem);
    			}		
    			break;
			case MSG_ACTION_GETTRANSPORTINFO: //value=0, retBoolean=false
				retString = mCP.getTransportState(mRenderer);
				break;
			case MSG_ACTION_GETPOSITIONINFO: //value=0, retBoolean=false
				retString = mCP.getPositionInfo(mRenderer);
				break;
			case MSG_ACTION_GETMEDIADURATION: //value=0, retBoolean=false
				retString = mCP.getMediaDuration(mRenderer);
				break;
			case MSG_ACTION_STOP: //value=0, retString=null
				mCP.stop(mRenderer);
				// A single poll, so a renderer still changing state reports FAILED. The UI handler
				// clears pending position polls either way.
				retBoolean = confirmRendererForState(mRenderer, RMP_STRING_STATE_STOP);
				break;
			case MSG_ACTION_SEEK: //value=milisecond, retString=null
				// The renderer expects H:MM:SS.mmm, which milisecondToTime produces.
				retBoolean = mCP.seek(mRenderer, milisecondToTime(value));
				break;
			case MSG_ACTION_GETVOLUME: //value=0, retBoolean=false
				retString = mCP.getVolume(mRenderer);
				break;
			case MSG_ACTION_GETMUTE:  //value=0, retBoolean=false
				retString = mCP.getMute(mRenderer);
				break;
			case MSG_ACTION_SETVOLUME:  //value=volume, retString=null
				retBoolean = mCP.setVolume(mRenderer, value);
				break;
			case MSG_ACTION_GETVOLUMEDBRANGE: //value=0, retBoolean=false
				retString = mCP.getVolumeDbRange(mRenderer);
				break;
			case MSG_ACTION_SETMUTE: //value=1/0, retString=null
				// The renderer receives the flag as the string "1" or "0".
				retBoolean = mCP.setMute(mRenderer, Integer.toString(value));
				break;
			// play() has no return check; success means the renderer reported PLAYING within about
			// 20.5 s, or at one last poll after that wait.
			case MSG_ACTION_PLAY: //value=0, retString=null
				mCP.play(mRenderer);
				retBoolean = waitRendererForState(mRenderer,RMP_STRING_STATE_PLAY , 20000);
				if(!retBoolean){
					retBoolean = confirmRendererForState(mRenderer, RMP_STRING_STATE_PLAY);
				}
				break;
			case MSG_ACTION_DIRECT_PLAY: //value=start position, retString=duration
				// fetchRedirectMediaUrl queues this only after its UI-thread callback has stored a
				// URL, so the 500 ms wait below normally ends at once.
				while(mCurrVideoItem.getUrl() == null){
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if(mCurrVideoItem.getUrl()!=null){
					mCP.play(mRenderer, mCurrVideoItem);
				}
				// Success here means only that PLAYING was seen within about 30.5 s (61 polls).
				// The renderer is then paused whatever the outcome, so the item sits ready, and
				// the seek result below is not checked.
				retBoolean = waitRendererForState(mRenderer,RMP_STRING_STATE_PLAY , 30000);
				mCP.pause(mRenderer);

				retString = mCP.getMediaDuration(mRenderer);
				int startPos = msg.arg1;
				if(startPos != 0){
					// value and startPos both hold msg.arg1, so this seeks to the requested start
					// offset.
					mCP.seek(mRenderer,milisecondToTime(value));
				}
				break;
			case MSG_ACTION_PAUSE://value=0, retString=null
				mCP.pause(mRenderer);
				retBoolean = confirmRendererForState(mRenderer, RMP_STRING_STATE_PAUSE);
				break;
			case MSG_ACTION_SUBSCRIBE: //value=0, retString=null
				// Subscribes to or unsubscribes from events of the renderer's AVTransport service.
				retBoolean = mCP.subscribe(mRenderer.getService("urn:schemas-upnp-org:service:AVTransport:1"));
				break;
			case MSG_ACTION_UNSUBSCRIBE: //value=0, retString=null
				retBoolean = mCP.unsubscribe(mRenderer.getService("urn:schemas-upnp-org:service:AVTransport:1"));
				break;
			case MSG_ACTION_GETPROTOCOLINFO: //value=0, retBoolean=false
				retString = mCP.getProtocolInfo(mRenderer);
				break;
			case MSG_ACTION_GETDEVICECAPABILITIES: //value=0, retBoolean=false
				retString = mCP.getDeviceCapability(mRenderer);
				break;
    		}		
    		
    		L.E(TAG, "render handler: action= " + stringForMsg(msg.what) + "; retBoolean = " + retBoolean+";retString = "+retString);
    		
    		if(needMoreProcess){
				// Getter actions never set retBoolean, so they always report FAILED; the UI
				// handler does not check arg2 for them.
				int retValue = retBoolean?SUCCESS:FAILED;   			
    			dispatchActionResult(msg.what, retValue,retString);
    		}		
    	}
    }

    /**
     * Splits milliseconds into fields with integer division. For example, 3723456 gives second
     * 3723%60=3, minute (3723/60)%60=2, hour 1 and mili 456, which formats as "1:02:03.456". Hours
     * are not padded and have no upper limit.
     */
    private String milisecondToTime(int time){  	
    	int second = time/1000;
    	int minute;
    	int mili;
    	int hour;
    	
    	second%=60;
    	minute = (time/1000/60)%60;
    	hour = time/1000/60/60;
    	mili = time%1000;
    	
    	return String.format("%d:%02d:%02d.%03d", hour,minute,second,mili).toString();
    }
    
	/**
	 * Parses H:MM:SS or H:MM:SS.fff into milliseconds. Input that is null, shorter than 7
	 * characters, has fewer than three colon fields or fails any parse returns 0, because ret is
	 * assigned only after every field parses. A seconds field longer than two characters is read
	 * as two digits plus the text from index 3 on, skipping the separator. For example,
	 * "0:01:05.250" gives 65*1000+250=65250. A real zero time cannot be told apart from failure.
	 */
	private int timeToMiliSecond(String time){
		int ret = 0;
		int miliSecond = 0;
		int second = 0;
		int minute = 0;
		int hour = 0;
		
		if(time !=null && time.length()>=7){
			String[] arr=time.split(":");
			
			if(arr.length >= 3){
				try{
					hour  = Integer.parseInt(arr[0]);
					minute = Integer.parseInt(arr[1]);
					if(arr[2].length() <=2){
						second = Integer.parseInt(arr[2]);
					}else{
						second = Integer.parseInt(arr[2].substring(0, 2));
						miliSecond = Integer.parseInt(arr[2].substring(3));
					}
					
					ret = (((hour*60*60+minute*60+second))*1000+miliSecond);
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				
			}
		}
		
		return ret;
	}
	
	/**
	 * Only the exact string "1" means muted; null or any other reply clears the flag.
	 */
	private void handleMuteState(String muteState){
		if("1".equals(muteState)){
			mMuteEnable = true;
		}else{
			mMuteEnable =false;
		}
	}

	/**
	 * A 0 from the parser, whether from failure or a zero-length reply, is stored as -1 so the
	 * duration is still treated as unknown.
	 */
	private void handleMediaDuration(String duration){
		int time =  timeToMiliSecond(duration);
		
		if(time ==0){
			L.E(TAG, "handleMediaDuration error!!, time = 0" );
			mMediaDuration = -1;
		}else{
			mMediaDuration = time;
		}
	}

	/**
	 * Notifies the listener, then queues the next GETPOSITIONINFO only while PLAYING. Each poll
	 * result lands back here, so the one-second loop keeps itself going and ends on its own once
	 * the state leaves PLAYING.
	 */
	private void handlePositionChange(int time){
		if(mPlayStateListen !=null){
			mPlayStateListen.onProgressChanged(this, time);
		}
		
		if(mRendererHandler != null){
			if(isPlaying()){
				mRendererHandler.sendEmptyMessageDelayed(MSG_ACTION_GETPOSITIONINFO, DEFAUL_POS_UPDATE_TIME);
			}
		}
	}	
	
	/**
	 * A null reply, TRANSITIONING or an unrecognised string leaves the state unchanged.
	 */
	private void handleTransportState(String transportState){
		if(transportState != null){
			IRemoteMediaPlayer.RemotePlayerState newState = null;
			
			if(transportState.equals(RMP_STRING_STATE_PLAY)){
				newState = IRemoteMediaPlayer.RemotePlayerState.PLAYING;
			}else if(transportState.equals(RMP_STRING_STATE_STOP)){
				newState = IRemoteMediaPlayer.RemotePlayerState.STOP;
			}else if(transportState.equals(RMP_STRING_STATE_PAUSE)){
				newState = IRemoteMediaPlayer.RemotePlayerState.PAUSED;
			}else if(transportState.equals(RMP_STRING_STATE_TRANSITIONING)){
			}else{
			}
						
			if(newState!=null){
				changeState(newState);
			}	
		}
	}
	
	/**
	 * new Handler() binds to the Looper of the thread that constructs this object, so that thread
	 * needs a Looper. Being a field initializer, it exists before the constructor body queues the
	 * first GETMUTE, whose result is posted here.
	 */
	private Handler mUIThreadHandler= new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			int action = msg.arg1;
			int retVal = msg.arg2;
			
			switch(action){
			// Moves to PREPARED even when the URI was not set, since retVal is not checked here.
			case MSG_ACTION_SETAVTRANSPORTURI:
				changeState(IRemoteMediaPlayer.RemotePlayerState.PREPARED);
				break;
			case MSG_ACTION_GETVOLUMEDBRANGE:
				break;
			case MSG_ACTION_GETVOLUME:
				break;
			case MSG_ACTION_GETMUTE://obj="1" when muted
				handleMuteState((String)msg.obj);
				break;
			case MSG_ACTION_GETPOSITIONINFO: //obj=time
				// An unparseable reply gives position 0.
				mCurrPos = timeToMiliSecond((String)msg.obj);
				handlePositionChange(mCurrPos);
				break;			
			case MSG_ACTION_GETTRANSPORTINFO:	
				handleTransportState((String)msg.obj);
				break;
			case MSG_ACTION_PAUSE:
				if(retVal == SUCCESS){
					handleTransportState(RMP_STRING_STATE_PAUSE);
				}
				break;
			case MSG_ACTION_PLAY:
				if(retVal == SUCCESS){
					handleTransportState(RMP_STRING_STATE_PLAY);
				}else{
					if(mPlayStateListen !=null){
						// 3: play failed
						mPlayStateListen.onError(RemotePlayer.this, 3);
					}
				}
				break;
			case MSG_ACTION_STOP:
				if(retVal == SUCCESS){
					handleTransportState(RMP_STRING_STATE_STOP);
				}
				// Pending position polls are dropped; handlePositionChange reschedules only while
				// PLAYING.
				mRendererHandler.removeMessages(MSG_ACTION_GETPOSITIONINFO);
				break;
			case MSG_ACTION_SEEK:
				// seekTo stored the target in mStartPos, so a successful seek adopts it and a
				// failed one keeps the old position. Either call to handlePositionChange restarts
				// polling if the state is PLAYING.
				if(retVal ==SUCCESS){
					mCurrPos = mStartPos;					
				}		
				handlePositionChange(mCurrPos);
				break;
			case MSG_ACTION_DIRECT_PLAY:
				// The background step left the renderer paused at the start offset, so the player
				// becomes PREPARED with position and duration filled in. The mute flag is
				// refreshed from the renderer.
				if(retVal ==SUCCESS){
					mCurrPos = mStartPos;		
					handleMediaDuration((String)msg.obj);
					mRendererHandler.sendEmptyMessage(MSG_ACTION_GETMUTE);
					changeState(IRemoteMediaPlayer.RemotePlayerState.PREPARED);
				}else{
					if(mPlayStateListen !=null){
						// 3: play failed
						mPlayStateListen.onError(RemotePlayer.this, 3);
					}
				}
				break;
			case MSG_ACTION_GETMEDIADURATION:
				handleMediaDuration((String)msg.obj);
				break;
			case MSG_ACTION_GETPROTOCOLINFO:
				handleGetProtocolInfo((String)msg.obj);
				break;
			case MSG_ACTION_SETMUTE:
				break;
			default:
				break;
			}

		}	
	};
	
	/**
	 * Reads a comma-separated protocolInfo list, strips each "http-get:*:" prefix and keeps the
	 * text before the next colon as a MIME type. For example,
	 * "http-get:*:video/mp4:*,http-get:*:video/x-ms-wmv:*" yields {video/mp4, video/x-ms-wmv}. An
	 * entry without that prefix contributes its first field instead.
	 */
	private void handleGetProtocolInfo(String protocol){
		if(protocol !=null){
			Set<String> protocolSet = new HashSet<String>();
			
			String[] arr = protocol.split(",");
			for(int i = 0 ; i < arr.length ;i++){
				String subProtocol = arr[i].replace("http-get:*:", "");
				if(subProtocol != null){
					int end = subProtocol.indexOf(":");
					if(end > 0){
						protocolSet.add(subProtocol.substring(0, end));
					}			
				}
			}
			
			
			if(protocolSet.contains("video/mp4")){//do nothing
			}else{
				if(protocolSet.isEmpty()){//do nothing
				}else{
					// HashSet order is unspecified, so the list order can vary, and every entry,
					// including the last, ends with a comma.
					StringBuilder sb = new StringBuilder();
					Iterator<String> iterator = protocolSet.iterator();
					while(iterator.hasNext()){
						String mimeType = iterator.next();
						sb.append(mimeType+",");
					}
					mSupportProtocol = sb.toString();
				}
			}
		}
	}
		
	
	/**
	 * Runs on the background thread. It does nothing, and sends no callback, if the item already
	 * has a URL or videoUrl is null. The resolved URL is applied on the UI thread, which then
	 * queues the next renderer action.
	 */
	private void fetchRedirectMediaUrl(final String videoUrl){
		mRendererHandler.post(
				new Runnable(){				
					@Override
					public void run() {
						String targetUrl = null;
						if(mCurrVideoItem.getUrl() ==null && videoUrl != null){
							DefaultHttpClient httpClient = new DefaultHttpClient();  
							try {
								HttpGet httpGet = new HttpGet(videoUrl);  
								// Turning off redirect following keeps the 3xx response itself, so
								// its Location header can be read as the real media URL.
								httpClient.setRedirectHandler(new RedirectHandler(){
									@Override
									public URI getLocationURI(HttpResponse responese,
											HttpContext context)
											throws ProtocolException {
										int httpStatus = responese.getStatusLine().getStatusCode();
										return null;
									}

									@Override
									public boolean isRedirectRequested(
											HttpResponse response, HttpContext context) {
										return false;
									}
									
								});
								HttpResponse response = httpClient.execute(httpGet);
								int httpStatus = response.getStatusLine().getStatusCode();
								switch(httpStatus)  
				                {  
				                    case HttpStatus.SC_MOVED_PERMANENTLY: // http/1.1 301  
				                    case HttpStatus.SC_MOVED_TEMPORARILY: // http/1.1 302  
				                    case HttpStatus.SC_SEE_OTHER: // http/1.1 303  
				                    case HttpStatus.SC_TEMPORARY_REDIRECT: // http/1.1 307  										
										Header location = response  
						                        .getFirstHeader("Location"); 
										
										if(location != null){
											targetUrl = location.getValue();
										}					
										break;
				                }  

				                String strUri = "";
				                Header[] header = response.getAllHeaders();
				                header[0].toString();
				                HashMap<String, String> hm = new HashMap<String, String>();
				                
				                for (int i = 0; i < header.length; i++) {  
				                    hm.put(header[i].getName(), header[i].getValue());  
				                    strUri += header[i].getName() + ":" + header[i].getValue();  
				                    strUri += "\n";  
				                }   
				                
				                // The Location header is read again for any status, so a
				                // non-redirect response carrying one is also accepted. With no
				                // such header, targetUrl stays null and the callback reports error
				                // 3.
				                Header location = response  
			                        .getFirstHeader("Location"); 	
				                
				                if(location != null){
									targetUrl = location.getValue();
								}	
				                
				                final String finalUrl = targetUrl;
									
				                mUIThreadHandler.post(new Runnable(){
									@Override
									public void run() {
										// The resource is always declared as video/mp4 over
										// http-get, whatever the server actually returns.
										String mimeType = "video/mp4";
										String protocol = "http-get:*:" + mimeType + ":*";
										L.E(TAG, "fetchRedirectMediaUrl: targetUrl: " + finalUrl);
										// Setting the URL here, on the UI thread, is what ends
										// DIRECT_PLAY's wait loop on the background thread.
										mCurrVideoItem.setUrl(finalUrl);
										mCurrVideoItem.setResource(finalUrl, protocol);
										
										// With a URL, DIRECT_PLAY is queued when the start offset
										// differs from the current position; otherwise the URL is
										// handed to the renderer with SETAVTRANSPORTURI.
										if(finalUrl != null && mStartPos !=mCurrPos){
											Message msg = mRendererHandler
													.obtainMessage(MSG_ACTION_DIRECT_PLAY);
											msg.arg1 = mStartPos;
											mRendererHandler.sendMessage(msg);
										}else if(finalUrl != null){
											mRendererHandler.sendEmptyMessage(MSG_ACTION_SETAVTRANSPORTURI);
										}else if(mPlayStateListen != null){
											// 3: play failed
											mPlayStateListen.onError(RemotePlayer.this, 3);
										}
									}
				                });
			                
							} catch (IOException e) {
								e.printStackTrace();
								mUIThreadHandler.post(new Runnable(){
									@Override
									public void run() {
										if(mPlayStateListen != null){
											// 3: play failed
											mPlayStateListen.onError(RemotePlayer.this, 3);
										}
									}
								});
							} finally {
								// Each request gets its own client, which is shut down on success
								// and on IOException alike.
								httpClient.getConnectionManager().shutdown();
							}				
						}
					}	
		});	
			
	}
	
	/**
	 * backThread must already be started; HandlerThread.getLooper returns null for a thread that
	 * has not started. mCurrVideoItem stays null until setVideoInfo, so prepareAsync and start
	 * depend on that call first.
	 */
	public RemotePlayer(Context context, MediaController cp, Device device, HandlerThread backThread){
		mCP = cp;
		mRenderer = device;
		mContext = context;
		mBackThread = backThread;
		mPlayerState = IRemoteMediaPlayer.RemotePlayerState.INITIALIZING;
		mRendererHandler = new RemoteHandler(mBackThread.getLooper());
		// Seeds mMuteEnable from the renderer before any media is set.
		mRendererHandler.sendEmptyMessage(MSG_ACTION_GETMUTE);
	}
	
	/**
	 * The listener hears only real transitions and gets both the previous and the new state.
	 */
	private void changeState(IRemoteMediaPlayer.RemotePlayerState newState){
		if (mPlayerState != newState) {
			IRemoteMediaPlayer.RemotePlayerState prevState = mPlayerState;
			mPlayerState = newState;

			if (mPlayStateListen != null) {
				mPlayStateListen.onPlayerStateChanged(this, prevState, mPlayerState);
			}
		}		
	}
	
	/**
	 * Acts only from INITIALIZING, so later calls do nothing. Reaching PREPARED depends on the URL
	 * fetch and on the result of the action it queues.
	 */
	public void prepareAsync(){
		if(mPlayerState == IRemoteMediaPlayer.RemotePlayerState.INITIALIZING){
			changeState(IRemoteMediaPlayer.RemotePlayerState.PREPARING);
			if(mCurrVideoItem.getUrl() ==null){
				fetchRedirectMediaUrl(mVideoUrl);
			}
		}
	}
	
	/**
	 * Replays the current state to the new listener as a change from INITIALIZING, even when the
	 * state is still INITIALIZING.
	 */
	public void setRemoteMediaController(
			IRemoteMediaPlayer.OnPlayerStateListener playStateListen) {
		mPlayStateListen = playStateListen;
		if(mPlayStateListen!=null){
			mPlayStateListen.onPlayerStateChanged(this,
					IRemoteMediaPlayer.RemotePlayerState.INITIALIZING, mPlayerState);
		}	
	}

	/**
	 * Resets position, duration and start offset for a new item, then prepares it. With pos=0,
	 * mStartPos equals mCurrPos, so the fetch callback sends SETAVTRANSPORTURI; with pos=90000 it
	 * sends DIRECT_PLAY with arg1=90000.
	 */
	public void setVideoInfo(String name, String id ,int pos){
		
		mVideoUrl = null;
		try {
			// The previous URL is cleared first, so each call resolves its own id.
			// A failed lookup leaves it null.
			if(mVideoUrl==null){
				mVideoUrl = JSONUtils.getVideoUrl_1(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mMediaDuration = -1;
		mCurrPos = 0;
		mStartPos = pos;
		mCurrVideoItem = new UrlItemNode();
		mCurrVideoItem.setTitle(name);
		mCurrVideoItem.setUPnPClass("object.item.videoItem.movie");
		mCurrVideoItem.setID(id);	
		prepareAsync();
	}
	
	@Override
	public IRemoteMediaPlayer.RemotePlayerState getPlayerState() {
		return mPlayerState;
	}

	@Override
	public void start() {
		// PLAY is queued either way and acts on whatever URI the renderer currently holds. A URL
		// fetched here reaches the renderer only through the action its callback queues later.
		if (mCurrVideoItem.getUrl() == null) {
			L.E(TAG, "start: error!! videoItem url is null.");
			fetchRedirectMediaUrl(mVideoUrl);
		}
		
    	mRendererHandler.sendEmptyMessage(MSG_ACTION_PLAY);
		//从对方设备直接获取POS信息，换言之，两个设备共享pos
    	mRendererHandler.sendEmptyMessageDelayed(MSG_ACTION_GETPOSITIONINFO, DEFAUL_POS_UPDATE_TIME);
	}

	@Override
	public void pause() {
		// Polling stops first so no stale position update arrives after the pause. The last known
		// position becomes the resume offset.
		mRendererHandler.removeMessages(MSG_ACTION_GETPOSITIONINFO);
		mRendererHandler.sendEmptyMessage(MSG_ACTION_PAUSE);
		mStartPos = mCurrPos;
	}
	
	@Override
	public void stop() {
		mRendererHandler.removeMessages(MSG_ACTION_GETPOSITIONINFO);
		mRendererHandler.sendEmptyMessage(MSG_ACTION_STOP);
	}
	
	/**
	 * When the duration is unknown and the state is PLAYING or PAUSED, this queries the renderer
	 * on the caller's thread. A failed query leaves -1 so a later call tries again.
	 */
	@Override
	public int getDuration() {
		if(mMediaDuration == -1){
			if(mPlayerState == IRemoteMediaPlayer.RemotePlayerState.PLAYING || mPlayerState == IRemoteMediaPlayer.RemotePlayerState.PAUSED){
				L.E(TAG, "getDuration: error!! mMediaDuration is invaliad.");
				String time = mCP.getMediaDuration(mRenderer);
				int duration = timeToMiliSecond(time);
				if(duration != 0){
					mMediaDuration = duration;
				}							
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
		// Pending polls are dropped here and restarted by the SEEK result on the UI handler. While
		// PREPARING, only the offset is stored, and the fetch callback uses it to choose
		// DIRECT_PLAY. Any other state ignores the call.
		if(mPlayerState == IRemoteMediaPlayer.RemotePlayerState.PLAYING || mPlayerState == IRemoteMediaPlayer.RemotePlayerState.PAUSED || mPlayerState == IRemoteMediaPlayer.RemotePlayerState.PREPARED){
			mRendererHandler.removeMessages(MSG_ACTION_GETPOSITIONINFO);
			mStartPos = pos;
	    	Message msg = mRendererHandler.obtainMessage(MSG_ACTION_SEEK);
			msg.arg1 = pos;
	    	mRendererHandler.sendMessage(msg);
	    }else if(mPlayerState == IRemoteMediaPlayer.RemotePlayerState.PREPARING){
	    	mStartPos = pos;
	    }	
	}
	
	@Override
	public boolean isPlaying() {
		return (mPlayerState == IRemoteMediaPlayer.RemotePlayerState.PLAYING);
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public void setMute(boolean enable) {
		// The local flag changes at once, before the renderer answers, and the SETMUTE result is
		// not checked. A request matching the cached flag sends nothing.
		if(enable!=mMuteEnable){
			mMuteEnable = enable;
			Message msg = mRendererHandler.obtainMessage(MSG_ACTION_SETMUTE);
			msg.arg1 = enable ? 1: 0;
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

	/** The sound plays on the renderer, with no local audio session. */
	@Override
	public int getAudioSessionId() {
		return 0;
	}

}
