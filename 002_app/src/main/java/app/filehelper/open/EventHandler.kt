/*
 * Opens files from the file helper with a matching external app, and deletes them on request.
 * openFile is the entry point: it checks the context and entity, then routes by entity.fType to
 * one of several paths. APK work runs on the TaskPool executor. Image and video copies run on
 * Dispatchers.IO inside the shared main-thread scope, while the audio, text and office paths run
 * on the calling thread. The audio, image, video and office paths first copy the file to the
 * directory FileDirs gives for its type and write that path back into entity.filePath, then start
 * an ACTION_VIEW intent with a file Uri and a MIME type.
 */
package app.filehelper.open

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.core.util.ApkParser
import app.core.util.AppLog
import app.core.util.ContextHolder
import app.core.util.PackageUtils
import app.common.base.task.TaskPool
import app.core.common.util.StorageUtils
import app.install.FileCleaner
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.brilano.control.R
import com.kk.filehelper.bean.CallEvent
import com.kk.filehelper.bean.FileEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.io.File

class EventHandler {
  companion object {
    /**
     * Tag passed to AppLog by playImage's debug lines.
     */
    const val TAG = "EventHandler--->"
    /**
     * One scope shared by every instance; because it uses Dispatchers.Main, coroutine bodies,
     * toasts and startActivity calls resume on the main thread.
     */
    val scope = CoroutineScope(Dispatchers.Main)
  }

  /**
   * Moves APK parsing, lookup and MD5 hashing onto the TaskPool executor, so the caller returns at
   * once.
   */
  private fun handleApk(entity: FileEntity, force: Boolean = true) {
    TaskPool.get().executorService.execute { handleApkTask(entity) }
  }

  /**
   * Decides between launching an already installed app and installing from the file. Any
   * exception, including one from parsing or hashing, is only logged and no toast is shown.
   */
  private fun handleApkTask(entity: FileEntity) {
    try {
      val apkInfo = ApkParser.parseApkInfo(entity.filePath)
      var apkPackName = entity.packageName
      // The entity's own package name wins, and the parsed APK's pkg is used only when that name
      // is empty.
      if (TextUtils.isEmpty(entity.packageName)) {
        apkPackName = apkInfo?.pkg
      }
      val installedApp = AppUtils.getAppInfo(apkPackName)
      if (installedApp != null) {
        // If the package is installed but the APK could not be parsed, the installed app is
        // launched.
        if (apkInfo == null) {
          installPackage(apkPackName)
        } else if (installedApp.getVersionCode() > apkInfo.verCode) {
          installPackage(apkPackName)
        } else {
          // The file's MD5 string is compared, ignoring case, with the signature string read for
          // the installed package. On a match the app is launched. Otherwise checkFileExists
          // installs from the file, or ends the task if the file is gone.
          val apkMd5 = FileUtils.getFileMD5ToString(entity.filePath)
          val installedSignature = PackageUtils.getSignature(ContextHolder.getContext(), apkPackName)
          if (!TextUtils.isEmpty(apkMd5) && !TextUtils.isEmpty(installedSignature) && apkMd5.equals(installedSignature, ignoreCase = true)) {
            installPackage(apkPackName)
          } else if (checkFileExists(entity)) return
        }
      } else if (checkFileExists(entity)) return
      // Reached after a launch or after an install was handed off. It is skipped only when
      // checkFileExists reports a missing file.
      AppLog.i("EventHandler-----handlerApk" + "1->" + "uninstall")
    } catch (e: Exception) {
      // Catches failures from every step above, and only logs the stack trace.
      AppLog.i("EventHandler-----handlerApk exception->" + Log.getStackTraceString(e))
    }
  }

  /**
   * Starts the named package through StorageUtils.launchApp. When the name equals this app's own
   * package, a toast is shown instead and nothing is launched.
   */
  private fun installPackage(apkPackName: String) {
    if (apkPackName == AppUtils.getAppPackageName()) {
      ToastUtils.showShort("当前版本已安装")
      return
    } else StorageUtils.launchApp(ContextHolder.getContext(), apkPackName)
  }

