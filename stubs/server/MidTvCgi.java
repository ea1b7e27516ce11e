/*
 * Stand-in for the content servers (see ContentServer): the MID TV stations, dataout dout_apad
 * auto_id=24 (VideoManager.getTvStations; the OLD live page reads the same list from dlib/dataout
 * auto_id=24, JSONForQQLive.JSONToChannelItem), and each station's programme table for today (0) or
 * tomorrow (1), cache.tv.qq.com .../channel_program_xml_<day>_<cid>.xml in gb2312 XML
 * (getTvPrograms), from the catalogue's stations; today's programme on air now is marked cur.
 */
package server;

import java.nio.charset.Charset;
import java.time.LocalTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MidTvCgi implements Cgi {
    private static final Pattern PROGRAM = Pattern.compile(".*/channel_program_xml_(\\d+)_([^/]+)\\.xml");

    @Override
    public Reply answer(Query q) throws Exception {
        JSONArray stations = Catalogue.get().root.getJSONArray("stations");
        Matcher m = PROGRAM.matcher(q.path);
        if (m.matches()) {
            JSONObject station = Catalogue.get().station(m.group(2));
            if (station == null) {
                return Reply.text(404, "no station " + m.group(2));
            }
            boolean today = "0".equals(m.group(1));
            String now = LocalTime.now().toString().substring(0, 5);
            JSONArray programs = station.getJSONArray("programs");
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"gb2312\"?><root>");
            for (int i = 0; i < programs.length(); i++) {
                String time = programs.getJSONArray(i).getString(0);
                String next = i + 1 < programs.length() ? programs.getJSONArray(i + 1).getString(0) : "24:00";
                boolean cur = today && time.compareTo(now) <= 0 && now.compareTo(next) < 0;
                xml.append(cur ? "<p cur=\"1\">" : "<p>").append("<pn>").append(programs.getJSONArray(i).getString(1))
                        .append("</pn><tm>").append(time).append("</tm></p>");
            }
            xml.append("</root>");
            return new Reply(200, "text/xml; charset=gb2312", xml.toString().getBytes(Charset.forName("GB2312")))
                    .header("Cache-Control", "max-age=300");
        }
        if (q.getInt("auto_id", 0) != 24) {
            return null;
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < stations.length(); i++) {
            JSONObject s = stations.getJSONObject(i);
            out.put(new JSONObject()
                    .put("cid", s.getString("id"))
                    .put("cname", s.getString("name"))
                    .put("icon", Catalogue.pic("st" + s.getString("id"), 80, 60))
                    .put("url", "http://zb.s.qq.com/live/" + s.getString("id") + ".mp4")
                    .put("app_play", 1));
        }
        return Reply.json(new JSONObject().put("channels", out));
    }
}
