/*
 * A DLNA media renderer on the loopback interface for remote-control tests. start builds the
 * device description and each service's SCPD from the ACTIONS table, starts the CyberLink device,
 * and runs a daemon thread that sends SSDP alive NOTIFY packets until stop clears alive. Every
 * incoming action goes through the synchronized actionControlReceived, which is the only place the
 * transport state, duration, position and mute fields are read or written (position() and time()
 * are called only from there). The playing position is not ticked; it is computed from the wall
 * clock since the last Play or Seek.
 */
package com.tencent.qqlivehd;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.control.ActionListener;

/**
 * A DLNA media renderer on this machine, the device the MID remote control drives (tests): a
 * CyberLink device serving its description and its AVTransport and RenderingControl actions over
 * HTTP on 127.0.0.1. It tells the SSDP port here that it is alive every half second, unicast, as
 * the test network has no multicast route. It plays the URI it is given: the length from the MP4
 * header the URI serves, the position from the time it has played.
 */
public final class RendererDevice implements ActionListener {
    /**
     * Each row holds the service, the action name, its comma-separated in arguments and its
     * comma-separated out arguments, with an empty string for none. The table only shapes the SCPD
     * XML; actionControlReceived dispatches on the action name alone.
     */
    private static final String[][] ACTIONS = {
            {"AVTransport", "SetAVTransportURI", "InstanceID,CurrentURI,CurrentURIMetaData", ""},
            {"AVTransport", "Play", "InstanceID,Speed", ""},
            {"AVTransport", "Pause", "InstanceID", ""},
            {"AVTransport", "Stop", "InstanceID", ""},
            {"AVTransport", "Seek", "InstanceID,Unit,Target", ""},
            {"AVTransport", "GetTransportInfo", "InstanceID", "CurrentTransportState"},
            {"AVTransport", "GetMediaInfo", "InstanceID", "MediaDuration"},
            {"AVTransport", "GetPositionInfo", "InstanceID", "RelTime"},
            {"RenderingControl", "GetMute", "InstanceID,Channel", "CurrentMute"},
            {"RenderingControl", "SetMute", "InstanceID,Channel,DesiredMute", ""}};

    private final Device device = new Device();
    /**
     * Volatile because the announcer thread loops on it while stop clears it from another thread.
     */
    private volatile boolean alive = true;
    /**
     * Stays NO_MEDIA_PRESENT until the first SetAVTransportURI sets it to STOPPED.
     */
    private String state = "NO_MEDIA_PRESENT";
    private String mute = "0";
    /**
     * Media length in ms, read from the MP4 header of the URI set.
     */
    private int duration;
    /**
     * Position in ms as of playingSince; while PLAYING the real position is derived in position().
     */
    private int position;
    /**
     * Wall-clock ms of the last Play or Seek, the base for the running position.
     */
    private long playingSince;

    /** Starts a renderer under the given name on this machine's loopback interface. */
    public static RendererDevice start(String name) throws Exception {
        // Set before the device is built so CyberLink binds to 127.0.0.1.
        HostInterface.USE_LOOPBACK_ADDR = true;
        RendererDevice renderer = new RendererDevice();
        StringBuilder services = new StringBuilder();
        for (String service : new String[] {"AVTransport", "RenderingControl"}) {
            services.append("<service><serviceType>urn:schemas-upnp-org:service:").append(service)
                    .append(":1</serviceType><serviceId>urn:upnp-org:serviceId:").append(service)
                    .append("</serviceId><SCPDURL>/").append(service).append(".xml</SCPDURL><controlURL>/")
                    .append(service).append("/control</controlURL><eventSubURL>/").append(service)
                    .append("/event</eventSubURL></service>");
        }
        // The UDN comes from name.hashCode(), so two renderers started under the same name share a
        // UDN.
        renderer.device.loadDescription("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>" + name
                + "</friendlyName><UDN>uuid:renderer-" + name.hashCode() + "</UDN><serviceList>" + services
                + "</serviceList></device></root>");
        for (String service : new String[] {"AVTransport", "RenderingControl"}) {
            StringBuilder actions = new StringBuilder();
            for (String[] action : ACTIONS) {
                if (action[0].equals(service)) {
                    actions.append("<action><name>").append(action[1]).append("</name><argumentList>");
                    // Column 2 gives the in arguments and column 3 the out ones. For
                    // GetTransportInfo that is InstanceID in and CurrentTransportState out.
                    for (int out = 2; out < 4; out++) {
                        for (String arg : action[out].split(",")) {
                            // Splitting an empty column yields one empty string, which is skipped,
                            // so SetAVTransportURI gets no out arguments.
                            if (!arg.isEmpty()) {
                                actions.append("<argument><name>").append(arg).append("</name><direction>")
                                        .append(out == 2 ? "in" : "out").append("</direction></argument>");
                            }
                        }
                    }
                    actions.append("</argumentList></action>");
                }
            }
            // The service is looked up by the type written into the description, so this has to
            // run after loadDescription.
            renderer.device.getService("urn:schemas-upnp-org:service:" + service + ":1").loadSCPD(
                    "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><specVersion><major>1"
                    + "</major><minor>0</minor></specVersion><actionList>" + actions
                    + "</actionList><serviceStateTable/></scpd>");
        }
        // Set before start so no action can arrive without a handler.
        renderer.device.setActionListener(renderer);
        renderer.device.setSSDPPort(1901);  // its search socket stays off the control point's port
        renderer.device.start();
        // A daemon thread, so a test that never calls stop still lets the JVM exit.
        Thread announcer = new Thread(renderer::announce, "renderer-announcer");
        announcer.setDaemon(true);
        announcer.start();
        return renderer;
    }

