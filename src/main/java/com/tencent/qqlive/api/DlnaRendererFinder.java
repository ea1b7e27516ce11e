/*
 * Runs a UPnP media control point on its own background handler thread, looks for renderer devices
 * and reports how many it sees to one registered listener. getDefault builds the instance, whose
 * constructor creates the thread and handler, attaches the control-point listeners and posts a
 * start message. Starting queues a search; each search message runs one search and either reports
 * at once when a renderer is present or retries until three searches have run. Device add and
 * remove callbacks also report. stopControlPoint detaches the listeners and posts a stop message
 * that shuts the control point and thread down and clears the shared instance.
 */
package com.tencent.qqlive.api;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import lib.tencent.utils.L;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.NotifyListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.upnp.std.av.controller.MediaController;

public class DlnaRendererFinder {
	private static final String TAG = "DlnaRendererFinder";

	/**
	 * Message codes that FinderHandler processes, in post order, on the control-point thread.
	 */
	private static final int MSG_START_CP = 1;
	private static final int MSG_DLNA_CP_READY = 2;
	private static final int MSG_SEARCH_RENDERER = 3;
	private static final int MSG_STOP_CP = 4;
	private Context mContext;
	/**
	 * Created at field initialisation so the constructor can attach listeners; set to null once
	 * MSG_STOP_CP runs, so methods that read the device list must not be called after that.
	 */
	private MediaController mCP = new MediaController();

	private RemotePlayer mRemotePlayer;

	private Handler mHandler;
	private HandlerThread mCPThread;
	
	private static final int MAX_SEARCH_NUM = 3;
	/**
	 * Never reset, so the three-search budget covers the whole life of the instance, later
	 * searchRenderers calls included.
	 */
	private int mSearchCount = 0;
	
	/**
	 * Built lazily by getDefault and cleared on stop, so the next getDefault creates a fresh
	 * thread and control point.
	 */
	private static DlnaRendererFinder hInstance = null;

	class FinderHandler extends Handler {
		public FinderHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Runs on mCPThread's looper, so start, search and stop work happens off the caller's
		 * thread.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_CP: {
				mCP.start();
				searchRenderers();

			}
				break;

			case MSG_SEARCH_RENDERER: {
				mCP.search();
				handleDlnaSearch();
			}
				break;
				
			case MSG_STOP_CP: {
				mCP.stop();
				// Ends the handler thread; messages still queued after this one are not processed.
				mCPThread.getLooper().quit();
				mCP = null;
				// Cleared only if it still points at this finder, so a newer instance created
				// after stopControlPoint is kept.
				if (hInstance == DlnaRendererFinder.this) {
					hInstance = null;
				}
			}
				break;

