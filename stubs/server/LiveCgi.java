/*
 * Stand-in for the content servers (see ContentServer): the TV stations' live streams on
 * zb.s.qq.com, from the catalogue's stations. /getproginfo.fcgi?cnlid= (MID getTvStationInfo, NEW
 * LiveGetInfo) answers the station's stream id, iretcode 0 (iretcode 1 for an unknown station);
 * /live/<id>.<ext> (the stream URL of the MID and OLD station lists, LiveGetInfo.getLiveUrl) serves
 * the station's stream as a playable file: a minimal MP4 that lasts the rest of the programme on air.
 */
package server;

import java.time.LocalTime;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LiveCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        if (q.path.equals("/getproginfo.fcgi")) {
            JSONObject station = Catalogue.get().station(q.get("cnlid"));
            return Reply.error(200, station == null
                    ? new JSONObject().put("progid", "").put("iretcode", 1).put("errinfo", "no such station")
                    : new JSONObject().put("progid", station.getString("id")).put("iretcode", 0));
        }
        String name = q.path.startsWith("/live/") ? q.path.substring("/live/".length()) : "";
        JSONObject station = Catalogue.get().station(name.contains(".") ? name.substring(0, name.indexOf('.')) : null);
        if (station == null) {
            return Reply.text(404, "no such stream");
        }
        // The programme on air is the last one begun; it runs until the next begins (midnight after the last).
        String now = LocalTime.now().toString().substring(0, 5);
        String end = "24:00";
        JSONArray programs = station.getJSONArray("programs");
        for (int i = programs.length() - 1; i >= 0 && programs.getJSONArray(i).getString(0).compareTo(now) > 0; i--) {
            end = programs.getJSONArray(i).getString(0);
        }
        int seconds = Integer.parseInt(end.substring(0, 2)) * 3600 + Integer.parseInt(end.substring(3)) * 60 - LocalTime.now().toSecondOfDay();
        return new Reply(200, "video/mp4", PlayCgi.mp4(Math.max(60, seconds))).header("Cache-Control", "no-cache");
    }
}
