package app.update.ui

import android.content.Context
import android.view.LayoutInflater
import app.core.callback.SafeDialog
import com.brilano.control.databinding.AppUpdateDialogBinding
import com.kk.filehelper.entity.AppVersionModel

/**
 * Offers a new version: its name, version and contents. Update hands on to the listener; cancel
 * (disabled, as is Back, when the update is enforced) only closes the dialog.
 */
class UpdateDialog private constructor(context: Context, appVersion: AppVersionModel?, private val listener: OnUpdateListener?) {
    val binding: AppUpdateDialogBinding = AppUpdateDialogBinding.inflate(LayoutInflater.from(context))
    val dialog = SafeDialog(context, android.R.style.Theme_Material_Dialog_NoActionBar)

    init {
        binding.setVersion(appVersion)
        // The layout calls onUpdate and onCancel through this handler.
        binding.setHandler(this)
        binding.executePendingBindings()
        dialog.setContentView(binding.root)
        // Only an enforced update blocks Back; a null version leaves the dialog cancelable.
        dialog.setCancelable(appVersion?.enforce != true)
    }

    fun show() {
        dialog.show()
        // Focus starts on the update button, so key navigation begins there.
        binding.btnUpdate.requestFocus()
    }

    fun onUpdate() {
        dialog.dismiss()
        listener?.onConfirm()
    }

    fun onCancel() {
        dialog.dismiss()
    }

    interface OnUpdateListener {
        fun onConfirm()
    }

    class Builder(private val context: Context) {
        private var appVersion: AppVersionModel? = null
        private var listener: OnUpdateListener? = null

        fun withAppVersion(appVersion: AppVersionModel) = apply { this.appVersion = appVersion }

        fun withListener(listener: OnUpdateListener) = apply { this.listener = listener }

        /**
         * Without withAppVersion the version is null and the dialog stays cancelable.
         */
        fun build() = UpdateDialog(context, appVersion, listener)
    }
}
