package com.kk.filehelper.entity

/** The update server's answer: the newest version and where to get it. */
class AppVersionModel {
    var name: String? = null
    var ver = 0
    var verStr: String? = null
    /**
     * url and md5 are never null; they stay empty until set.
     */
    var url = ""
    var md5 = ""
    var contents: String? = null
    var enforce = false
}

/** The version query's body. */
class AppVersionParam
