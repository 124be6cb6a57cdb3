// Stand-in part: reads the requests that the app's ApiClient sends to the stub backend server
// (which stands in for the app's backend API): query string, url-encoded or multipart form body.
package com.zenrivio.mirakano.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields of one request, from its query and its body, and the files a multipart body uploads.
 */
final class Form {

    /** One uploaded file. */
    static final class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    final Map<String, String> fields = new HashMap<String, String>();
    final Map<String, Upload> files = new HashMap<String, Upload>();

    static Form read(HttpExchange exchange) throws IOException {
        Form form = new Form();
        form.addEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            form.addMultipart(body, boundaryOf(type));
        } else if (body.length > 0) {
            form.addEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    String get(String name) {
        return fields.get(name);
    }

    int getInt(String name) {
        return Integer.parseInt(fields.get(name));
    }

    private void addEncoded(String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String boundaryOf(String contentType) {
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) {
                String boundary = param.substring("boundary=".length());
                if (boundary.startsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                return boundary;
            }
        }
        throw new IllegalArgumentException("multipart body without boundary");
    }

    /**
     * Each part starts after "--boundary" and its line end, has headers up to an empty line, and
     * ends before the line end that precedes the next "--boundary".
     */
    private void addMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" after the delimiter closes the body
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] data = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            String name = null;
            String filename = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = dispositionParam(line, "name");
                    filename = dispositionParam(line, "filename");
                }
            }
            if (filename != null) {
                files.put(name, new Upload(filename, data));
            } else {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String dispositionParam(String line, String param) {
        for (String part : line.split(";")) {
            part = part.trim();
            if (part.startsWith(param + "=\"")) {
                return part.substring(param.length() + 2, part.length() - 1);
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) >= 0) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }
}
