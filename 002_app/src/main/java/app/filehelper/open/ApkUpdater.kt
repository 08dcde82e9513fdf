/*
 * Downloads an APK, checks it against an expected MD5 and opens the system installer for it. A
 * caller sets the URL, the MD5 and optionally a progress view through the chained setters, then
 * calls start(). start() builds the target path from the MD5, asks for storage permissions and
 * hands the result to Permission. Permission either installs a matching file already on disk or
 * starts a DownloadManager download with DownloadListener. The listener updates the progress bar,
 * checks the MD5 again when the download completes, and then installs or deletes the file,
 * reporting each outcome through ReportHelper. Both nested classes read and write the updater's
 * private fields, so one updater holds the state for one download.
 */
package app.filehelper.open

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.core.AppBuildConfig
import app.core.util.AppLog
import app.core.util.ContextHolder
import app.event.EventNames
import app.report.ReportHelper
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import sdk.client.core.net.download.DownloadManager
import remote.lan.core.model.DownloadTask
import java.io.File

class ApkUpdater(private val mContext: Context) {

    companion object {

        @JvmField
        val TAG = ApkUpdater::class.java.simpleName

        /**
         * Same as calling the constructor; it keeps no shared instance.
         */
        fun create(context: Context): ApkUpdater {
            return ApkUpdater(context)
        }
    }

    /**
     * Stays null until permission is granted and a download is started.
     */
    private var downloader: DownloadManager? = null

    private var url: String? = null

    /**
     * Used both as the expected checksum, compared ignoring case, and as the APK file name.
     */
    private var md5: String? = null

    private var view: View? = null

    private var progressBar: ProgressBar? = null

    /**
     * Only a ProgressBar is kept for progress updates; any other view leaves progressBar null, so
     * every progress and visibility update is skipped.
     */
    fun withView(view: View?): ApkUpdater {
        this.view = view
        this.progressBar = view as? ProgressBar
        return this
    }

    fun withUrl(url: String): ApkUpdater {
        this.url = url
        return this
    }

    fun withMd5(md5: String): ApkUpdater {
        this.md5 = md5
        return this
    }

    /**
     * Any exception, such as a provider authority that cannot resolve, is only logged, so the
     * caller gets no sign that the installer did not open.
     */
    private fun installApk(path: String) {
        try {
            FileDirs.chmodPath(path)
            val apkfile = File(path)
            val intent = Intent(Intent.ACTION_VIEW)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val data = FileProvider.getUriForFile(
                    mContext,
                    AppUtils.getAppPackageName() + ".provider",
                    apkfile
                )
                intent.setDataAndType(
                    data,
                    "application/vnd.android.package-archive"
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                //授予目录临时共享权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.setDataAndType(
                    Uri.fromFile(apkfile),
                    "application/vnd.android.package-archive"
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            mContext.startActivity(intent)
        } catch (e: Exception) {
            AppLog.e(Log.getStackTraceString(e))
        }

    }

    /**
     * The success argument is "0" for a verified download and "1" for a checksum mismatch; the
     * package name is null when the APK cannot be parsed.
     */
    private fun reportUpdateResult(path: String, success: String) {
        val installedApp = AppUtils.getApkInfo(File(path))
        ReportHelper.reportWithExt1(EventNames.controlUpdate, success, installedApp?.packageName)
    }

    /**
     * An empty message is replaced by a placeholder, and a null URL is reported as an empty
     * string, so every report carries both fields.
     */
    private fun reportDownloadError(error: String, downloadUrl: String?) {
        var errorMessage = error
        if (TextUtils.isEmpty(errorMessage))
            errorMessage = "未获取到错误信息"
        AppLog.log(TAG, "error--$errorMessage")
        downloadUrl?.let {
            ReportHelper.reportWithExt2(
                EventNames.controlDownError,
                AppBuildConfig.VERSION_NAME,
                errorMessage,
                it
            )
        } ?: ReportHelper.reportWithExt2(
            EventNames.controlDownError,
            AppBuildConfig.VERSION_NAME,
            errorMessage,
            ""
        )
    }

    /**
     * Requires a non-empty URL and MD5. mContext must be a FragmentActivity, because RxPermissions
     * needs one; any other context makes the cast throw, and the exception is reported as a
     * download error.
     */
    fun start() {
        try {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
                ToastUtils.showShort("数据为空")
                return
            }
            // SDCardUtils.isSDCardEnableByEnvironment() chooses the external cache; a null external
            // cache dir becomes the text "null" in the path.
            val dir: String = if (SDCardUtils.isSDCardEnableByEnvironment()) {
                (ContextHolder.getContext().externalCacheDir?.path.toString() + File.separator + "download")
            } else {
                ContextHolder.getContext().cacheDir.path + File.separator + "download"
            }
            FileDirs.chmodPath(dir)
            // For example, an MD5 of abc gives <dir>/download/abc.apk, so a later start() with the
            // same MD5 finds and reuses the earlier file.
            val fileName = md5 + ".apk"
            val filePath = dir + File.separator + fileName
            FileDirs.chmodPath(filePath)
            AppLog.log(TAG, url)
            // The permission result arrives asynchronously in Permission.accept; start() returns
            // before any download begins.
            RxPermissions(mContext as FragmentActivity)
                .request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe(Permission(dir, fileName, filePath, this))
        } catch (e: Exception) {
            val error = Log.getStackTraceString(e)
            reportDownloadError(error, url)
        }

    }

