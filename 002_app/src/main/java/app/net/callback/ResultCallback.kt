package app.net.callback

/**
 * errorCode is either a server code or one of the local codes 1000–1004.
 */
interface ResultCallback<in T> {
    /**
     * 接口成功回调
     */
    fun onSuccess(data: T)

    /**
     * 接口失败回调
     *
     * @param errorCode 错误码，例如：1000、1001
     * @param errorMsg  错误信息
     */
    fun onFailure(errorCode: Int, errorMsg: String)

    /**
     * 接口结束回调
     */
    fun onFinish()
}
