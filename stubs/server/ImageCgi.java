/*
 * Stand-in for the content servers (see ContentServer): the images the catalogue's URLs name,
 * /pic/<id>_<w>x<h>.png: a solid placeholder PNG of that size, its colour taken from the id, so
 * that the covers tell apart. The image cache imgcache.qq.com/qqlive/img/jpgcache/files/qqvideo/<c>/
 * <id>[_<size letter>].jpg (OLD JSONSturct.getImgCacheJPG, MID ImageSize) serves a catalogue cover's
 * (or its video's cover's) image the same way, in the size its letter names.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONObject;

public final class ImageCgi implements Cgi {
    private static final Pattern NAME = Pattern.compile("/pic/(.+)_(\\d{1,4})x(\\d{1,4})(?:_[a-z])?\\.png");

    private static final Pattern CACHED = Pattern.compile("/qqlive/img/jpgcache/files/qqvideo/./([^/_]+)(?:_([a-z]))?\\.jpg");
    /** The size letters of the MID's TencentVideo.ImageSize; no letter is the largest. */
    private static final String LETTERS = "nzlhemsb";
    private static final int[][] SIZES = {{161, 225}, {145, 82}, {130, 182}, {116, 162}, {100, 140}, {92, 128}, {75, 105}, {54, 75}};

    @Override
    public Reply answer(Query q) throws Exception {
        Matcher m = CACHED.matcher(q.path);
        if (m.matches()) {
            Catalogue cat = Catalogue.get();
            JSONObject cover = cat.cover(m.group(1)) != null ? cat.cover(m.group(1)) : cat.coverOfVid(m.group(1));
            int[] size = SIZES[m.group(2) == null ? 0 : Math.max(0, LETTERS.indexOf(m.group(2)))];
            return cover == null ? Reply.text(404, "no such image") : image(cover.getString("id"), size[0], size[1]);
        }
        m = NAME.matcher(q.path);
        if (!m.matches()) {
            return null;
        }
        int w = Math.max(1, Math.min(1920, Integer.parseInt(m.group(2))));
        int h = Math.max(1, Math.min(1920, Integer.parseInt(m.group(3))));
        return image(m.group(1), w, h);
    }

    private static Reply image(String id, int w, int h) throws IOException {
        int hash = id.hashCode();
        // Mid-range colours, so that white and black text both stay readable on them.
        int rgb = ((0x40 + (hash & 0x7f)) << 16) | ((0x40 + ((hash >> 8) & 0x7f)) << 8) | (0x40 + ((hash >> 16) & 0x7f));
        return new Reply(200, "image/png", png(w, h, rgb)).header("Cache-Control", "max-age=86400");
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(ihdr);
        header.writeInt(w);
        header.writeInt(h);
        header.write(new byte[] {8, 2, 0, 0, 0});
        chunk(data, "IHDR", ihdr.toByteArray());
        chunk(data, "IDAT", pixels.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