			default:
				break;
			}
		}
	}

	private DlnaRendererFinder() {
		startControlPoint();
	}
	
	/**
	 * Reports the count, zero too (after the last empty search), to the listener. Addresses come
	 * in device-list order, matching the indexes of getRendererNameArray
	 * and creatRemotePlayer.
	 */
	private void notifyRendererNum() {
		DeviceList devList = mCP.getRendererDeviceList();
		int devNum = devList.size();
		if (mRendererNumChangeListener != null) {
			String[] addressArray = new String[devNum];
			for(int i = 0; i < devList.size(); i++) {
				addressArray[i] = devList.getDevice(i).getInterfaceAddress();
			}
			mRendererNumChangeListener.onRendererNumChange(devList.size(), addressArray);
		}
	}
	
	private void handleDlnaSearch() {
		// Example with no renderers: counts 1 and 2 each requeue a search, and at 3 the check 3 <
		// 3 fails, so the listener hears a count of zero.
		mSearchCount++;
		L.E(TAG, "search renderer done, device num="
				+ mCP.getRendererDeviceList().size());
		
		if (mCP.getRendererDeviceList().size() > 0) {
			// Drops any retry already queued, since a renderer has been found.
			mHandler.removeMessages(MSG_SEARCH_RENDERER);
			notifyRendererNum();
		} else {
			if (mSearchCount < MAX_SEARCH_NUM) {
				mHandler.sendEmptyMessage(MSG_SEARCH_RENDERER);
			} else {
				notifyRendererNum();
			}
		}
	}
	
	/**
	 * Called by the constructor; each call makes a new thread and handler.
	 */
	public  void startControlPoint() {
		mCPThread = new HandlerThread("CPEventProcessEvent",
				Process.THREAD_PRIORITY_BACKGROUND);
		mCPThread.start();

		
		// HandlerThread.getLooper waits until the started thread has its looper ready.
		mHandler = new FinderHandler(mCPThread.getLooper());

		mCP.addNotifyListener(mCPNotifyListener);
		mCP.addDeviceChangeListener(mCPChangeListener);
		mCP.addSearchResponseListener(mCPSPListener);
		mCP.addEventListener(mCPEventListener);

		mHandler.sendEmptyMessage(MSG_START_CP);
	}
	
	public void stopControlPoint() {
		if (mCP != null) {
			mCP.removeNotifyListener(mCPNotifyListener);
			mCP.removeDeviceChangeListener(mCPChangeListener);
			mCP.removeSearchResponseListener(mCPSPListener);
			mCP.removeEventListener(mCPEventListener);
			// Cleared here as well, so getDefault straight after this call builds a new finder
			// even before the stop message has run.
			if (hInstance == this) {
				hInstance = null;
			}
			mHandler.sendEmptyMessage(MSG_STOP_CP);
		}
	}
	
	public static DlnaRendererFinder getDefault() {
		if (hInstance == null) {
			hInstance = new DlnaRendererFinder();
		}
		return hInstance;
	}

	public void searchRenderers() {
		mHandler.sendEmptyMessage(MSG_SEARCH_RENDERER);
	}
	
	/**
	 * Returns null, not an empty array, when no renderer is known.
	 */
	public String[] getRendererNameArray() {
		DeviceList devList = mCP.getRendererDeviceList();
		String[] rendererName = null;
		int rendererNum = devList.size();
		if (rendererNum > 0) {
			rendererName = new String[rendererNum];
			for (int i = 0; i < rendererNum; i++) {
				rendererName[i] = devList.getDevice(i).getFriendlyName();
			}
		}
		
		return rendererName;
	}

	public RemotePlayer creatRemotePlayer(Context context, int devIndex) {
		DeviceList devList = mCP.getRendererDeviceList();
		mRemotePlayer = null;
		// An index at or past the list size yields null; the player shares this finder's control
		// point and thread.
		if (devIndex < devList.size()) {
			mRemotePlayer = new RemotePlayer(context, mCP, devList.getDevice(devIndex), mCPThread);
		}

		return mRemotePlayer;
	}

	private NotifyListener mCPNotifyListener = new NotifyListener() {
		public void deviceNotifyReceived(SSDPPacket ssdpPacket) {
			L.E(TAG, "deviceNotifyReceived:" + ssdpPacket.toString());
		}
	};

	private SearchResponseListener mCPSPListener = new SearchResponseListener() {
		@Override
		public void deviceSearchResponseReceived(SSDPPacket ssdpPacket) {
			L.E(TAG, "deviceSearchResponseReceived:" + ssdpPacket.toString());
		}
	};

	/**
	 * Each add or remove re-reports the count.
	 */
	private DeviceChangeListener mCPChangeListener = new DeviceChangeListener() {
		public void deviceRemoved(Device dev) {
			L.E(TAG, "deviceRemoved:" + dev.getFriendlyName());
			notifyRendererNum();
		}

		@Override
		public void deviceAdded(Device dev) {
			L.E(TAG, "deviceAdded:" + dev.getFriendlyName());
			notifyRendererNum();
		}
	};

	private EventListener mCPEventListener = new EventListener() {
		public void eventNotifyReceived(String uuid, long seq, String varName,
				String value) {
			L.E(TAG, "eventNotifyReceived: uuid:" + uuid + "varName:" + varName
					+ "value:" + value);
		}
	};
	
	/**
	 * num always equals the length of addresses.
	 */
	public interface RendererNumChangeListener {
		public void onRendererNumChange(int num, String[] addresses);
	}

	private RendererNumChangeListener mRendererNumChangeListener;

	/**
	 * Holds a single listener; a new call replaces the old one and null turns reporting off.
	 */
	public void setRendererNumChangeListener(RendererNumChangeListener listener) {
		mRendererNumChangeListener = listener;
	}
	
}
