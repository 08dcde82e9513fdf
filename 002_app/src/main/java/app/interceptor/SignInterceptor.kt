/*
 * Adds a sign header computed from each request's body text and forwards the request otherwise
 * unchanged.
 */
package app.interceptor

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

class SignInterceptor : Interceptor {
    val secretKey = "<SIGN_SECRET>"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        // 根据请求内容生成签名
        val sign = signBody(request)
        //修改请求内容
        request = request.newBuilder()
                .addHeader("sign", sign)
                .build()
        return chain.proceed(request)
    }

    /**
     * The header is HashUtil.hash(body + random + secretKey) followed by the 8-character random
     * string, so the last 8 characters carry the random part needed to recompute the hash. A
     * request with no body is signed over an empty string.
     */
    private fun signBody(request: Request): String {
        val body = readBody(request)
        val random = RandomUtil.randomString(8)
        return HashUtil.hash(body + random + secretKey) + random
    }

    private fun readBody(request: Request): String {
        val requestBody = request.body() ?: return ""

        val buffer = Buffer()
        requestBody.writeTo(buffer)
        var charset: Charset = Charset.forName("UTF-8")
        val contentType = requestBody.contentType()

        if (contentType != null)
            charset = contentType.charset(charset) ?: charset

        return buffer.readString(charset)
    }
}
