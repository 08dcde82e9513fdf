package com.kk.filehelper.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brilano.common.base.BaseDialog
import com.brilano.control.databinding.DialogCommonSingleBinding

/** A notice with one button, which closes it. */
class CommonDialog : BaseDialog() {
    private var singleButton = true
    private var title: String? = null
    private var buttonText: String? = null

    fun setSingleButton(single: Boolean) { singleButton = single }

    /**
     * Must be called before the view is created; createView reads title and buttonText only once.
     */
    fun setContent(title: String?, buttonText: String?) {
        this.title = title
        this.buttonText = buttonText
    }

    override fun createView(context: Context?, inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = DialogCommonSingleBinding.inflate(inflater, container, false)
        binding.setTitle(title)
        binding.setButtonText(buttonText)
        // The layout receives this dialog as its "dialog" variable.
        binding.setDialog(this)
        binding.executePendingBindings()
        // Focus starts on the only button, so a remote's OK key closes the notice.
        binding.btnAction.requestFocus()
        return binding.root
    }

    /**
     * The clicked view is ignored; any click dismisses.
     */
    fun onClick(view: View?) {
        dismiss()
    }
}