    public void stop() {
        alive = false;
        device.stop();
    }

    private void announce() {
        // The message is built once; LOCATION points at the description URL on 127.0.0.1.
        byte[] notify = ("NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nCACHE-CONTROL: max-age=1800\r\n"
                + "LOCATION: " + device.getLocationURL("127.0.0.1") + "\r\nNT: upnp:rootdevice\r\nNTS: ssdp:alive\r\n"
                + "USN: " + device.getUDN() + "::upnp:rootdevice\r\n\r\n").getBytes();
        try (DatagramSocket socket = new DatagramSocket()) {
            while (alive) {
                // Sent as a unicast datagram to loopback port 1900, not to the multicast group
                // that the HOST header names.
                socket.send(new DatagramPacket(notify, notify.length, InetAddress.getLoopbackAddress(), 1900));
                Thread.sleep(500);
            }
        } catch (Exception e) {
            // Any failure, including an interrupted sleep, ends the announcer with this exception,
            // and announcements stop.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized boolean actionControlReceived(Action action) {
        switch (action.getName()) {
            case "SetAVTransportURI":
                // Any &amp; in the URI argument is turned back into & before the file is fetched
                // for its length. Each new URI also resets the position and stops playback.
                duration = PlayerDevice.mp4Duration(action.getArgumentValue("CurrentURI").replace("&amp;", "&"));
                position = 0;
                state = "STOPPED";
                break;
            case "Play":
                playingSince = System.currentTimeMillis();
                state = "PLAYING";
                break;
            case "Pause":
            case "Stop":
                // The pause position is computed before state changes, because position() only
                // adds elapsed time while state is still PLAYING.
                position = action.getName().equals("Stop") ? 0 : position();
                state = action.getName().equals("Stop") ? "STOPPED" : "PAUSED_PLAYBACK";
                break;
            case "Seek":
                String[] hms = action.getArgumentValue("Target").split(":");
                // A target of H:MM:SS with optional fractional seconds becomes ms; for example,
                // 0:01:30.5 gives (0 + 60 + 30.5) * 1000 = 90500. The state is kept, so a playing
                // renderer goes on from the target.
                position = (int) Math.round((Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Double.parseDouble(hms[2])) * 1000);
                playingSince = System.currentTimeMillis();
                break;
            case "GetTransportInfo":
                action.setArgumentValue("CurrentTransportState", state);
                break;
            case "GetMediaInfo":
                action.setArgumentValue("MediaDuration", time(duration));
                break;
            case "GetPositionInfo":
                action.setArgumentValue("RelTime", time(position()));
                break;
            case "GetMute":
                action.setArgumentValue("CurrentMute", mute);
                break;
            default:
                // Only SetMute is left in ACTIONS, but any unmatched action name would also land
                // here and set mute.
                mute = action.getArgumentValue("DesiredMute");
        }
        return true;
    }

    private int position() {
        // Capped at the duration. For example, position 1000 with 2500 ms since Play and a
        // duration of 3000 gives min(3000, 3500) = 3000.
        return state.equals("PLAYING")
                ? (int) Math.min(duration, position + System.currentTimeMillis() - playingSince) : position;
    }

    private static String time(int ms) {
        // Truncates to whole seconds; for example, 3723400 ms gives 1:02:03.
        return String.format("%d:%02d:%02d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60);
    }
}
