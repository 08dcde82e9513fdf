/*
 * Supplies OkHttp timeouts in seconds and the base URL, which is read once from the SPUtils key
 * "httpAddress" when the companion loads. An empty value falls back to the built-in address, and
 * later preference changes take effect only in a new process.
 */
package app.net

import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils

class ApiConfig {

    private fun loadHttpAddress(): String {
        return SPUtils.getInstance().getString("httpAddress");
    }

    companion object {
        const val CONNECT_TIMEOUT = 10L
        const val WRITE_TIMEOUT = 10L
        const val READ_TIMEOUT = 10L

        val instance = ApiConfig()
        val baseUrl:String = if(TextUtils.isEmpty(instance.loadHttpAddress())) "http://api.service.example/" else instance.loadHttpAddress()
    }

    fun getBaseUrl(): String {
        return baseUrl
    }
}
