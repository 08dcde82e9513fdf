/*
 * Builds one process-wide Retrofit instance on an OkHttp client. The client has the SSL settings
 * from SslUtils, context and retry interceptors, ApiConfig timeouts, a connection pool and
 * dispatcher limits. Creating the companion's instance runs initRetrofit, which stores the result
 * in the companion field retrofit. createService builds API interfaces from that field. subscribe
 * runs an Observable on the io scheduler and delivers results on the Android main thread.
 */
package app.net

import app.core.SslUtils
import app.core.util.ContextHolder
import app.interceptor.ContextInterceptor
import app.interceptor.RetryInterceptor
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class RetrofitClient {

    init {
        initRetrofit()
    }

    companion object {
        var retrofit: Retrofit? = null
        /**
         * Must stay after the retrofit declaration. Companion initializers run in order, so if
         * this line came first, the later "= null" would erase the Retrofit that the constructor
         * just built.
         */
        val instance = RetrofitClient()

        @JvmStatic
        fun verifyHost(hostname: String?, session: SSLSession?): Boolean {
            // Delegates to the platform default hostname verifier, so host checks are the same as
            // HttpsURLConnection's.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }


    }

    //初始化Retrofit
    private fun initRetrofit() {

        // The socket factory and trust manager below come from this same config and must be passed
        // as a pair.
        val config = SslUtils.createDefaultConfig()

        val headers: HashMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"

        //添加打印拦截器
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        //打印的等级
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)

        // Application interceptors run in the order they are added: context first, then retry (at
        // most 4 retries), then logging. Logging is set to NONE, so it prints nothing. The pool
        // keeps up to 10 idle connections alive for up to 10 minutes.
        val okHttpClient =
            OkHttpClient.Builder().addInterceptor(ContextInterceptor(ContextHolder.getContext()))
                .addInterceptor(RetryInterceptor.Builder().setMaxRetries(4).setRetryDelay(1000).build())
                .sslSocketFactory(
                    config.socketFactory,
                    config.trustManager
                )
                .addInterceptor(httpLoggingInterceptor)
                //设置超时
                .connectTimeout(ApiConfig.CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .hostnameVerifier { hostname, session ->
                    verifyHost(hostname, session)
                }
                .writeTimeout(ApiConfig.WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(ApiConfig.READ_TIMEOUT, TimeUnit.SECONDS)
                .connectionPool(ConnectionPool(10, 10, TimeUnit.MINUTES)) //设置连接池
                .build()


        //设置并发请求数量
        val dispatcher = okHttpClient.dispatcher()
        // At most 74 calls run at once overall and 10 per host. Further calls wait in the
        // dispatcher's queue.
        dispatcher.maxRequests = 74
        dispatcher.maxRequestsPerHost = 10


        // Retrofit rejects a base URL that does not end in "/", so a stored httpAddress without a
        // trailing slash makes this build throw inside the companion initializer.
        retrofit = Retrofit.Builder()
            .client(okHttpClient) //将OkHttpClient设置成client
            .addConverterFactory(GsonConverterFactory.create()) //添加gson转换器（json解析）
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //添加RxJava2适配器
            .baseUrl(ApiConfig.instance.getBaseUrl())
            .build()


    }


    /**
     * 创建API Service
     * T: 泛型
     */
    fun <T> createService(service: Class<T>?): T? {
        // A null class fails fast. A null result can only come from retrofit never having been
        // set.
        if (service == null) {
            throw RuntimeException("Api service is null!")
        }
        return retrofit?.create(service)
    }

    /**
     * 方便的订阅
     */
    fun <T> subscribe(
        observable: Observable<T>,
        observer: Observer<T>?
    ): T? {
        // A null observer throws at the null check before anything subscribes. The return value is
        // always null, and results arrive only through the observer.
        observable
            .subscribeOn(Schedulers.io()) //在哪个线程请求网络
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()) //在哪个线程响应结构
            .subscribe(observer!!)
        return null
    }

}
