/*
 * Rewrites outgoing analytics requests in an OkHttp chain. The body text is read, encoded through
 * CryptoUtil, gzipped and posted, and a successful reply's body is decoded and swapped into the
 * response. intercept chooses the path: a request whose path is exactly the one segment in
 * batchPath goes to rerouteBatch, which also moves it to baseUrl's scheme, host and port. Every
 * other request keeps its URL. The two paths differ in which CryptoUtil pair encodes and decodes,
 * and the batch path prefixes the body first. readBody feeds both encoders, and GzipRequestBody
 * wraps each encoded body.
 */
package app.interceptor

import android.util.Log

import app.core.util.AppLog
import app.time.CryptoUtil
import com.blankj.utilcode.util.SPUtils

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.Util

import okio.Buffer
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

import java.nio.charset.Charset

/**
 * 打点使用的拦截器
 */
class BuryingInterceptor : Interceptor {

    val logTag = "ReqUrlInterceptor"
    /**
     * Matched against the whole path: only a URL with exactly this one segment, such as
     * /burying_newbatch?k=1, takes the batch route, and /api/burying_newbatch does not.
     */
    val batchPath = "burying_newbatch"
    // The analytics host; the "buryingAddress" setting points it elsewhere, such as at this machine.
    val baseUrl: HttpUrl? = HttpUrl.parse(SPUtils.getInstance().getString("buryingAddress", "http://203.0.113.10:8802"))

