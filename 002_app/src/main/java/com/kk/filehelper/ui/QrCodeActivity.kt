/*
 * Shows a QR code for the "address" string in the launching intent and closes when the close
 * button is clicked.
 */
package com.kk.filehelper.ui

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import app.core.ActivityRoutes
import app.filehelper.open.QrCodeUtils
import com.blankj.utilcode.util.SizeUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.brilano.control.R
import com.brilano.control.databinding.ActivityQrCodeBinding

/**
 * The route annotation registers this screen under ActivityRoutes.QR_CODE_ACTIVITY, so ARouter can
 * open it by that path.
 */
@Route(path = ActivityRoutes.QR_CODE_ACTIVITY)
class QrCodeActivity : FragmentActivity() {
    private var binding: ActivityQrCodeBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_qr_code)
        //获取地址
        val address = intent?.getStringExtra("address")
        // With no "address" extra, no QR code is built and the image view keeps whatever the
        // layout gives it.
        address?.let {
            // The size comes from SizeUtils.dp2px(120f); a null bitmap is skipped rather than cleared.
            val bitmap = QrCodeUtils.createQrCode(address, SizeUtils.dp2px(120f))
            bitmap?.let {
                binding?.ivQrCode?.setImageBitmap(it)
            }
        }
        // Closing only finishes the activity; no result is set.
        binding?.btnQrCodeClose?.setOnClickListener {
            finish()
        }
    }

}
