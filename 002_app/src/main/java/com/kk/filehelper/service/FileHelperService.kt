package com.kk.filehelper.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.server.FileListHandler
import app.server.FileUploadHandler
import com.kk.filehelper.ui.FileHelperActivity
import com.koushikdutta.async.AsyncServer
import com.koushikdutta.async.http.server.AsyncHttpServer

/**
 * The file helper's HTTP server on FileHelperActivity.HTTP_PORT: "/" is the upload page,
 * POST "/upload" takes a file, "/files" lists the received ones.
 */
class FileHelperService : Service() {
    private var server: AsyncHttpServer? = null

    override fun onCreate() {
        super.onCreate()
        // The page is read once and kept in memory; every GET "/" sends this same string. A
        // missing asset throws here and fails onCreate.
        val page = assets.open("index.html").use { String(it.readBytes(), Charsets.UTF_8) }
        server = AsyncHttpServer().apply {
            get("/") { _, response -> response.send("text/html; charset=UTF-8", page) }
            post("/upload", FileUploadHandler())
            get("/files", FileListHandler())
            // Listens on the shared default AsyncServer at HTTP_PORT.
            listen(AsyncServer.getDefault(), FileHelperActivity.HTTP_PORT)
        }
    }

    override fun onDestroy() {
        // Stopping closes the listening socket, so a later start can listen on the same port
        // again.
        server?.stop()
        super.onDestroy()
    }

    /**
     * Started only through start(); binding is not supported.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        fun start(context: Context) {
            context.startService(Intent(context, FileHelperService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, FileHelperService::class.java))
        }
    }
}
