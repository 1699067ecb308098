// Stand-in replacement for the app's backend (its server cannot be had), written from the app's callers.
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A request's fields (query string, url-encoded body, multipart text parts) and its multipart file parts. */
class Form {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    /** A multipart part that carried a filename. */
    static class FilePart {
        String name, fileName, contentType;
        byte[] data;
    }

    final Map<String, String> fields = new LinkedHashMap<String, String>();
    final List<FilePart> files = new ArrayList<FilePart>();

    /** The field's value, "" when absent. */
    String get(String key) {
        String v = fields.get(key);
        return v == null ? "" : v;
    }

    static Form parse(String rawQuery, String contentType, byte[] body) {
        Form form = new Form();
        form.addEncoded(rawQuery);
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.US);
        if (type.startsWith("multipart/")) {
            String boundary = param(contentType, "boundary");
            if (boundary == null && body.length > 2 && body[0] == '-' && body[1] == '-') {
                boundary = new String(body, 0, Math.min(body.length, 200), LATIN1).split("\r?\n", 2)[0].substring(2).trim();
            }
            form.addMultipart(boundary, body);
        } else if (type.isEmpty() || type.contains("x-www-form-urlencoded")) {
            form.addEncoded(new String(body, UTF8));
        }
        return form;
    }

    private void addEncoded(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Splits the body on "--boundary" lines; each part is headers, a blank line, then its bytes up to the CRLF before the next delimiter. */
    private void addMultipart(String boundary, byte[] body) {
        if (boundary == null || boundary.isEmpty()) return;
        byte[] delim = ("--" + boundary).getBytes(LATIN1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            while (start < body.length && (body[start] == '\r' || body[start] == '\n')) {
                if (body[start++] == '\n') break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end - 1 >= start && body[end - 1] == '\n') end--;
            if (end - 1 >= start && body[end - 1] == '\r') end--;
            addPart(body, start, end);
            pos = next;
        }
    }

    private void addPart(byte[] body, int start, int end) {
        int headEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
        int dataStart = headEnd + 4;
        if (headEnd < 0 || headEnd > end) {
            headEnd = indexOf(body, "\n\n".getBytes(LATIN1), start);
            dataStart = headEnd + 2;
        }
        if (headEnd < 0 || headEnd > end) return;
        String disposition = "", type = null;
        for (String line : new String(body, start, headEnd - start, UTF8).split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String h = line.substring(0, colon).trim().toLowerCase(Locale.US);
            if (h.equals("content-disposition")) disposition = line.substring(colon + 1);
            if (h.equals("content-type")) type = line.substring(colon + 1).trim();
        }
        String name = param(disposition, "name");
        String fileName = param(disposition, "filename");
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (fileName != null) {
            FilePart part = new FilePart();
            part.name = name;
            part.fileName = fileName;
            part.contentType = type;
            part.data = data;
            files.add(part);
        } else if (name != null) {
            fields.put(name, new String(data, UTF8));
        }
    }

    /** A parameter of a header value such as {@code form-data; name="x"; filename="y"}, quoted or not. */
    static String param(String header, String key) {
        if (header == null) return null;
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + key + "\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))").matcher(header);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1) : m.group(2).trim();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
