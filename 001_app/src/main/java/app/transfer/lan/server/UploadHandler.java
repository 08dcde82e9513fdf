/*
 * Contract for upload routes: accepts selects requests, and handle builds the HTTP response.
 */
package app.transfer.lan.server;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public interface UploadHandler {
    boolean accepts(NanoHTTPD.IHTTPSession request, String uri);
    NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession request, String uri, Map<String, String> params, Map<String, String> files);
}
