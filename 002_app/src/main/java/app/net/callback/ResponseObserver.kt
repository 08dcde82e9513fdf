/*
 * Works like the BuryingResponse observer, but for Response<T>: it unwraps data before onSuccess
 * and logs errors instead of toasting them. It also defines the local error codes that both
 * observers pass to onFailure. Server codes and these local codes reach onFailure through the same
 * parameter.
 */
package app.net.callback

import androidx.databinding.ObservableField
import app.core.util.AppLog
import app.net.R
import app.state.LoadState
import com.google.gson.JsonParseException
import com.brilano.net.model.Response
import io.reactivex.observers.DisposableObserver
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

abstract class ResponseObserver<T>(
    val errorStatus: ObservableField<LoadState>? = null,
    val updateStateOnError: Boolean = true
) : DisposableObserver<Response<T>>(),
    ResultCallback<T> {

    final override fun onNext(resp: Response<T>) {
        val code = resp.code //接口返回的errorCode

        if (code == 0) {
            // 成功
            resp.data?.let { this.onSuccess(it) } ?: this.onFailure(OTHER_ERROR, "data is null")
        } else {
            // 其他错误（err_code非0）
            val errorMsg = resp.msg //接口返回的errorMsg
            errorMsg?.let {
                AppLog.e(it)
            }

            if (updateStateOnError) {
                errorStatus?.set(LoadState.ERROR)
            }

            AppLog.e("errorCode: $code,errorMsg:$errorMsg")

            // A null code or a null message skips onFailure, so the subclass gets no failure
            // callback. Only errorStatus and the log show the error.
            if (code != null) {
                errorMsg?.let { this.onFailure(code, it) }
            }
        }

    }

    /**
     * Runs only on normal completion, because onError ends the stream instead.
     */
    final override fun onComplete() {
        this.onFinish()
    }

    final override fun onError(throwable: Throwable) {
        val errorMsg = throwable.message ?: "unknown"
        // Same class-to-code mapping as the toast variant. Only connection and unknown-host errors
        // set NO_NETWORK, and every other case sets ERROR.
        val errorCode = when (throwable) {
            is HttpException -> {
                AppLog.e(R.string.error_http)

                if (updateStateOnError) {
                    errorStatus?.set(LoadState.ERROR)
                }
                NET_ERROR
            }
            is ConnectException,is UnknownHostException -> {
                AppLog.e(R.string.error_network)

                if (updateStateOnError) {
                    errorStatus?.set(LoadState.NO_NETWORK)
                }
                NOT_NETWORK
            }

            is JsonParseException,is JSONException -> {
                AppLog.e(R.string.error_parse)

                if (updateStateOnError) {
                    errorStatus?.set(LoadState.ERROR)
                }
                PARSE_ERROR
            }

            is SSLHandshakeException -> {
                AppLog.e(R.string.error_ssl)

                if (updateStateOnError) {
                    errorStatus?.set(LoadState.ERROR)
                }
                SSL_ERROR
            }
            else -> {
                AppLog.e(R.string.error_unknown)

                if (updateStateOnError) {
                    errorStatus?.set(LoadState.ERROR)
                }
                OTHER_ERROR
            }
        }
        AppLog.info("errorCode: $errorCode, errorMsg: $errorMsg")
        // Always called here, with "unknown" when the throwable has no message.
        this.onFailure(errorCode, errorMsg)
    }

    override fun onFailure(errorCode: Int, errorMsg: String) {}

    override fun onFinish() {}
}

/**
 * Local codes 1000–1004 chosen in onError by exception class. Both observers use them because they
 * share this package.
 */
const val NOT_NETWORK = 1002//没有网络|网络访问异常
const val OTHER_ERROR = 1000//未知错误
const val NET_ERROR = 1001//网络请求异常
const val PARSE_ERROR = 1003//解析异常
const val  SSL_ERROR = 1004
