/*
 * Requests the latest version through the UpdateApi from ServiceLocator and passes the outcome to
 * a nullable UpdateCallback. A failed request calls onCheckFailed, a reply that passes the checks
 * calls onVersion, and any other reply calls onError. detach clears the callback, so results that
 * arrive afterwards are dropped.
 */
package app.update

import android.text.TextUtils
import app.ServiceLocator
import app.core.AppBuildConfig
import app.core.util.AppLog
import app.filehelper.open.RxSchedulers
import app.net.callback.ResponseObserver
import com.kk.filehelper.entity.AppVersionModel
import com.kk.filehelper.entity.AppVersionParam

/**
 * 应用更新检测控制类
 */

class UpdateChecker(private var callback: app.update.UpdateCallback?) {
    fun checkUpdate() {
        val param = AppVersionParam()
        // If ServiceLocator returns no UpdateApi, the safe-call chain stops here: no request is
        // made and no callback method runs.
        ServiceLocator.get(UpdateApi::class.java)?.checkVersion(param)
                ?.compose(RxSchedulers.transformer())?.subscribeWith(object : ResponseObserver<AppVersionModel>() {
                    // A network or server error goes to onCheckFailed, not onError.
                    override fun onFailure(code: Int, errorMsg: String) {
                        super.onFailure(code, errorMsg)
                        AppLog.info("------checkUpdate  onErrorX")
                        callback?.onCheckFailed()
                    }

                    override fun onSuccess(t: AppVersionModel) {
                        AppLog.info("------checkUpdate  onNextX")
                        // A reply needs a non-empty url and md5 and a ver above the app's own
                        // AppBuildConfig.VERSION_CODE. Anything else is reported through onError.
                        if (TextUtils.isEmpty(t.url) || TextUtils.isEmpty(t.md5) || t.ver <= AppBuildConfig.VERSION_CODE) {
                            callback?.onError()
                        } else {
                            callback?.onVersion(t)
                        }
                    }

                })
    }

    interface UpdateCallback {
        fun onCheckFailed()
        fun onError()
        fun onVersion(model: AppVersionModel)
    }

    fun detach() {
        callback = null
    }
}
