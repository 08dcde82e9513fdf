package com.kk.filehelper.bean

/** Posted when the received files changed; filePath is the file that just arrived, if any. */
class CallEvent(val filePath: String?)

/** The upload reply: {code,msg,data}. */
class FileUploadEvent {
    var code = 0
    var msg: String? = null
    var data = false
}

/** The file list reply. */
class FileEventEntity {
    @JvmField var code = 0
    @JvmField var msg: String? = null
    @JvmField var time = 0L
    @JvmField var data: List<DataDTO>? = null

    class DataDTO {
        @JvmField var name: String? = null
        @JvmField var size: String? = null
    }
}
