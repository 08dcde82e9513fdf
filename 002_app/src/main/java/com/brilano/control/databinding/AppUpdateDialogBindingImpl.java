/*
 * Applies an AppVersionModel to the update dialog's views and routes the two button clicks to an
 * UpdateDialog. Each setter records its change as a bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the lock and writes only the views that
 * depend on them. Clicks go through two OnClickListener objects created once in the constructor,
 * each with its own source id. They call back into _internalCallbackOnClick, which looks up the
 * current handler at click time.
 */
package com.brilano.control.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.control.app.generated.callback.OnClickListener;

import app.update.ui.UpdateDialog;

import com.brilano.control.R;
import com.kk.filehelper.entity.AppVersionModel;

@SuppressWarnings("deprecation")
public class AppUpdateDialogBindingImpl extends AppUpdateDialogBinding implements OnClickListener.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without expressions get fixed slots 6 to 9. The views with expressions occupy
        // slots 1 to 5 and the root slot 0, giving the 10 slots passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_app_icon, 6);
        sViewsWithIds.put(R.id.view_line, 7);
        sViewsWithIds.put(R.id.tv_update_title, 8);
        sViewsWithIds.put(R.id.empty_view, 9);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback10;
    @Nullable
    public final android.view.View.OnClickListener mCallback11;

    public AppUpdateDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public AppUpdateDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the base constructor: cancel is slot 5, update slot 4, the version
        // text slot 2, the contents slot 3 and the name slot 1.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.view.View) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[7]
            );
        // Each view that takes an expression has its tag cleared once its slot is filled.
        this.btnCancel.setTag(null);
        this.btnUpdate.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvUpdateVersion.setTag(null);
        this.tvUpdateContents.setTag(null);
        this.tvUpdateName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new OnClickListener(this, 1);
        mCallback11 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. It is part of the 0x5 mask, so the first pass
                // writes the version fields as well as the listeners.
                mDirtyFlags = 0x4L;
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
        // Ids 5 and 7 are the ones the setters pass to notifyPropertyChanged. Any other id changes
        // nothing and returns false.
        if (5 == variableId) {
            setVersion((AppVersionModel) variable);
        }
        else if (7 == variableId) {
            setHandler((UpdateDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVersion(@Nullable AppVersionModel Version) {
        this.mVersion = Version;
        synchronized(this) {
            // Bit 0x1 marks the version as changed. notifyPropertyChanged(5) then tells observers
            // of this binding, before the rebind is queued.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable UpdateDialog Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x2 is set, but executeBindings only tests 0x5 and 0x4, so a new handler writes
            // no view. It still takes effect, because clicks read mHandler directly.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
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
            // Reading and clearing happen inside one lock. A setter that runs during this pass
            // therefore sets its bit again and causes a later pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String versionVerStr = null;
        boolean versionEnforce = false;
        java.lang.String versionContents = null;
        com.kk.filehelper.entity.AppVersionModel version = mVersion;
        java.lang.String tvUpdateVersionText = null;
        java.lang.String versionUrl = null;
        java.lang.String versionName = null;

        // Runs when the version changed (0x1) or on a full refresh (0x4).
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null version every value keeps its default: the strings stay null and
                // enforce stays false.
                if (version != null) {
                    // read version.verStr
                    versionVerStr = version.getVerStr();
                    // read version.enforce
                    versionEnforce = version.getEnforce();
                    // read version.contents
                    versionContents = version.getContents();
                    // read version.url
                    versionUrl = version.getUrl();
                    // read version.name
                    versionName = version.getName();
                }


                // read tvUpdateVersion.getResources().getString(R.string.version) + version.verStr
                tvUpdateVersionText = tvUpdateVersion.getResources().getString(R.string.version) + versionVerStr;
            // read !version.enforce
            versionEnforce = !versionEnforce;
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.btnCancel.setEnabled(versionEnforce);
            this.btnCancel.setFocusable(versionEnforce);
            this.btnCancel.setFocusableInTouchMode(versionEnforce);
            // Stores the url as the update button's tag; a null url sets a null tag.
            this.btnUpdate.setTag(versionUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUpdateVersion, tvUpdateVersionText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUpdateContents, versionContents);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUpdateName, versionName);
        }
        // Listeners are attached only on a full refresh, since they never change after
        // construction.
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnCancel.setOnClickListener(mCallback11);
            this.btnUpdate.setOnClickListener(mCallback10);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids other than 1 and 2 match no case and do nothing.
        switch(sourceId) {
            case 1: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                UpdateDialog handler = mHandler;

                // A null handler makes the update click do nothing.
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onUpdate();
                }
                break;
            }
            case 2: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                UpdateDialog handler = mHandler;

                // The same null check guards the cancel click.
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onCancel();
                }
                break;
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): version
        flag 1 (0x2L): handler
    flag mapping end*/
}
