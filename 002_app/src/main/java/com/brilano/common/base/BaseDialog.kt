package com.brilano.common.base

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * A dialog fragment sized as a share of the screen, with padding, gravity and the two ways of
 * cancelling set by its caller; subclasses give the view.
 */
abstract class BaseDialog : DialogFragment() {
    /**
     * A scale of 0 or less keeps WRAP_CONTENT; e.g. 0.5 on a 1920-pixel-wide screen gives 960.
     */
    private var widthScale = 0f
    private var heightScale = 0f
    /**
     * Left, top, right, bottom, in pixels.
     */
    private val padding = IntArray(4)
    private var gravity = Gravity.CENTER
    private var backCancelable = true
    private var outsideCancelable = true

    fun setWidthScale(scale: Float) { widthScale = scale }

    fun setHeightScale(scale: Float) { heightScale = scale }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding[0] = left; padding[1] = top; padding[2] = right; padding[3] = bottom
    }

    fun setGravity(gravity: Int) { this.gravity = gravity }

    fun setBackCancelable(cancelable: Boolean) { backCancelable = cancelable }

    fun setOutsideCancelable(cancelable: Boolean) { outsideCancelable = cancelable }

    abstract fun createView(context: Context?, inflater: LayoutInflater, container: ViewGroup?): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createView(context, inflater, container)

    /**
     * Applied in onStart, when dialog and window exist; setters called later take effect at the
     * next start.
     */
    override fun onStart() {
        super.onStart()
        // Back is governed through the fragment, and touches outside are set on the dialog itself.
        isCancelable = backCancelable
        val dialog = dialog ?: return
        dialog.setCanceledOnTouchOutside(outsideCancelable)
        val window = dialog.window ?: return
        val metrics = resources.displayMetrics
        window.decorView.setPadding(padding[0], padding[1], padding[2], padding[3])
        window.setGravity(gravity)
        window.setLayout(
            if (widthScale > 0) (metrics.widthPixels * widthScale).toInt() else WindowManager.LayoutParams.WRAP_CONTENT,
            if (heightScale > 0) (metrics.heightPixels * heightScale).toInt() else WindowManager.LayoutParams.WRAP_CONTENT
        )
    }
}
