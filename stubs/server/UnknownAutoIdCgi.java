/*
 * Stand-in for the content servers (see ContentServer): the dlib CGI's answer to an auto_id that
 * no other dlib CGI knows (e.g. 0, which the requests send for an unknown channel): a non-zero
 * returncode, the CGIs' error form.
 */
package server;

import org.json.JSONObject;

public final class UnknownAutoIdCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        return Reply.error(200, new JSONObject().put("returncode", 404)
                .put("returnmsg", "unknown auto_id " + q.get("auto_id")));
    }
}
