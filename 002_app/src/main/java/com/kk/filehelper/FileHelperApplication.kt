package com.kk.filehelper

import android.content.Context
import app.core.util.ContextHolder
import app.filehelper.open.AppInit
import app.filehelper.open.FileHelperAgreement
import app.init.AppInitializer
import com.blankj.utilcode.util.Utils
import com.brilano.common.base.BaseApplication

class FileHelperApplication : BaseApplication() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        // lateinit: reading context before this line runs throws
        // UninitializedPropertyAccessException. So it is set before any other init step.
        context = this
        ContextHolder.init(this)
        Utils.init(this)
        AppInit.initUmeng()
        // Before the agreement nothing else starts; InitActivity runs AppInitializer on agree.
        if (FileHelperAgreement.isAgreed()) {
            AppInitializer.onCreate(this)
        }
    }
}