  /**
   * Copies the file into its type directory, then views it with the Excel MIME type. Any failure,
   * including no matching activity, shows the no_app_found toast.
   */
  private fun openExcel(entity: FileEntity) {
    try {
      val dirPath = FileDirs.getDirPathByFileType(
          entity.fType,
          entity.filePath, entity.name
      )

      // Copies only when the target path differs, and then rewrites entity.filePath, so anyone
      // holding this entity sees the copied path.
      if (!entity.filePath.equals(dirPath)) {
        StorageUtils.copyFile(File(entity.filePath), File(dirPath), false)
        entity.filePath = dirPath
      }

      val intent = Intent(Intent.ACTION_VIEW)
      intent.addCategory(Intent.CATEGORY_DEFAULT)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      val uri = Uri.fromFile(
          File(entity.filePath)
      )
      intent.setDataAndType(uri, "application/vnd.ms-excel")
      ContextHolder.getContext().startActivity(intent)
    } catch (e: Exception) {
      AppLog.e("======openPdf exception->" + Log.getStackTraceString(e))
      ToastUtils.showShort(R.string.no_app_found)
    }
  }

  /**
   * Same copy-then-view sequence as openExcel, with the PDF MIME type.
   */
  private fun openPdf(entity: FileEntity) {
    try {
      val dirPath = FileDirs.getDirPathByFileType(
          entity.fType,
          entity.filePath, entity.name
      )

      if (!entity.filePath.equals(dirPath)) {
        StorageUtils.copyFile(File(entity.filePath), File(dirPath), false)
        entity.filePath = dirPath
      }

      val intent = Intent(Intent.ACTION_VIEW)
      intent.addCategory(Intent.CATEGORY_DEFAULT)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      val uri = Uri.fromFile(
          File(entity.filePath)
      )
      intent.setDataAndType(uri, "application/pdf")
      ContextHolder.getContext().startActivity(intent)
    } catch (e: Exception) {
      AppLog.e("======openPdf exception->" + Log.getStackTraceString(e))
      ToastUtils.showShort(R.string.no_app_found)
    }
  }

  /**
   * Same copy-then-view sequence, with the PowerPoint MIME type.
   */
  private fun openPpt(entity: FileEntity) {
    try {
      val dirPath = FileDirs.getDirPathByFileType(
          entity.fType,
          entity.filePath, entity.name
      )

      if (!entity.filePath.equals(dirPath)) {
        StorageUtils.copyFile(File(entity.filePath), File(dirPath), false)
        entity.filePath = dirPath
      }

      val intent = Intent(Intent.ACTION_VIEW)
      intent.addCategory(Intent.CATEGORY_DEFAULT)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      val uri = Uri.fromFile(
          File(entity.filePath)
      )
      intent.setDataAndType(uri, "application/vnd.ms-powerpoint")
      ContextHolder.getContext().startActivity(intent)
    } catch (e: Exception) {
      AppLog.e("======openPpt exception->" + Log.getStackTraceString(e))
      ToastUtils.showShort(R.string.no_app_found)
    }
  }

  /**
   * Opens the file in place as text/plain without copying it. A failure is only logged, with no
   * toast.
   */
  private fun openTxt(entity: FileEntity) {
    try {
      val intent = Intent(Intent.ACTION_VIEW)
      intent.addCategory(Intent.CATEGORY_DEFAULT)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      val uri = Uri.fromFile(File(entity.filePath))
      intent.setDataAndType(uri, "text/plain")
      ContextHolder.getContext().startActivity(intent)
    } catch (e: java.lang.Exception) {
      AppLog.e("======openTxt exception->" + Log.getStackTraceString(e))
    }
  }

