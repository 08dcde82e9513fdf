package app.state

/**
 * 页面加载状态
 */
enum class LoadState {
    LOADING, //加载中
    NO_NETWORK,//没有网络
    NO_DATA,  //没有数据
    ERROR,  //加载错误
    SUCCESS  //加载完成
}
