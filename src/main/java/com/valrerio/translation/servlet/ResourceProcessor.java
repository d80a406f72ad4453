/*
 * Serves classpath files from under a "resources" folder as the HTTP response. process first sets
 * a content type from the request path's extension, then execute copies the matching resource into
 * the response output stream. The lookup path joins the servlet path and path info and is
 * normalized so that ".." cannot climb above the "resources" folder; such a path, or a missing
 * resource, writes nothing.
 */
package com.valrerio.translation.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceProcessor {

    public void process(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        processContent(request, response);
        // Any failure while copying is printed and not rethrown, so the content type set just
        // before may stay on an empty response.
        try {
            this.execute(request, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void execute(final HttpServletRequest request, final HttpServletResponse response)
            throws Exception {
        String resource = "resources";
        // A null path info adds nothing, so the servlet path alone is looked up.
        String pathInfo = request.getPathInfo();
        String path = request.getServletPath() + (pathInfo == null ? "" : pathInfo);
        String normalized = normalizeResourcePath(path);
        // A null from normalizing means the path climbed too high; for example "/../x" gives no
        // lookup at all.
        String resourcePath = normalized == null ? null : resource + "/" + normalized;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = resourcePath == null ? null : loader.getResourceAsStream(resourcePath);
        OutputStream out = response.getOutputStream();
        if (in == null) {
            return;
        }
        try {
            // n never changes, so the loop ends only through the break when read returns -1 at the
            // end of the stream.
            int n = 1024;
            byte[] buffer = new byte[n];
            while (n > 0) {
                int t = in.read(buffer, 0, n);
                if (t > -1) {
                    out.write(buffer, 0, t);
                }else{
                	break;
                }
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    private static String normalizeResourcePath(String path) {
        List<String> segments = new ArrayList<String>();
        // Splits on forward and back slashes, skipping empty and "." segments, and each ".." drops
        // the last kept segment; "/a/./b/../c" becomes "a/c".
        for (String segment : path.split("[/\\\\]")) {
            if (segment.length() == 0 || ".".equals(segment)) {
                continue;
            }
            if ("..".equals(segment)) {
                if (segments.isEmpty()) {
                    return null;
                }
                segments.remove(segments.size() - 1);
            } else {
                segments.add(segment);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < segments.size(); i++) {
            if (i > 0) {
                sb.append('/');
            }
            sb.append(segments.get(i));
        }
        return sb.toString();
    }

    protected void processContent(HttpServletRequest request, HttpServletResponse response) {
        String contentType = null;
        String path = this.processPath(request, response);
        int lastDotIndex = path.lastIndexOf(".");
        // An extension is taken only when a dot exists and is not the last character;
        // "/img/logo.png" gives "png", while "/img/logo." gives none and leaves the content type
        // unset.
        String mime = (lastDotIndex > -1 && lastDotIndex < path.length() - 1) ? path.substring(lastDotIndex + 1) : "";
        if ("".equals(mime)) {
            return;
        }
        // The image extensions are found by substring search in the pipe-separated list, where the
        // leading pipe keeps each entry above index 0, and all of them get image/jpeg; any other
        // extension becomes "text/<ext>;", such as "text/txt;".
        contentType = ("swf".equals(mime)) ? "application/x-shockwave-flash;"
                : (("js".equals(mime)) ? "text/js;" : (("css".equals(mime)) ? "text/css;" : (("xml".equals(mime)) ? "text/xml;" : (("|jpg|jpeg|bmp|gif|png".indexOf(mime) > 0) ? "image/jpeg;" : (("html".equals(mime) || "htm"
                        .equals(mime)) ? "text/html;" : ("text/" + mime + ";"))))));

        response.setContentType(contentType);
    }

    /**
     * Uses path info when it is non-empty and the servlet path when it is null; an empty path info
     * comes back empty. This differs from execute, which joins both parts.
     */
    protected String processPath(HttpServletRequest request, HttpServletResponse response) {
        String path = null;
        path = request.getPathInfo();
        if (path != null && path.length() > 0) {
            return path;
        }
        if (path == null) {
            path = request.getServletPath();
        }
        return path;
    }

}
