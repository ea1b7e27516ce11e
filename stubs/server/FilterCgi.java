/*
 * Stand-in for the content servers (see ContentServer): a channel's filters, dlib
 * auto_id=<channel index id> (ChannelFilterRequest), from the channel's filter groups in the
 * catalogue. The item values are what CoverListCgi's i<group> parameters match.
 */
package server;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FilterCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        JSONObject channel = Catalogue.get().channelByIndex(q.getInt("auto_id", 0));
        if (channel == null) {
            return null;
        }
        JSONObject out = new JSONObject().put("returncode", 0);
        JSONObject filters = channel.getJSONObject("filters");
        for (Iterator<String> groups = filters.keys(); groups.hasNext(); ) {
            String group = groups.next();
            JSONArray items = filters.getJSONArray(group);
            JSONArray list = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                list.put(new JSONObject()
                        .put("c_subtype", items.getJSONArray(i).getString(0))
                        .put("c_value", items.getJSONArray(i).getInt(1))
                        .put("c_param", "i" + group)
                        .put("c_url", ""));
            }
            out.put(group, list);
        }
        return Reply.json(out);
    }
}
