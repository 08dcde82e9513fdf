package com.brilano.net.model

/** The server's reply: {code,msg,data}; code 0 is success. */
class Response<T> {
    var code: Int? = null
    var msg: String? = null
    var data: T? = null
}

/**
 * The same reply without data, for calls answered only with code and msg.
 */
class BuryingResponse {
    var code: Int? = null
    var msg: String? = null
}
