/*
 * Receives a multipart upload on the async HTTP server and saves the file part under the default
 * directory from FileDirs. A text part supplies remoteFileName. A file part opens outputStream on
 * the resolved target, and a data callback streams bytes into it. The end callback closes the
 * stream, replies with a JSON FileUploadEvent and posts a CallEvent. Both fields live on the
 * instance, not per request, so the name part must arrive before the file part it names.
 */
package app.server

import android.util.Log
import app.core.util.AppLog
import app.filehelper.open.FileDirs
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.kk.filehelper.bean.CallEvent
import com.kk.filehelper.bean.FileUploadEvent
import com.koushikdutta.async.http.body.MultipartFormDataBody
import com.koushikdutta.async.http.server.AsyncHttpServerRequest
import com.koushikdutta.async.http.server.AsyncHttpServerResponse
import com.koushikdutta.async.http.server.HttpServerRequestCallback
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class FileUploadHandler : HttpServerRequestCallback {
    private val tag = FileUploadHandler::class.java.simpleName
    private var remoteFileName: String? = null
    private var outputStream: FileOutputStream? = null

    override fun onRequest(request: AsyncHttpServerRequest, response: AsyncHttpServerResponse) {
        AppLog.log(tag, "onRequest--->start")
        val body = request.getBody<MultipartFormDataBody>()
        // Called once for each part. Each branch installs its own data callback, so bytes that
        // arrive later go to the part seen last.
        body.setMultipartCallback { part ->
            if (part.isFile) {
                // part is a file
                AppLog.log("UploadCallback----", remoteFileName)
                try {
                    outputStream?.close()
                    val targetFile = resolveUploadFile(remoteFileName)
                    // If the name is missing or resolves outside the base directory, outputStream
                    // stays null. The part's bytes are then dropped and the end callback reports
                    // failure.
                    outputStream = if (targetFile != null) FileOutputStream(targetFile) else null
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLog.log("UploadCallback----", Log.getStackTraceString(e))
                }

                body.setDataCallback { emitter, bb ->
                    val bytes = bb.allByteArray
                    try {
                        outputStream?.write(bytes, 0, bytes.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLog.log("UploadCallback----", Log.getStackTraceString(e))
                        // The file is cut short, so it is removed and the reply reports a failure.
                        resolveUploadFile(remoteFileName)?.delete()
                    }
                }

            } else if (body.dataCallback == null) {
                // part is a string
                body.setDataCallback { emitter, bb ->
                    try {
                        val bytes = bb.allByteArray
                        var fileName = String(bytes, Charsets.UTF_8)
                        fileName = URLDecoder.decode(fileName, "UTF-8")
                        AppLog.log("UploadCallback----", fileName)
                        // For example, an uploaded name app.apk.1 becomes app.apk.
                        if (fileName.endsWith(".apk.1")) {
                            val index = fileName.indexOf(".apk.1")
                            val baseName = fileName.substring(0, index)
                            fileName = "$baseName.apk"
                        }
                        remoteFileName = fileName
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        AppLog.log("UploadCallback----", Log.getStackTraceString(e))
                    }
                    bb.recycle()
                }
            }

        }
        request.setEndCallback {
            // The last file part's stream is closed here; earlier ones were closed by the next part.
            outputStream?.close()
            val event = FileUploadEvent()
            AppLog.log("UploadCallback----", remoteFileName)
            val file = resolveUploadFile(remoteFileName)
            // Success depends only on the file existing at the end, not on how many bytes were
            // written.
            if (file != null && file.exists()) {
                event.code = 0
                event.msg = "上传成功"
                event.data = true
                MobclickAgent.onEvent(Utils.getApp(), "remote_push_success")
            } else {
                event.code = -1
                event.msg = "上传失败"
                event.data = false
                MobclickAgent.onEvent(Utils.getApp(), "remote_push_error")
            }
            response.send(GsonUtils.toJson(event))
            // This is posted whenever the name resolved, even when the upload failed and the file
            // is absent.
            if (file != null) {
                EventBus.getDefault().post(CallEvent(file.absolutePath))
            }
        }
    }

    private fun resolveUploadFile(name: String?): File? {
        if (name.isNullOrEmpty()) return null
        val base = File(FileDirs.getDefaultDir().toString()).canonicalFile
        val target = File(base, name).canonicalFile
        // The trailing separator stops a sibling such as /sdcard/X2 from matching base /sdcard/X.
        // It also rejects a name that resolves to the base itself.
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return if (target.path.startsWith(prefix)) target else null
    }
}
