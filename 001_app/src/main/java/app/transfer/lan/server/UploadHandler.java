package app.transfer.lan.server;

import java.util.Map;

import lib.net.http.NanoServer;

public interface UploadHandler {
    boolean accepts(NanoServer.HttpRequest request, String uri);
    NanoServer.HttpResponse handle(NanoServer.HttpRequest request, String uri, Map<String, String> params, Map<String, String> files);
}
