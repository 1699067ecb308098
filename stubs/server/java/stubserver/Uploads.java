// Stand-in replacement for the app's backend (its server cannot be had), written from the app's callers.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Uploaded photos (uploadImage) and chunked videos (uplodehighlargefiles), kept in memory and
 * served back under /media/. Callers hold the BackendServer's lock.
 */
class Uploads {
    /** A served file. */
    static class Media {
        final String type;
        final byte[] data;

        Media(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** The chunks accepted so far for one output_file of one user, joined in order of arrival. */
    private static class Pending {
        final ByteArrayOutputStream joined = new ByteArrayOutputStream();
        boolean lastRefused;
    }

    private final Map<String, Media> files = new HashMap<String, Media>();
    private final Map<String, String> imageNames = new HashMap<String, String>();
    private final Map<String, String> videoNames = new HashMap<String, String>();
    private final Map<String, Map<String, String>> videosByUser = new HashMap<String, Map<String, String>>();
    private final Map<String, Pending> pending = new HashMap<String, Pending>();
    private int nextId = 1;
    int refuseChunks;

    Media file(String name) {
        return files.get(name);
    }

    /** The URL of an uploaded photo; an unknown id still gets a URL under /media/ (it answers 404). */
    String imageUrl(String base, String id) {
        String name = imageNames.get(id);
        return base + "/media/" + (name != null ? name : id);
    }

    String videoUrl(String base, String id) {
        String name = videoNames.get(id);
        return base + "/media/" + (name != null ? name : id);
    }

    /** output_file -> joined bytes of every video the user finished uploading. */
    Map<String, byte[]> videosOf(String userId) {
        Map<String, byte[]> out = new LinkedHashMap<String, byte[]>();
        Map<String, String> mine = videosByUser.get(userId);
        if (mine != null) {
            for (Map.Entry<String, String> e : mine.entrySet()) out.put(e.getKey(), files.get(e.getValue()).data.clone());
        }
        return out;
    }

    /** uploadImage: stores the first file part whatever its field name. */
    Map<String, Object> uploadImage(Form form, String base) {
        if (form.files.isEmpty()) return BackendServer.reply(false, "No image file was sent", null);
        Form.FilePart part = form.files.get(0);
        if (part.data.length == 0) return BackendServer.reply(false, "The image file is empty", null);
        String id = String.valueOf(nextId++);
        String name = "image_" + id + "." + extension(part.fileName, "jpg");
        files.put(name, new Media(typeOf(name, part.contentType), part.data));
        imageNames.put(id, name);
        Map<String, Object> image = new LinkedHashMap<String, Object>();
        image.put("id", id);
        image.put("image", base + "/media/" + name);
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("ClRelatedImage", image);
        return BackendServer.reply(true, "Image uploaded", response);
    }

    /**
     * uplodehighlargefiles: one chunk of output_file, appended to the chunks accepted before it.
     * chunk_file "1" marks the last chunk; "" is the resend of a refused chunk, which completes the
     * file when the refused one was the last.
     */
    Map<String, Object> chunk(Form form, String base) {
        String user = form.get("user_id");
        String output = safeName(form.get("output_file"));
        String flag = form.get("chunk_file").trim();
        Form.FilePart part = null;
        for (Form.FilePart p : form.files) {
            if (part == null || "chunkfile".equals(p.name) && !"chunkfile".equals(part.name)) part = p;
        }
        if (output.isEmpty()) return chunkReply(false, "output_file is missing");
        String key = user + "/" + output;
        Pending p = pending.get(key);
        if (p == null) pending.put(key, p = new Pending());
        if (part == null || refuseChunks > 0) {
            p.lastRefused = flag.equals("1");
            if (part == null) return chunkReply(false, "The chunk has no file part");
            refuseChunks--;
            return chunkReply(false, "The chunk could not be stored, send it again");
        }
        p.joined.write(part.data, 0, part.data.length);
        boolean last = flag.equals("1") || flag.isEmpty() && p.lastRefused;
        p.lastRefused = false;
        if (!last) {
            return chunkReply(true, "Chunk received");
        }
        pending.remove(key);
        byte[] data = p.joined.toByteArray();
        String id = String.valueOf(nextId++);
        String name = "video_" + id + "_" + output;
        String thumb = "video_" + id + "_thumb.png";
        files.put(name, new Media(typeOf(name, part.contentType), data));
        files.put(thumb, new Media("image/png", thumbnail(data)));
        videoNames.put(id, name);
        Map<String, String> mine = videosByUser.get(user);
        if (mine == null) videosByUser.put(user, mine = new LinkedHashMap<String, String>());
        mine.put(output, name);
        Map<String, Object> out = chunkReply(true, "Video uploaded");
        @SuppressWarnings("unchecked")
        Map<String, Object> response = (Map<String, Object>) out.get("response");
        response.put("insertedId", id);
        response.put("name", base + "/media/" + name);
        response.put("thumb", base + "/media/" + thumb);
        return out;
    }

    private static Map<String, Object> chunkReply(boolean ok, String message) {
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("status", ok);
        return BackendServer.reply(ok, message, response);
    }

    /** A grey frame, tinted by the video's bytes, with a white "play" triangle. */
    private static byte[] thumbnail(byte[] video) {
        int w = 160, h = 120, tint = Arrays.hashCode(video) & 0x3f3f3f;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx = x - 65, dy = Math.abs(y - h / 2);
                img.setRGB(x, y, dx >= 0 && dx <= 36 && dy <= (36 - dx) * 0.6 ? 0xffffff : 0x404040 + tint);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String safeName(String s) {
        return s.trim().replaceAll("[^A-Za-z0-9._@-]", "_").replaceAll("^\\.+", "");
    }

    private static String extension(String fileName, String fallback) {
        String name = fileName == null ? "" : safeName(fileName);
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.US) : fallback;
    }

    static String typeOf(String name, String sent) {
        String ext = extension(name, "");
        if (ext.equals("jpg") || ext.equals("jpeg")) return "image/jpeg";
        if (ext.equals("png") || ext.equals("gif") || ext.equals("webp") || ext.equals("bmp")) return "image/" + ext;
        if (ext.equals("mp4") || ext.equals("webm")) return "video/" + ext;
        if (ext.equals("3gp")) return "video/3gpp";
        if (ext.equals("mov")) return "video/quicktime";
        return sent != null && !sent.isEmpty() ? sent.toLowerCase(Locale.US) : "application/octet-stream";
    }
}
