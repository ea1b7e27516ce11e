package server;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ContentServerTest {
    /** A filtered cover list page, fetched through a host that only stubs/hosts resolves. */
    @Test
    public void coverListPageThroughHostsFile() throws Exception {
        ContentServer.start();
        ContentServer.start();
        URL url = new URL("http://tv.video-portal.example/fcgi-bin/dlib/dout_tv?auto_id=17&sort=1&page=2&pagesize=15"
                + "&itype=-1&iarea=-1&iyear=-1&iedition=-1&itrailer=-1&igenre=-1&icolumn=1&otype=json&version=10004");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            JSONObject page = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(34, page.getInt("total"));
            assertEquals(2, page.getInt("pnum"));
            JSONArray covers = page.getJSONArray("cover");
            assertEquals(4, covers.length());
            // Newest first: the last page holds the column's first four issues, the oldest last.
            assertEquals("v500120120922", covers.getJSONObject(0).getString("c_cover_id"));
            assertEquals("v500120120901", covers.getJSONObject(3).getString("c_cover_id"));
            assertEquals("5001", covers.getJSONObject(3).getString("c_column_id"));
        }
    }
}