  /**
   * Same copy-then-view sequence, with the Word MIME type.
   */
  private fun openWord(entity: FileEntity) {
    try {
      val dirPath = FileDirs.getDirPathByFileType(
          entity.fType,
          entity.filePath, entity.name
      )

      if (!entity.filePath.equals(dirPath)) {
        StorageUtils.copyFile(File(entity.filePath), File(dirPath), false)
        entity.filePath = dirPath
      }

      val intent = Intent(Intent.ACTION_VIEW)
      intent.addCategory(Intent.CATEGORY_DEFAULT)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      val uri = Uri.fromFile(
          File(entity.filePath)
      )
      intent.setDataAndType(uri, "application/msword")
      ContextHolder.getContext().startActivity(intent)
    } catch (e: Exception) {
      AppLog.e("======openPdf exception->" + Log.getStackTraceString(e))
      ToastUtils.showShort(R.string.no_app_found)
    }
  }

  /**
   * The office path actually used by openFile: it copies, then chooses the MIME type from fType,
   * so wps_ppt is sent as application/vnd.ms-powerpoint. Unlike the single-type openers, a failure
   * here only logs.
   */
  private fun openOffice(entity: FileEntity) {
    try {
      val dirPath = FileDirs.getDirPathByFileType(
          entity.fType,
          entity.filePath, entity.name
      )

      if (!entity.filePath.equals(dirPath)) {
        StorageUtils.copyFile(File(entity.filePath), File(dirPath), false)
        entity.filePath = dirPath
      }

      val intent = Intent(Intent.ACTION_VIEW)
      intent.addCategory(Intent.CATEGORY_DEFAULT)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      val uri = Uri.fromFile(File(entity.filePath))
      var intentType = ""
      when (entity.fType) {
        FileEntity.FileType.wps_pdf -> intentType = "application/pdf"
        FileEntity.FileType.wps_ppt -> intentType = "application/vnd.ms-powerpoint"
        FileEntity.FileType.wps_word -> intentType = "application/msword"
        FileEntity.FileType.wps_excel -> intentType = "application/vnd.ms-excel"
        else -> {
        }
      }
      intent.setDataAndType(uri, intentType)
      ContextHolder.getContext().startActivity(intent)
    } catch (e: Exception) {
      AppLog.e("======openPdf exception->" + Log.getStackTraceString(e))
    }
  }

  private fun playAudio(entity: FileEntity) {
    try {
      val dirPath = FileDirs.getDirPathByFileType(
          entity.fType,
          entity.filePath, entity.name
      )

      if (!entity.filePath.equals(dirPath)) {
        StorageUtils.copyFile(File(entity.filePath), File(dirPath), false)
        entity.filePath = dirPath
      }

      val intent = Intent(Intent.ACTION_VIEW)
      // NEW_TASK is needed because the context comes from ContextHolder rather than an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.putExtra("oneshot", 0)
      intent.putExtra("configchange", 0)

      val uri = Uri.fromFile(
          File(entity.filePath)
      )
      intent.setDataAndType(uri, "audio/*")


      ContextHolder.getContext().startActivity(intent)
    } catch (e: java.lang.Exception) {
      AppLog.e("======playAudio exception->" + Log.getStackTraceString(e))
    }
  }

