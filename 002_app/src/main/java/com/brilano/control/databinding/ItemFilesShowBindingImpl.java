package com.brilano.control.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.control.app.generated.callback.OnClickListener;

import app.filehelper.open.EventHandler;

import com.kk.filehelper.bean.FileEntity;

/**
 * Binds a file row: entity fields to the texts and icon, and both buttons to the handler, which is
 * read at click time.
 */
@SuppressWarnings("deprecation")
public class ItemFilesShowBindingImpl extends ItemFilesShowBinding implements OnClickListener.Listener {

    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback1;
    @Nullable
    public final android.view.View.OnClickListener mCallback2;

    public ItemFilesShowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root and the six views, all found by their tags. There are no includes and
        // no id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, null));
    }
    public ItemFilesShowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            );
        // These tags only served the mapping and are cleared afterwards.
        this.ivFileType.setTag(null);
        this.tvName.setTag(null);
        this.tvSize.setTag(null);
        this.tvTime.setTag(null);
        this.btnOpen.setTag(null);
        this.btnDelete.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Source ids: 1 is open. _internalCallbackOnClick sends every other id, here 2, to delete.
        mCallback2 = new OnClickListener(this, 2);
        // Sets 0x4, so the first executeBindings attaches the button listeners. It also binds the
        // entity, if one is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the "null" flag. It is part of both masks in executeBindings.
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
        // 9 is the entity and 7 the handler, the same ids the setters report.
        if (9 == variableId) {
            setEntity((FileEntity) variable);
        }
        else if (7 == variableId) {
            setHandler((EventHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEntity(@Nullable FileEntity Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable EventHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // executeBindings never tests 0x2. The handler is only read when a button is clicked,
            // so a change needs no view update.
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
        // Flags are taken and cleared under the lock; a set during binding flags the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the null check and the field reads see the same entity.
        FileEntity entity = mEntity;
        java.lang.String entityName = null;
        java.lang.String entitySize = null;
        java.lang.String entityTime = null;

        // 0x5 is the entity bit or invalidate-all; a row is bound only once it has an entity.
        if ((dirtyFlags & 0x5L) != 0 && entity != null) {
                // read entity.name, entity.size, entity.time
                entityName = entity.name;
                entitySize = entity.size;
                entityTime = entity.time;

            // The icon is chosen from the entity by FileTypeBinding; the three texts are plain
            // strings from the entity.
            app.ui.binding.FileTypeBinding.loadFileTypeIcon(this.ivFileType, entity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, entityName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSize, entitySize);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, entityTime);
        }
        // The listeners are fixed objects, so they are attached once and stay on the buttons.
        if ((dirtyFlags & 0x4L) != 0) {
            this.btnOpen.setOnClickListener(mCallback1);
            this.btnDelete.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Read at click time: a recycled row reports its current entity. Clicks before a handler
        // is set do nothing, and entity may be null.
        EventHandler handler = mHandler;
        FileEntity entity = mEntity;
        if (handler == null) {
            return;
        }
        if (sourceId == 1) {
            handler.onOpenClicked(callbackArg_0, entity);
        } else {
            handler.onDeleteClicked(callbackArg_0, entity);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): handler
        flag 2 (0x4L): null
    flag mapping end*/
}
