/*
 * Feeds literal reply bodies to ParserManager's parsers and checks the objects they build. The
 * inputs are a JSONP video page, a play URL reply with either backup URLs or a failure code, a
 * dynamic rule list and an XML programme list. Each test only parses strings.
 */
package com.tencent.qqlivecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlivecore.protocol.DynamicRule;
import com.tencent.qqlivecore.protocol.MediaUrl;
import com.tencent.qqlivecore.protocol.PageVideos;
import com.tencent.qqlivecore.protocol.ParserManager;
import com.tencent.qqlivecore.protocol.ProgramItem;
import com.tencent.qqlivecore.protocol.VideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The MID protocol layer turns CGI reply bodies into its data classes. */
@RunWith(RobolectricTestRunner.class)
public class MidProtocolParserTest {

    @Test
    public void videoListPageFromJsonpBody() throws Exception {
        String body = "QZOutputJson={\"total\":50,\"psize\":24,\"pnum\":1,\"video\":["
                + "{\"c_title\":\"One\",\"c_cover_id\":\"c1\",\"c_pic\":\"http://img/1.jpg\",\"c_ctime\":\"2012-05-01 10:00:00\"},"
                + "{\"c_title\":\"Two\",\"c_cover_id\":\"c2\",\"c_pic\":\"http://img/2.jpg\",\"c_is_cover\":1}]}";
        // The wrapped body goes through escapeQZOutputJson before parserVideos reads it.
        PageVideos page = ParserManager.parserVideos(VideoManager.escapeQZOutputJson(body), 14);
        // Total 50 at 24 per page gives 3 pages: 50 / 24 is 2 with 2 left over, rounded up to 3.
        assertEquals(3, page.getTotalPage());
        assertEquals(2, page.getVideoList().size());
        // Items keep reply order, and the second item's id comes from its c_cover_id, c2.
        assertEquals("c2", page.getVideoList().get(1).getId());
        // The date keeps only the day part of c_ctime: 2012-05-01 10:00:00 becomes 2012-05-01.
        assertEquals("2012-05-01", page.getVideoList().get(0).getDate());
    }

    @Test
    public void mediaUrlWithBackupOrErrorCode() throws Exception {
        // With s "o", the main vi entry fills the CDN id, duration and length, while the urlbk ui
        // entries form the url list.
        MediaUrl ok = ParserManager.parserMediaUrl("{\"s\":\"o\",\"vd\":{\"vi\":[{\"url\":\"http://v/a.mp4\","
                + "\"videotype\":1,\"vt\":200,\"dur\":\"12.5\",\"fs\":1024,\"fmd5\":\"abc\",\"level\":2,\"br\":300,"
                + "\"urlbk\":{\"ui\":[{\"dt\":1,\"url\":\"http://v/b.mp4\",\"vt\":201}]}}]}}", "v1", 2);
        assertEquals(200, ok.getCdnId());
        // dur arrives as the string "12.5" and is read as the float 12.5.
        assertEquals(12.5f, ok.getDuration(), 0.001f);
        assertEquals(1024, ok.getLength());
        assertEquals(0, ok.getCgiCode());
        assertEquals(1, ok.getUrlList().size());
        // The list holds only the backup entry, whose vt is 201, not the main url's 200.
        assertEquals(201, ok.getUrlList().get(0).getVt());

        // With s "f", em 61 becomes the CGI code and the URL stays null.
        MediaUrl failed = ParserManager.parserMediaUrl("{\"s\":\"f\",\"em\":61}", "v1", 2);
        assertEquals(61, failed.getCgiCode());
        assertNull(failed.getUrl());
    }

    @Test
    public void dynamicRulesAreFoundByName() throws Exception {
        DynamicRule rule = ParserManager.parserDynamicRule("{\"rules\":[{\"c_name\":\"live_playurl\","
                + "\"c_rule\":\"http://web/live?cnlid={cnlid}\"},{\"c_name\":\"video_web_playurl_3g\",\"c_rule\":\"http://web/v?vid={vid}\"}]}");
        // A found rule begins with its stored template followed by &protype=3.
        assertTrue(rule.findRuleUrl("video_web_playurl_3g").startsWith("http://web/v?vid={vid}&protype=3"));
        // A name that is not in the rule list gives null.
        assertNull(rule.findRuleUrl("cover_web_playurl_3g"));
    }

    @Test
    public void tvProgrammesFromXml() throws Exception {
        ArrayList<ProgramItem> items = ParserManager.parserProgram("<?xml version=\"1.0\"?><root>"
                + "<p><pn>News</pn><tm>19:00</tm></p><p cur=\"1\"><pn>Film</pn><tm>20:00</tm></p></root>");
        assertEquals(2, items.size());
        assertEquals("News", items.get(0).name);
        assertFalse(items.get(0).isPlaying);
        assertEquals("20:00", items.get(1).time);
        assertTrue(items.get(1).isPlaying);
    }
}
