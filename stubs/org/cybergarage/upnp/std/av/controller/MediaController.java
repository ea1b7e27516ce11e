// Stand-in for the media controller of the maker's CyberLink UPnP "std" additions, which the
// served upnp-stack 1.8.0 lacks. Built on that core: a ControlPoint whose renderers are the
// MediaRenderer devices it has found, driven by the SOAP actions of their AVTransport,
// RenderingControl and ConnectionManager services (Action.postControlAction). Each getter answers
// the action's output argument, or null when the device or action is missing or the action fails.
package org.cybergarage.upnp.std.av.controller;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.std.av.server.object.item.UrlItemNode;

public class MediaController extends ControlPoint {
	private static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
	private static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
	private static final String RENDERING = "urn:schemas-upnp-org:service:RenderingControl:1";
	private static final String CONNECTION = "urn:schemas-upnp-org:service:ConnectionManager:1";

	public DeviceList getRendererDeviceList() {
		DeviceList renderers = new DeviceList();
		DeviceList all = getDeviceList();
		for (int i = 0; i < all.size(); i++) {
			Device dev = all.getDevice(i);
			if (dev.isDeviceType(RENDERER))
				renderers.add(dev);
		}
		return renderers;
	}

	public boolean setAVTransportURI(Device dev, UrlItemNode item) {
		Action action = action(dev, AVTRANSPORT, "SetAVTransportURI");
		if (action == null)
			return false;
		action.setArgumentValue("InstanceID", "0");
		action.setArgumentValue("CurrentURI", item.getResourceUrl());
		action.setArgumentValue("CurrentURIMetaData", item.toDIDL());
		return action.postControlAction();
	}

	public boolean play(Device dev) {
		Action action = action(dev, AVTRANSPORT, "Play");
		if (action == null)
			return false;
		action.setArgumentValue("InstanceID", "0");
		action.setArgumentValue("Speed", "1");
		return action.postControlAction();
	}

	public boolean play(Device dev, UrlItemNode item) {
		stop(dev);
		return setAVTransportURI(dev, item) && play(dev);
	}

	public boolean pause(Device dev) {
		return post(dev, AVTRANSPORT, "Pause");
	}

	public boolean stop(Device dev) {
		return post(dev, AVTRANSPORT, "Stop");
	}

	/** target is the position as hh:mm:ss. */
	public boolean seek(Device dev, String target) {
		Action action = action(dev, AVTRANSPORT, "Seek");
		if (action == null)
			return false;
		action.setArgumentValue("InstanceID", "0");
		action.setArgumentValue("Unit", "REL_TIME");
		action.setArgumentValue("Target", target);
		return action.postControlAction();
	}

	public String getTransportState(Device dev) {
		return get(dev, AVTRANSPORT, "GetTransportInfo", "CurrentTransportState");
	}

	public String getMediaDuration(Device dev) {
		return get(dev, AVTRANSPORT, "GetMediaInfo", "MediaDuration");
	}

	public String getPositionInfo(Device dev) {
		return get(dev, AVTRANSPORT, "GetPositionInfo", "RelTime");
	}

	public String getDeviceCapability(Device dev) {
		return get(dev, AVTRANSPORT, "GetDeviceCapabilities", "PlayMedia");
	}

	public String getMute(Device dev) {
		return get(dev, RENDERING, "GetMute", "CurrentMute");
	}

	public boolean setMute(Device dev, String mute) {
		Action action = renderingAction(dev, "SetMute");
		if (action == null)
			return false;
		action.setArgumentValue("DesiredMute", mute);
		return action.postControlAction();
	}

	public String getVolume(Device dev) {
		return get(dev, RENDERING, "GetVolume", "CurrentVolume");
	}

	public boolean setVolume(Device dev, int volume) {
		Action action = renderingAction(dev, "SetVolume");
		if (action == null)
			return false;
		action.setArgumentValue("DesiredVolume", volume);
		return action.postControlAction();
	}

	/** The volume range in dB as "min,max". */
	public String getVolumeDbRange(Device dev) {
		Action action = renderingAction(dev, "GetVolumeDBRange");
		if (action == null || !action.postControlAction())
			return null;
		return action.getArgumentValue("MinValue") + "," + action.getArgumentValue("MaxValue");
	}

	/** The renderer's sink protocols, comma separated. */
	public String getProtocolInfo(Device dev) {
		Action action = action(dev, CONNECTION, "GetProtocolInfo");
		if (action == null || !action.postControlAction())
			return null;
		return action.getArgumentValue("Sink");
	}

	private Action renderingAction(Device dev, String name) {
		Action action = action(dev, RENDERING, name);
		if (action != null) {
			action.setArgumentValue("InstanceID", "0");
			action.setArgumentValue("Channel", "Master");
		}
		return action;
	}

	private boolean post(Device dev, String serviceType, String name) {
		Action action = action(dev, serviceType, name);
		if (action == null)
			return false;
		action.setArgumentValue("InstanceID", "0");
		return action.postControlAction();
	}

	private String get(Device dev, String serviceType, String name, String out) {
		Action action = action(dev, serviceType, name);
		if (action == null)
			return null;
		action.setArgumentValue("InstanceID", "0");
		if (RENDERING.equals(serviceType))
			action.setArgumentValue("Channel", "Master");
		if (!action.postControlAction())
			return null;
		return action.getArgumentValue(out);
	}

	private static Action action(Device dev, String serviceType, String name) {
		if (dev == null)
			return null;
		Service service = dev.getService(serviceType);
		return service == null ? null : service.getAction(name);
	}
}
