/*
 * Turns an RxJava stream of BuryingResponse into ResultCallback calls and toasts the user on every
 * failure. Code 0 passes the whole response to onSuccess. Any other code toasts the server message
 * and reports the code through onFailure. onError maps the throwable's class to a local code and a
 * toast string. When updateStateOnError is true, errors also set errorStatus to a LoadState. The
 * Rx callbacks are final, so subclasses only implement onSuccess and may override the no-op
 * onFailure and onFinish.
 */
package app.net.callback

import androidx.databinding.ObservableField
import app.core.util.AppLog
import app.core.util.AppToast
import app.net.R
import app.state.LoadState
import com.google.gson.JsonParseException
import com.brilano.net.model.BuryingResponse
import io.reactivex.observers.DisposableObserver
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

abstract class BuryingResponseObserver<T>(
    val errorStatus: ObservableField<LoadState>? = null,
    val updateStateOnError: Boolean = true
) : DisposableObserver<BuryingResponse>(),
    ResultCallback<BuryingResponse> {

    final override fun onNext(resp: BuryingResponse) {
        val code = resp.code //接口返回的errorCode

        // A null code also takes the error branch, but onFailure is skipped. So is it when the
        // message is null: for example, code 5 with no msg sets ERROR state but calls no callback.
        if (code == 0) {
            // 成功
            AppLog.info("======" + code)
            this.onSuccess(resp)
        } else {
            // 其他错误（err_code非0）
            val errorMsg = resp.msg //接口返回的errorMsg
            errorMsg?.let {
                AppToast.showToast(it)
            }

            if (updateStateOnError) {
                errorStatus?.set(LoadState.ERROR)
            }

            AppLog.info("errorCode: $code, errorMsg: $errorMsg")

            if (code != null) {
                errorMsg?.let { this.onFailure(code, it) }
            }
        }

    }

    /**
     * RxJava ends a stream with either onComplete or onError, so onFinish never follows an error.
     */
    final override fun onComplete() {
        this.onFinish()
    }

    final override fun onError(throwable: Throwable) {
        val errorMsg = throwable.message ?: "unknown"
        // HttpException gives 1001, connection and unknown-host errors give 1002 with NO_NETWORK
        // state, Gson or org.json parse errors give 1003, SSL handshake errors give 1004, and
        // anything else gives 1000.
        val errorCode = when (throwable) {
            is HttpException -> {
                AppToast.showToastResId(R.string.error_http)

                if (updateStateOnError) {
                    errorStatus?.set(LoadState.ERROR)
                }
                NET_ERROR
            }
            is ConnectException,is UnknownHostException -> {
                AppToast.showToastResId(R.string.error_network)

                if (updateStateOnError) {
                    errorStatus?.set(LoadState.NO_NETWORK)
                }
                NOT_NETWORK
            }

            is JsonParseException,is JSONException -> {
                AppToast.showToastResId(R.string.error_parse)

                if (updateStateOnError) {
                    errorStatus?.set(LoadState.ERROR)
                }
                PARSE_ERROR
            }

            is SSLHandshakeException -> {
                AppToast.showToastResId(R.string.error_ssl)

                if (updateStateOnError) {
                    errorStatus?.set(LoadState.ERROR)
                }
                SSL_ERROR
            }
            else -> {
                AppToast.showToastResId(R.string.error_unknown)

                if (updateStateOnError) {
                    errorStatus?.set(LoadState.ERROR)
                }
                OTHER_ERROR
            }
        }
        AppLog.info("errorCode: $errorCode, errorMsg: $errorMsg")
        // The throwable's message, or "unknown", goes with the mapped code, and onFailure is
        // always called here.
        this.onFailure(errorCode, errorMsg)
    }

    /**
     * Empty defaults, so subclasses only need onSuccess.
     */
    override fun onFailure(errorCode: Int, errorMsg: String) {}

    override fun onFinish() {}
}