    /**
     * baseUrl is read from settings once, when the interceptor is built, so a later change to that
     * setting needs a new instance. Every request that is rewritten leaves as a POST whatever its
     * original method. On the non-batch path it keeps its original URL, and baseUrl only decides
     * whether rewriting happens.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val builder = request.newBuilder()
        val originFullUrl: HttpUrl = request.url()
        val oldPathSegments  = originFullUrl.pathSegments()
        //最新的url.经过这个拦截器后,url会被处理,然后再请求出去
        val newUrl: HttpUrl?
        //新的加密后的请求体
        val newRequestBody: ByteArray?

        newUrl =baseUrl
        // A "buryingAddress" setting that doesn't parse leaves baseUrl null: the request then goes
        // out untouched, without encryption or gzip.
        if (newUrl == null) {
            AppLog.e("$baseUrl is null")
            return chain.proceed(request)
        }

        if (oldPathSegments.size == 1 && batchPath == oldPathSegments[0] ) {
            return rerouteBatch(originFullUrl, newUrl, request, builder, chain)
        }

        //获取参数
        newRequestBody = encryptParams(request)

        //获取一个请求体
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), newRequestBody)

        //请求结果
        var response: Response = chain.proceed(
                builder.url(originFullUrl)
                        .addHeader("Content-Encoding", "gzip")
                        .post(gzipBody(body))
                        .build())

        // Only a 2xx reply with a body is decoded, and other replies pass through unchanged. Any
        // exception here is logged, and the response as it stands at that point is returned
        // instead of thrown.
        try {
            //获取接口结果
            if (response.isSuccessful) {
                //获取response 的body
                val responseBody = response.body()
                if (responseBody != null) {
                    val source = responseBody.source()
                    source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                    val contentType = responseBody.contentType()


                    val buffer: ByteArray

                    try {
                        buffer = source.readByteArray()
                    } finally {
                        // 自动关闭流
                        Util.closeQuietly(source)
                    }
                    // The new body keeps the server's content type and holds the decoded text with
                    // surrounding whitespace trimmed.
                    val realBytes = CryptoUtil.normalDeCrypt(buffer)
                    //生成一个新的body
                    val newResponseBody = ResponseBody.create(contentType, String(realBytes).trim())

                    response = response.newBuilder().body(newResponseBody).build()
                    AppLog.e(" OkHttp: " + request.url() + "-> response: ")
                    val content = String(realBytes)
                    // Text over 3500 characters is logged in two halves, so 5000 characters become
                    // lines for 0..2500 and 2500..5000.
                    if (content.length > 3500) {
                            AppLog.e("OkHttp: ${request.url()}-> response1: ${content.substring(0, content.length/2)}")
                            AppLog.e("OkHttp: ${request.url()}-> response1: ${content.substring(content.length/2, content.length)}")
                    } else {
                        AppLog.e("OkHttp: " + request.url() + "-> response: ->" + String(realBytes))
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.e("error: " + Log.getStackTraceString(e))
        }

        return response
    }

    /**
     * Keeps the old URL's query but takes scheme, host and port from baseUrl and drops the single
     * path segment. So /burying_newbatch?a=1 on the old host becomes /?a=1 on baseUrl's host. The
     * request and reply then go through the same steps as intercept, but with encryptBatch and
     * buryingDeCrypt.
     */
    private fun rerouteBatch(oldFullUrl: HttpUrl, newUrl: HttpUrl, request: Request, builder: Request.Builder, chain: Interceptor.Chain): Response {
        //将新的url 组装成新的fullUrl
        val newFullUrl = oldFullUrl
                .newBuilder()
                .scheme(newUrl.scheme())
                .host(newUrl.host())
                .port(newUrl.port())
                .removePathSegment(0)
                .build()

        //获取参数
        val newRequestBody = encryptBatch(request)

        //获取一个请求体
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), newRequestBody)

        AppLog.e("$logTag======newFullUrl-$newFullUrl")

        //请求结果
        var response: Response = chain.proceed(
                builder.url(newFullUrl)
                        .addHeader("Content-Encoding", "gzip")
                        .post(gzipBody(body))
                        .build())

        try {
            //获取接口结果
            if (response.isSuccessful) {
                //获取response 的body
                val responseBody = response.body()
                if (responseBody != null) {
                    val source = responseBody.source()
                    source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                    val contentType = responseBody.contentType()

                    val buffer: ByteArray

                    try {
                        buffer = source.readByteArray()
                    } finally {
                        // 自动关闭流
                        Util.closeQuietly(source)
                    }
                    val realBytes = CryptoUtil.buryingDeCrypt(buffer)
                    //生成一个新的body
                    val newResponseBody = ResponseBody.create(contentType, String(realBytes).trim())

                    response = response.newBuilder().body(newResponseBody).build()
                    val content = String(realBytes)
                    if (content.length > 3500) {
                        AppLog.e("OkHttp: ${request.url()}-> response1: ${content.substring(0, content.length/2)}")
                        AppLog.e("OkHttp: ${request.url()}-> response1: ${content.substring(content.length/2, content.length)}")
                    } else {
                        AppLog.e("OkHttp: " + request.url() + "-> response: ->" + String(realBytes))
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.e(logTag +", error: " + Log.getStackTraceString(e))
        }

        return response
    }


    /**
     * Compresses the body with gzip as OkHttp writes it, matching the Content-Encoding: gzip
     * header the callers add.
     */
    private fun gzipBody(body: RequestBody): RequestBody {
        return GzipRequestBody(body)
    }

    // 就是在GzipSink中做文章，与普通输出流写入类似
    private inner class GzipRequestBody(private val body: RequestBody) : RequestBody() {

        override fun contentType(): MediaType? {
            return body.contentType()
        }

        /**
         * Returning -1 marks the length as unknown, so OkHttp sends the body chunked instead of
         * with a Content-Length header.
         */
        override fun contentLength(): Long {
            // We don't know the compressed length in advance!
            return -1L
        }

        /**
         * Closing the buffered gzip sink flushes the deflater and writes the gzip trailer, so
         * without it the stream would be incomplete.
         */
        override fun writeTo(sink: BufferedSink) {
            val gzipSink = Okio.buffer(GzipSink(sink))
            body.writeTo(gzipSink)
            gzipSink.close()
        }
    }

    /**
     * Puts two lines, burying and newbatch, in front of the body text, and the combined text goes
     * to CryptoUtil.buryingProxy as UTF-8 bytes.
     */
    private fun encryptBatch(request: Request): ByteArray {
        val oldParams = readBody(request)
        AppLog.e("======oldParams=$oldParams")

        //获取参数
        val finalNewRequestBody = "burying\nnewbatch\n$oldParams"
        AppLog.e("======jsonStr=\n$finalNewRequestBody")
        val charSet = Charsets.UTF_8
        val requestBody = finalNewRequestBody.toByteArray(charSet)

        return CryptoUtil.buryingProxy(requestBody)
    }

    /**
     * Encodes the body text unchanged, and a request with no body still yields CryptoUtil.proxy of
     * an empty array.
     */
    private fun encryptParams(request: Request): ByteArray {
        val oldParams = readBody(request)
        AppLog.e("OkHttp:${request.url()}->param=\n$oldParams")
        //获取参数
        val charSet = Charsets.UTF_8
        val requestBody = oldParams.toByteArray(charSet)

        return CryptoUtil.proxy(requestBody)
    }

    /**
     * Renders the body into a memory buffer and decodes it with the content type's charset,
     * falling back to UTF-8 when there is no type or no charset. A null body gives an empty
     * string.
     */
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
