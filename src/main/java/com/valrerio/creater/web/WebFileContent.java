/*
 * Sends a FileContent as raw bytes instead of text, so getContent and getContentEncoding return
 * null. writePage sets the no-cache headers, replaces Cache-Control and adds date headers when
 * useCache is set, and adds a content-disposition header when the file name should be written. It
 * then writes the whole byte array and closes the stream.
 */
package com.valrerio.creater.web;

import com.valrerio.creater.sys.FileContent;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.WebGlobalVariable;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

public class WebFileContent implements IContent {
    private final FileContent content;
    private final boolean useCache;

    /**
     * This must be set before writePage whenever the content writes a file name, because its
     * toString is called there.
     */
    public ContentDisposition disposition;

    public final ContentDisposition getDisposition() {
        return disposition;
    }

    public final void setDisposition(ContentDisposition disposition) {
        this.disposition = disposition;
    }

    public WebFileContent(FileContent content, boolean useCache) {
        this.content = content;
        this.useCache = useCache;
    }

    public WebFileContent(FileContent content) {
        // The one-argument form turns caching off.
        this(content, false);
    }

    @Override
    public final String getContent() {
        return null;
    }

    @Override
    public final String getContentEncoding() {
        return null;
    }

    @Override
    public final String getContentType() {
        return this.content.getContentType();
    }

    @Override
    public final void writePage(HttpServletResponse response) {
        OutputStream os = null;
        try {
            os = response.getOutputStream();
            // These no-cache headers go out first; when useCache is true, Cache-Control is
            // replaced below with public.
            response.setHeader("pragma", "no-cache");
            response.setHeader("Cache-Control", "no-cache");
            response.setDateHeader("expires", 0);
            response.setContentType(this.content.getContentType());
            if (this.useCache) {
                long lastModified = new Date().getTime();
                response.setHeader("Pragma", "Pragma");
                response.setHeader("Cache-Control", "public");
                response.setDateHeader("Last-Modified", lastModified);
                // Expires is the current time plus a fixed offset in milliseconds, and
                // Last-Modified is the time of writing.
                response.setDateHeader("Expires", lastModified + 1471228928);
            }
            if (this.content.isWriteFileName()) {
                String head = "filename=";
                String userAgent = WebGlobalVariable.getRequest().getHeader("User-Agent");
                // A missing User-Agent becomes an empty string, which gives the plain filename=
                // form.
                userAgent = userAgent == null ? "" : userAgent.toLowerCase();
                if (userAgent.indexOf("opera") >= 0 ||
                        userAgent.indexOf("firefox") >= 0) {
                    // Opera and Firefox agents get the extended filename*= form, which carries the
                    // UTF-8 charset.
                    head = "filename*=UTF-8''";
                }
                // URLEncoder turns spaces into "+", which is then replaced with %20; for example,
                // "my report.pdf" becomes "my+report.pdf" and then "my%20report.pdf".
                String fileName = URLEncoder.encode(this.content.getFileName(), "UTF-8").replace("+", "%20");
                // The disposition name is lower-cased and followed by the chosen form, for example
                // "<disposition>; filename*=UTF-8''my%20report.pdf" for a Firefox agent.
                response.addHeader("content-disposition", String.format("%s; %s%s", this.disposition.toString().toLowerCase(), head, fileName));
            }
            os.write(this.content.getData());
            os.flush();
        } catch (IOException e) {
            // Write errors are only printed and not rethrown; the finally block still closes the
            // stream.
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