  /**
   * Runs on the main-thread scope: the directory path is worked out on Main, the copy and the
   * filePath update happen on IO, and the intent is built after withContext returns, so it uses
   * the updated path.
   */
  private fun playImage(entity: FileEntity) {
    scope.launch {
      try {
        val dirPath = FileDirs.getDirPathByFileType(
            entity.fType,
            entity.filePath, entity.name
        )

        withContext(Dispatchers.IO) {
          if (!entity.filePath.equals(dirPath)) {
            StorageUtils.copyFile(File(entity.filePath), File(dirPath), false)
            entity.filePath = dirPath
          }
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val file = File(entity.filePath)
        val uri = Uri.fromFile(
            file
        )
        // Logs the resolved path, the entity name and the Uri, which shows which copy was handed
        // to the viewer.
        AppLog.d(TAG, "filePath->" + file.absolutePath)
        AppLog.d(TAG, "fileName->" + entity.name)
        AppLog.d(TAG, uri.toString())
        intent.setDataAndType(uri, "image/*")
        ContextHolder.getContext().startActivity(intent)
      } catch (e: java.lang.Exception) {
        AppLog.e("======playImage exception->" + Log.getStackTraceString(e))
      }
    }
  }


  private fun playVideo(entity: FileEntity) {
    scope.launch {
      try {
        val dirPath = FileDirs.getDirPathByFileType(
            entity.fType,
            entity.filePath, entity.name
        )

        withContext(Dispatchers.IO) {
          if (!entity.filePath.equals(dirPath)) {
            StorageUtils.copyFile(File(entity.filePath), File(dirPath), false)
            entity.filePath = dirPath
          }
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("oneshot", 0)
        intent.putExtra("configchange", 0)

        val uri = Uri.fromFile(
            File(entity.filePath)
        )
        intent.setDataAndType(uri, "video/*")
        ContextHolder.getContext().startActivity(intent)
      } catch (e: java.lang.Exception) {
        AppLog.e("======playVideo exception->" + Log.getStackTraceString(e))
      }
    }
  }

  /**
   * Returns true after a toast when the file is missing, which callers treat as stop. Otherwise it
   * passes the path to FileCleaner.installApkFromPath and returns false.
   */
  private fun checkFileExists(entity: FileEntity): Boolean {
    if (!File(entity.filePath).exists()) {
      ToastUtils.showShort("文件被异常删除!")
      return true
    } else {
      FileCleaner.installApkFromPath(entity.filePath)
    }
    return false
  }

  /*********************************点击事件************************************/
  fun onDeleteClicked(view: View?, entity: FileEntity?) {
    // A null entity is ignored, and no toast or event is produced.
    if (entity == null) return
    scope.launch {
      // The withContext block yields its last expression, so delStatus is the result of deleting
      // the copy under the default directory. The result of the first deletion is not used.
      val delStatus = withContext(Dispatchers.IO) {
        StorageUtils.deleteFilePath(entity.filePath)
        StorageUtils.deleteFilePath(FileDirs.getDefaultDir() + File.separator + entity.name)
      }

      if (delStatus) {
        ToastUtils.showShort("删除文件成功")
        // The CallEvent is posted on the default EventBus only after a successful deletion.
        EventBus.getDefault().post(CallEvent(null))
      } else {
        ToastUtils.showShort("删除文件失败")
      }
    }
  }

  /**
   * Uses the clicked view's context and always passes force as true. A null view gives a null
   * context, so openFile returns without doing anything.
   */
  fun onOpenClicked(view: View?, entity: FileEntity?) {
    openFile(view?.context, entity, true)
  }

  /**
   * Logs the type before the null checks, so a null entity still leaves a log line. The context is
   * only checked for null; each opener uses ContextHolder's context. Types that match none of the
   * branches show the no_app_found toast.
   */
  fun openFile(context: Context?, entity: FileEntity?, force: Boolean) {
    AppLog.e("EventHandler" + "------>" + "openClicked->" + "fileType is " + entity?.fType)
    if (context == null || entity == null) return
    if (entity.fType == FileEntity.FileType.apk) {
      handleApk(entity, force)
    } else if (entity.fType == FileEntity.FileType.img) {
      playImage(entity)
    } else if (entity.fType == FileEntity.FileType.video) {
      playVideo(entity)
    } else if (entity.fType == FileEntity.FileType.mp3) {
      playAudio(entity)
    } else if (entity.fType == FileEntity.FileType.txt) {
      openTxt(entity)
    }
    else if (entity.fType == FileEntity.FileType.wps_pdf ||
      entity.fType == FileEntity.FileType.wps_ppt ||
      entity.fType == FileEntity.FileType.wps_word ||
      entity.fType == FileEntity.FileType.wps_excel) {
      openOffice(entity)
    } else {
      ToastUtils.showShort(R.string.no_app_found)
    }
  }
}
