package com.kk.filehelper.ui

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import app.filehelper.open.FileHelperAgreement
import app.init.AppInitializer
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.Utils
import com.brilano.control.R
import com.brilano.control.databinding.ActivityInitBinding
import com.kk.filehelper.widgets.AgreementDialog
import com.kk.filehelper.widgets.CommonDialog

class InitActivity : FragmentActivity() {

    private var binding: ActivityInitBinding? = null

    companion object {
        const val REQUEST_CODE = 3
    }

    /**
     * Finishes this activity when the app-status listener reports the app going to the background;
     * onForeground is left empty and does nothing here.
     */
    private val callbacks = object : Utils.OnAppStatusChangedListener {
        override fun onBackground(activity: Activity?) {
            finish()
        }

        override fun onForeground(activity: Activity?) {

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_init)

        // Registered here and removed in onDestroy so the listener never outlives the activity.
        AppUtils.registerAppStatusChangedListener(callbacks)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtils.unregisterAppStatusChangedListener(callbacks)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the agreement dialog is built and shown again each time the
        // activity comes back to the foreground while it is still open; the one shown before is
        // dismissed, so they don't pile up.
        checkAgreement()
    }

    private fun checkAgreement() {
        (supportFragmentManager.findFragmentByTag("agreementDialog") as? AgreementDialog)?.dismiss()

        val dialog = createAgreementDialog()
        dialog.setCallback(object : AgreementDialog.Callback {
            override fun onAgree() {
                // Initialization runs before the agreed flag is stored, so setAgreed(true) is only
                // reached after AppInitializer.onCreate returns.
                AppInitializer.onCreate(application)
                FileHelperAgreement.setAgreed(true)
                dialog.dismiss()
                finishActivity()
            }

            // Disagreeing only shows a notice; the agreement dialog stays open, so the user can
            // still agree afterwards.
            override fun onDisagree() {
                val commonDialog = CommonDialog()
                commonDialog.setGravity(Gravity.END)
                commonDialog.setWidthScale(1f)
                commonDialog.setHeightScale(1f)
                // The notice cannot be dismissed by tapping outside; only its single button closes
                // it.
                commonDialog.setOutsideCancelable(false)
                commonDialog.setSingleButton(true)
                commonDialog.setContent("如您不同意《隐私政策》我们将无法继续为您服务！"
                        , "知道了")
                commonDialog.show(supportFragmentManager, "CommonDialog")
            }
        })
        dialog.show(supportFragmentManager, "agreementDialog")
    }

    private fun finishActivity() {
        // RESULT_OK is returned only from onAgree; any other exit leaves the caller with the
        // default result.
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun createAgreementDialog(): AgreementDialog {
        val dialog = AgreementDialog()
        dialog.setWidthScale(1f)
        dialog.setHeightScale(1f)
        // Raw values are converted by ConvertUtils.dp2px before use; bottom stays 0 so the dialog reaches the
        // bottom edge.
        val paddingLeft: Float = 107F
        val paddingTop: Float = 100F
        val paddingRight: Float = 107F
        val paddingBottom: Float = 0F
        dialog.setPadding(ConvertUtils.dp2px(paddingLeft),
                ConvertUtils.dp2px(paddingTop),
                ConvertUtils.dp2px(paddingRight),
                ConvertUtils.dp2px(paddingBottom))
        // Back and outside taps are both disabled so the dialog can only be left through agree or
        // disagree.
        dialog.setBackCancelable(false)
        dialog.setOutsideCancelable(false)
        dialog.setGravity(Gravity.CENTER)
        return dialog
    }

}
