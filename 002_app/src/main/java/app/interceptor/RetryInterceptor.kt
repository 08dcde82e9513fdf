package app.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Tries a call again, up to maxRetries more times and retryDelay ms apart, while it fails with
 * an I/O error or a server error (5xx); the last outcome is passed on.
 */
class RetryInterceptor private constructor(private val maxRetries: Int, private val retryDelay: Long) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var attempt = 0
        while (true) {
            try {
                val response = chain.proceed(chain.request())
                // A reply below 500 is final, and after maxRetries retries even a 5xx reply is
                // returned.
                if (response.code() < 500 || attempt >= maxRetries) {
                    return response
                }
                // Closed before retrying so its connection is released.
                response.close()
            } catch (e: IOException) {
                if (attempt >= maxRetries) throw e
            }
            // Sleeps on the calling thread; with maxRetries 2 a call runs at most 3 times.
            attempt++
            Thread.sleep(retryDelay)
        }
    }

    class Builder {
        /**
         * The defaults mean no retry and no delay.
         */
        private var maxRetries = 0
        private var retryDelay = 0L

        fun setMaxRetries(maxRetries: Int) = apply { this.maxRetries = maxRetries }

        fun setRetryDelay(retryDelay: Long) = apply { this.retryDelay = retryDelay }

        fun build() = RetryInterceptor(maxRetries, retryDelay)
    }
}
