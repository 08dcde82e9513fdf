/*
 * Saves and reads whether the user accepted the file helper agreement as a boolean in the default
 * SPUtils preferences, and supplies the agreement page address.
 */
package app.filehelper.open

import com.blankj.utilcode.util.SPUtils

object FileHelperAgreement {
    // 用户是否同意协议的存储键
    const val agreementKey = "file_helper_agreement"

    /**
     * 设置是否同意协议
     *
     */
    fun setAgreed(agreed: Boolean) {
        SPUtils.getInstance().put(agreementKey, agreed)
    }

    /**
     * 是否同意过协议
     */
    fun isAgreed(): Boolean {
        // Returns false when nothing has been saved yet.
        return SPUtils.getInstance().getBoolean(agreementKey)
    }

    fun getAgreementUrl(): String = "http://webview.appsite.example/anli.html"
}
