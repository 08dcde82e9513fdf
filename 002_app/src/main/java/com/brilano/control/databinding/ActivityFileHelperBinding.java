package com.brilano.control.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.kk.filehelper.ui.FileHelperActivity;

/**
 * Binding for the file helper screen: showStatus shows the list (true) or the empty view.
 */
@SuppressWarnings("deprecation")
public abstract class ActivityFileHelperBinding extends ViewDataBinding {

  @NonNull
  public final Button button;

  @NonNull
  public final EmptyViewBinding emptyView;

  @NonNull
  public final VerticalGridView fileList;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView netStatusText;

  /**
   * Null is unboxed to false, which shows the empty view.
   */
  @Bindable
  public Boolean mShowStatus;

  @Bindable
  public FileHelperActivity mEvent;

  /**
   * The Impl passes 1 as localFieldCount, for the observed emptyView.
   */
  public ActivityFileHelperBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, EmptyViewBinding emptyView, VerticalGridView fileList, TextView hintText,
      TextView netStatusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.emptyView = emptyView;
    this.fileList = fileList;
    this.hintText = hintText;
    this.netStatusText = netStatusText;
  }

  public abstract void setShowStatus(@Nullable Boolean showStatus);

  @Nullable
  public Boolean getShowStatus() {
    return mShowStatus;
  }

  public abstract void setEvent(@Nullable FileHelperActivity event);

  @Nullable
  public FileHelperActivity getEvent() {
    return mEvent;
  }
}
