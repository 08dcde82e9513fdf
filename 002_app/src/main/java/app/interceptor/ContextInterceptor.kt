package app.interceptor

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import okhttp3.Interceptor
import okhttp3.Response

/** Tells the server which app and version is asking. */
class ContextInterceptor(private val context: Context) : Interceptor {
    /**
     * Every request carries both headers, replacing any of the same name; versionCode is this
     * app's own.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("packageName", context.packageName)
            .header("versionCode", AppUtils.getAppVersionCode().toString())
            .build()
        return chain.proceed(request)
    }
}
