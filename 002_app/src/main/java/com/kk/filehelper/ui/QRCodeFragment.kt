package com.kk.filehelper.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.filehelper.open.QrCodeUtils
import com.blankj.utilcode.util.SizeUtils
import com.brilano.control.databinding.ActivityQrCodeBinding

/** Shows the QR code of its "address" argument; the close button dismisses it. */
class QRCodeFragment : DialogFragment() {
    var binding: ActivityQrCodeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ActivityQrCodeBinding.inflate(inflater, container, false)
        this.binding = binding
        // Without an "address" argument, the QR image and title keep the layout's defaults.
        arguments?.getString("address")?.let { address ->
            QrCodeUtils.createQrCode(address, SizeUtils.dp2px(120f))?.let { binding.ivQrCode.setImageBitmap(it) }
            binding.tvQrcodeTitle.text = address
        }
        binding.btnQrCodeClose.setOnClickListener { dismiss() }
        // Focus starts on the close button, so a remote's OK key dismisses at once.
        binding.btnQrCodeClose.requestFocus()
        return binding.root
    }
}
