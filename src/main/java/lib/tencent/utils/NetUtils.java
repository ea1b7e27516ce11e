/*
 * Diagnoses connectivity and returns a message: "" when nothing was found, otherwise the text for
 * the first problem met. The checks go in order: no connected network, a mobile connection, weak
 * Wi-Fi, then a probe request for a JSON file. A later check runs only when the earlier ones pass.
 * The type and signal helpers read ConnectivityManager and WifiManager directly.
 */
package lib.tencent.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import lib.tencent.qqlivehd.json.JSONUtils;

import org.json.JSONException;

public class NetUtils {

	
	/**
	 * Message texts returned by checkNetwork: Error for failures, Warning for conditions under
	 * which a connection still works.
	 */
	public class Error{
		
		public static final String noNetwork = "网络未连接";
		public static final String failed_read_network = "读取数据超时";
		
	}
	public class Warning{
		
		public static final String useMobile = "您现在使用的是运营商的网络服务，在线观看视频可能会消耗很多流量";
		public static final String sickWiFiSignal = "WiFi信号微弱，可能影响网络连接";
		
	}
	
	public static final int TYPE_ETH 		= 0;
	public static final int TYPE_WIFI 		= 1;
	public static final int TYPE_MOBILE 	= 2;
	
	static public String checkNetwork(Context context){
		
		boolean isEnableNetwork = isNetworkAvailable(context);
		String str = "";
		if( !isEnableNetwork ){
			str = Error.noNetwork;
			return str;
		}
		
		int type = getNetWorkType(context);
		if( type == TYPE_MOBILE ){
			str = Warning.useMobile;
			return str;
		}
		if( type == TYPE_WIFI ){
			int wifiStrengh = getWifiSignalStrength(context);
			// RSSI is in dBm and below zero, so a reading of -90 gives the weak-signal warning and
			// -85 does not.
			if( wifiStrengh < -85 ){
				str = Warning.sickWiFiSignal;
				return str;
			}
		}
		
		str = Error.failed_read_network;
		// Only a JSONException from this request returns the read-failure message. An IOException
		// is printed and "" is returned. The request runs on its own thread, since callers are on
		// the UI thread, where Android forbids network I/O; the caller waits up to 5 s for its
		// answer, and a timeout counts like an IOException.
		FutureTask<Boolean> probe = new FutureTask<Boolean>(new Callable<Boolean>() {
			public Boolean call() {
		try {
			JSONUtils.getStaticJSONObject("http://video.example/json/android/upgradeHD.json");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			return false;
		}
				return true;
			}
		});
		new Thread(probe).start();
		try {
			if (!probe.get(5, TimeUnit.SECONDS)) {
				return str;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	static public int getNetWorkType(Context context){
		
		int result = -1;
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the type counts as mobile. Any type name other than wifi or
        // mobile, ethernet for example, maps to TYPE_ETH.
        String type = info == null ? "mobile" : info.getTypeName();
        if( "wifi".equalsIgnoreCase(type) ){
        	result = TYPE_WIFI;
        }else if( "mobile".equalsIgnoreCase(type) ){
        	result = TYPE_MOBILE;
        }else{
        	result = TYPE_ETH;
        }
    	return result;
    }
	
	static public int getWifiSignalStrength(Context context){
		int signalStrength = -100;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
	    WifiInfo info = wifi.getConnectionInfo(); 
	    // getRssi reports dBm, so values closer to zero mean a stronger signal.
	    signalStrength = info.getRssi();
		return signalStrength;
	}
	static public boolean isNetworkAvailable(Context context){    
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);    
        NetworkInfo info = cm.getActiveNetworkInfo();     
        // A network that exists but is not yet connected counts as unavailable.
        return info != null && info.isConnected();        
    }    
    
    public NetUtils(){
    	
    }
    
}
