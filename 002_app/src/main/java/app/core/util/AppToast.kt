package app.core.util

import android.widget.Toast
import androidx.annotation.StringRes

object AppToast {
    /**
     * Uses the application-wide context from ContextHolder, so it needs no Activity.
     */
    fun showToastResId(@StringRes id: Int) = Toast.makeText(ContextHolder.getContext(), id, Toast.LENGTH_SHORT).show()

    fun showToast(msg: String) = Toast.makeText(ContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show()

}
