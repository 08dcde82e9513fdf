/*
 * Replaces a token placeholder in each request body with a value derived from that body, then
 * forwards the request as a JSON POST.
 */
package app.interceptor

import app.core.util.AppLog
import app.core.util.HashUtil
import app.core.util.RandomUtil

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

import java.io.IOException
import java.nio.charset.Charset

/**
 * 将请求体中的令牌占位符替换为签名后的令牌
 */
class TokenInterceptor: Interceptor{
    val tokenName: String = "KK_TOKEN"
    val secret: String = "<TOKEN_SALT>"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        //加密请求参数
        val body = signParams(request)
        AppLog.debug("======newRequestBody=${body}")

        // Every request leaves as a POST with media type application/json, even one that had
        // another method or no body, which is read as an empty string.
        val newBody = RequestBody.create(MediaType.parse("application/json"), body)

        val newRequest = request.newBuilder()
                .post(newBody)
                .build()

        return chain.proceed(newRequest)
    }

    private fun signParams(request: Request): String {

        val oldParams = readBody(request)
        AppLog.debug("======oldParams=$oldParams")
        val random = RandomUtil.randomString(8)
        AppLog.debug("======random=$random")
        // The hash covers the body while it still holds the KK_TOKEN placeholder. The result, the
        // hash plus the 8-character random suffix, then replaces every occurrence of the
        // placeholder. A body without the placeholder goes out unchanged.
        val token = HashUtil.hash(oldParams + random + secret) + random
        AppLog.debug("======token=$token")
        val newParams = oldParams.replace(tokenName,token)
        AppLog.debug("======newParams=$newParams")
        return newParams
    }

    private fun readBody(request: Request): String {
        val requestBody = request.body() ?: return ""//处理空请求
        val buffer = Buffer()
        requestBody.writeTo(buffer)
        var charset: Charset = Charset.forName("UTF-8")
        val contentType = requestBody.contentType()

        contentType?.let {
            charset = contentType.charset(charset) ?: charset
        }

        return buffer.readString(charset)
    }
}
