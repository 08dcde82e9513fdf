/*
 * Routes dialog cancel and dismiss callbacks through a Handler that keeps only weak references to
 * the dialog and the listeners. Each setter stores the listener in DialogHandler and gives Dialog
 * a Message aimed at that handler. When the dialog is cancelled or dismissed, the message reaches
 * handleMessage, which looks up the listener and passes it the dialog if both are still reachable.
 */
package app.core.callback

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnCancelListener
import android.content.DialogInterface.OnDismissListener
import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

class SafeDialog(context: Context, theme: Int) : Dialog(context, theme) {
    /**
     * Handler() binds to the Looper of the constructing thread, so the dialog must be created on a
     * thread that has one, normally the main thread.
     */
    private val handler = DialogHandler(this)

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        if (listener != null) {
            val callBack = Message.obtain(handler, MSG_CANCEL)
            handler.setOnCancelListener(listener)
            setCancelMessage(callBack)
        } else {
            handler.setOnCancelListener(null)
            setCancelMessage(null)
        }
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        if (listener != null) {
            handler.setOnDismissListener(listener)
            val callBack = Message.obtain(handler, MSG_DISMISS)
            setDismissMessage(callBack)
        } else {
            handler.setOnDismissListener(null)
            setDismissMessage(null)
        }
    }

    internal class DialogHandler(dialog: Dialog) :
        Handler() {
        private val dialogRef: WeakReference<DialogInterface>
        private var dismissListener: WeakReference<OnDismissListener?>? = null
        private var cancelListener: WeakReference<OnCancelListener?>? = null

        fun setOnDismissListener(listener: OnDismissListener?) {
            if (listener == null) dismissListener = null else dismissListener =
                WeakReference<OnDismissListener?>(listener)
        }

        fun setOnCancelListener(listener: OnCancelListener?) {
            if (listener == null) cancelListener = null else cancelListener =
                WeakReference<OnCancelListener?>(listener)
        }

        /**
         * If a listener has been garbage-collected the callback is skipped; if the dialog has, the
         * listener receives null.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_DISMISS -> if (dismissListener != null) {
                    val listener = dismissListener!!
                        .get()
                    listener?.onDismiss(dialogRef.get())
                }

                MSG_CANCEL -> if (cancelListener != null) {
                    val listener = cancelListener!!
                        .get()
                    listener?.onCancel(dialogRef.get())
                }
            }
        }

        init {
            dialogRef = WeakReference(dialog)
        }
    }

    companion object {
        /**
         * Distinct what codes tell handleMessage which listener to call.
         */
        private const val MSG_DISMISS = 87
        private const val MSG_CANCEL = 88
    }
}
