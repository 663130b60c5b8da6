/*
 * Builds a multipart/form-data POST body in memory and hands the reply to Volley as a string.
 * getBodyContentType and getBody use the same boundary, which is fixed when the object is created,
 * so the header and the body delimiters match. The body holds the text fields first, then either
 * the files read from disk or the bitmaps compressed to JPEG, each under partName. It ends with
 * the closing delimiter. Each public constructor sets only one of files and bitmaps and leaves the
 * other null.
 */
package com.android.volley;

import android.graphics.Bitmap;

import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data POST of form fields plus files, or bitmaps sent as JPEG files; the reply
 * is read as text.
 */
public class MultipartRequest extends Request<String> {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * The boundary is made from the creation time in milliseconds and stays constant for this
     * request.
     */
    private final String boundary = "----VolleyBoundary" + System.currentTimeMillis();
    private final Response.Listener<String> mListener;
    private final String partName;
    private final List<File> files;
    private final Map<String, Bitmap> bitmaps;
    private final Map<String, String> params;

    /**
     * Each file is sent under partName with its own file name.
     */
    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String partName, List<File> files, Map<String, String> params) {
        this(url, listener, errorListener, partName, files, null, params);
    }

    /**
     * Each bitmap is sent under partName with its map key as file name.
     */
    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String partName, Map<String, Bitmap> bitmaps, Map<String, String> params) {
        this(url, listener, errorListener, partName, null, bitmaps, params);
    }

    private MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                             String partName, List<File> files, Map<String, Bitmap> bitmaps, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        this.partName = partName;
        this.files = files;
        this.bitmaps = bitmaps;
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // For params {"id": "7"} this writes --boundary, the Content-Disposition line
                    // with name="id", a blank line, then 7 and CRLF.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                            + e.getValue() + "\r\n");
                }
            }
            if (files != null) {
                for (File file : files) {
                    writeFileHeader(out, file.getName(), "application/octet-stream");
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        // Copies the file in 8 KB chunks until read returns -1 at end of file.
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        // The stream is closed in finally so the file handle is released even when
                        // a read fails.
                        in.close();
                    }
                    // This CRLF ends the part's data before the next delimiter starts.
                    write(out, "\r\n");
                }
            }
            if (bitmaps != null) {
                for (Map.Entry<String, Bitmap> e : bitmaps.entrySet()) {
                    writeFileHeader(out, e.getKey(), "image/jpeg");
                    // Compresses to JPEG at quality 90 and writes straight into the body; the map
                    // key becomes the filename.
                    e.getValue().compress(Bitmap.CompressFormat.JPEG, 90, out);
                    write(out, "\r\n");
                }
            }
            // The closing delimiter is the boundary followed by two dashes.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a read failure is wrapped in one and the
            // request fails with it.
            throw new AuthFailureError("multipart body: " + e.getMessage());
        }
        return out.toByteArray();
    }

    private void writeFileHeader(ByteArrayOutputStream out, String fileName, String type) throws IOException {
        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + partName + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n");
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(UTF8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset named in the reply's Content-Type, which Volley takes as
            // ISO-8859-1 when none is named. If the name is unsupported, the platform default is
            // used.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The cache entry is built from the reply's headers, so Volley's usual caching rules
        // apply.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
