/*
 * Writes the title and button text into the single-button dialog and forwards action button clicks
 * to the bound CommonDialog. Each setter sets its own bit in mDirtyFlags and requests a rebind.
 * executeBindings clears the bits and updates only the views whose mask matches. One
 * OnClickListener, created in the constructor, is attached on the first full pass and calls
 * _internalCallbackOnClick.
 */
package com.brilano.control.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.control.app.generated.callback.OnClickListener;

import com.brilano.control.R;
import com.kk.filehelper.widgets.CommonDialog;

@SuppressWarnings("deprecation")
public class DialogCommonSingleBindingImpl extends DialogCommonSingleBinding implements OnClickListener.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the container needs an id mapping, in slot 3. The title and button take slots 1 and
        // 2 and the root slot 0, hence 4 slots.
        sViewsWithIds.put(R.id.m_utils_dialog_common_view_layout, 3);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback8;

    public DialogCommonSingleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public DialogCommonSingleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.btnAction.setTag(null);
        this.tvTitle.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit. It is included in both the title mask (0x9) and the
                // button text mask (0xa).
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 1, 2 and 3 match the ones the setters announce through notifyPropertyChanged. Any
        // other id returns false.
        if (1 == variableId) {
            setButtonText((String) variable);
        }
        else if (2 == variableId) {
            setTitle((String) variable);
        }
        else if (3 == variableId) {
            setDialog((CommonDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setButtonText(@Nullable String ButtonText) {
        this.mButtonText = ButtonText;
        synchronized(this) {
            // buttonText uses bit 0x2 while title uses 0x1, so the bit order differs from the
            // variable id order.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setDialog(@Nullable CommonDialog Dialog) {
        this.mDialog = Dialog;
        synchronized(this) {
            // Bit 0x4 is in no mask of executeBindings, so changing the dialog rewrites nothing;
            // clicks pick up the new value from mDialog.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags in one lock keeps a concurrent setter's bit for the
            // next pass.
            mDirtyFlags = 0;
        }
        java.lang.String buttonText = mButtonText;
        java.lang.String title = mTitle;

        // 0xa = 0x2 | 0x8. For example, after setButtonText alone the flags are 0x2, so this
        // branch runs and the title branch (0x9) does not.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnAction, buttonText);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Attached only on a full refresh, since mCallback8 never changes.
            this.btnAction.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // dialog != null
        boolean dialogJavaLangObjectNull = false;
        // dialog
        com.kk.filehelper.widgets.CommonDialog dialog = mDialog;



        // The dialog is read at click time, and the click is dropped when none is set. Otherwise
        // the clicked view is handed to the dialog's onClick.
        dialogJavaLangObjectNull = (dialog) != (null);
        if (dialogJavaLangObjectNull) {


            dialog.onClick(callbackArg_0);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): buttonText
        flag 2 (0x4L): dialog
    flag mapping end*/
}