    /**
     * Receives the grant result and the paths computed in start(), so it does not build them
     * again.
     */
    class Permission(
        private val dir: String,
        private val fileName: String,
        private val filePath: String,
        private val updater: ApkUpdater
    ) :
        Consumer<Boolean> {

        /**
         * A file already on disk whose MD5 matches is installed at once with no download; a
         * mismatching file is deleted first so the download writes a fresh copy.
         */
        override fun accept(granted: Boolean?) {
            if (granted!!) {
                val file = File(dir, fileName)
                if (file.exists()) {
                    // 文件已存在
                    val fileMd5 = FileUtils.getFileMD5ToString(filePath)
                    AppLog.e(fileMd5)
                    if (updater.md5.equals(fileMd5, true)) {
                        // md5校验通过
                        ToastUtils.showShort("准备安装")
                        updater.installApk(filePath)
                        return
                    }
                    // 文件校验不通过，删除文件重新下载
                    file.delete()
                }
                // Creates the download directory the first time, because it may not exist yet.
                if (!file.parentFile.exists())
                    file.parentFile.mkdirs()
                updater.progressBar?.visibility = View.VISIBLE
                updater.progressBar?.max = 100
                updater.downloader = DownloadManager.getInstance()
                updater.downloader?.start(
                    updater.url,
                    updater.md5,
                    filePath,
                    DownloadListener(updater, dir, fileName, filePath)
                )
            } else {
                ToastUtils.showShort("权限不足")
            }
        }


        /**
         * Receives DownloadManager callbacks for one download; it reads the expected MD5 and the
         * progress bar from the updater.
         */
        class DownloadListener(
            private val updater: ApkUpdater,
            private val dir: String,
            private val fileName: String,
            private val filePath: String
        ) : DownloadManager.Listener() {

            /**
             * The checksum is computed again from the downloaded bytes. On a match the APK is
             * installed and "0" is reported; otherwise "1" is reported and the file is deleted so
             * the next start() downloads it again. If the file is missing, nothing is reported.
             */
            override fun completed(task: DownloadTask?) {
                // 下载完成后的回调
                ToastUtils.showShort("下载完成")
                try {
                    val path = dir + File.separator + fileName
                    val fileMd5 = FileUtils.getFileMD5ToString(path)
                    val file = File(path)
                    if (file.exists()) {
                        AppLog.log(TAG, "path--${path}")
                        AppLog.log(TAG, "path--${task?.path}")
                        AppLog.log(TAG, "fileMd5--${fileMd5}--md5--${updater.md5}")
                        if (!TextUtils.isEmpty(fileMd5) && fileMd5.equals(
                                updater.md5,
                                true
                            )
                        ) {
                            updater.installApk(path)
                            // The report reads the apk after install is started; on mismatch it
                            // runs before the delete, while the file is still there.
                            updater.reportUpdateResult(filePath, "0")
                        } else {
                            updater.reportUpdateResult(filePath, "1")
                            file.delete()
                        }
                    }
                } catch (e: Exception) {
                    val error = Log.getStackTraceString(e)
                    updater.reportDownloadError(error, updater.url)
                    AppLog.e(Log.getStackTraceString(e))
                }

            }

            /**
             * Hides the bar through post so that the view change runs on the UI thread, whatever
             * thread calls finished.
             */
            override fun finished(task: DownloadTask?) {
                updater.progressBar?.post {
                    updater.progressBar?.visibility = View.GONE
                }
            }

            /**
             * Shows a toast, reports the stack trace together with the URL, and hides the bar
             * directly, without post.
             */
            override fun error(task: DownloadTask?, error: Throwable?) {
                ToastUtils.showShort("下载失败")
                val errString = Log.getStackTraceString(error)
                updater.reportDownloadError(errString, updater.url)
                AppLog.e(Log.getStackTraceString(error))
                updater.progressBar?.visibility = View.GONE
            }

            override fun progress(task: DownloadTask?, soFarBytes: Long) {
                // Percent from soFarBytes over totalBytes, e.g. 512 of 2048 gives 25; a zero totalBytes
                // throws ArithmeticException.
                val p = (task!!.soFarBytes * 100 / task.totalBytes).toInt()
                AppLog.log(TAG, p)
                updater.progressBar?.setProgress(p)
            }
        }
    }
}
