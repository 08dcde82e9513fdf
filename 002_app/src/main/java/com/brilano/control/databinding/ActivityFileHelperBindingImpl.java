package com.brilano.control.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilano.control.R;
import com.kk.filehelper.ui.FileHelperActivity;

@SuppressWarnings("deprecation")
public class ActivityFileHelperBindingImpl extends ActivityFileHelperBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 root, 1 file list, 2 the included empty view, 3 to 5 the views with ids.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
            new String[] {"empty_view"},
            new int[] {2},
            new int[] {R.layout.empty_view});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.net_status_text, 3);
        sViewsWithIds.put(R.id.hint_text, 4);
        sViewsWithIds.put(R.id.button, 5);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ActivityFileHelperBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the slots that the constructor below casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public ActivityFileHelperBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[5]
            , (com.brilano.control.databinding.EmptyViewBinding) bindings[2]
            , (androidx.leanback.widget.VerticalGridView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        setContainedBinding(this.emptyView);
        // Tags used only to find views while mapping are cleared.
        this.fileList.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings applies all values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate-all bit in the flag mapping below.
                mDirtyFlags = 0x8L;
        }
        emptyView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending while this binding or the included one is dirty.
        return emptyView.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids follow BR_NAMES; any other id returns false so the caller can look elsewhere.
        if (6 == variableId) {
            setShowStatus((java.lang.Boolean) variable);
        }
        else if (4 == variableId) {
            setEvent((FileHelperActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowStatus(@Nullable java.lang.Boolean ShowStatus) {
        this.mShowStatus = ShowStatus;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        // Schedules a rebind instead of applying the change now.
        super.requestRebind();
    }
    @Override
    public void setEvent(@Nullable FileHelperActivity Event) {
        this.mEvent = Event;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        emptyView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a change to emptyView, local field 0, marks this binding dirty.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and cleared under the lock, so a change made during binding causes
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean showStatus = androidx.databinding.ViewDataBinding.safeUnbox(mShowStatus);
        int fileListVisibility = 0;

        // 0xa is the showStatus bit or invalidate-all.
        if ((dirtyFlags & 0xaL) != 0) {
                // read showStatus ? View.VISIBLE : View.GONE
                fileListVisibility = showStatus ? android.view.View.VISIBLE : android.view.View.GONE;

            this.fileList.setVisibility(fileListVisibility);
            // Exactly one of the list and the empty view shows.
            this.emptyView.setVisible(!showStatus);
        }
        // The included binding runs every time and checks its own flags.
        executeBindingsOn(emptyView);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): emptyView
        flag 1 (0x2L): showStatus
        flag 2 (0x4L): event
        flag 3 (0x8L): null
    flag mapping end*/
}
