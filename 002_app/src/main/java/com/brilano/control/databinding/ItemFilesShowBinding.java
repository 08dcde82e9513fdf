package com.brilano.control.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.filehelper.open.EventHandler;

import com.brilano.control.R;
import com.kk.filehelper.bean.FileEntity;

/**
 * Binding for a row of the file list: the entity shown and the handler of its buttons.
 */
@SuppressWarnings("deprecation")
public abstract class ItemFilesShowBinding extends ViewDataBinding {

  @NonNull
  public final ImageView ivFileType;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final Button btnOpen;

  @NonNull
  public final Button btnDelete;

  /**
   * Set through setEntity and setHandler, which flag the change and schedule a rebind. Assigning
   * the field directly schedules nothing.
   */
  @Bindable
  public FileEntity mEntity;

  @Bindable
  public EventHandler mHandler;

  public ItemFilesShowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivFileType, TextView tvName, TextView tvSize, TextView tvTime, Button btnOpen,
      Button btnDelete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFileType = ivFileType;
    this.tvName = tvName;
    this.tvSize = tvSize;
    this.tvTime = tvTime;
    this.btnOpen = btnOpen;
    this.btnDelete = btnDelete;
  }

  public abstract void setEntity(@Nullable FileEntity entity);

  public abstract void setHandler(@Nullable EventHandler handler);

  @NonNull
  public static ItemFilesShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates R.layout.item_files_show. root supplies the layout params, and the row is attached
    // to root only when attachToRoot is true.
    return (ItemFilesShowBinding) inflateInternal(inflater, R.layout.item_files_show, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
