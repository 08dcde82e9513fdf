/*
 * Holds references to the views of the empty_view layout: an icon, an action button, five text
 * views and the layout view itself. It also carries one bound variable, a nullable Boolean named
 * visible. Instances are created through the static inflate methods, which all reach
 * inflateInternal with R.layout.empty_view, or through bind on an existing view of that layout.
 * getVisible reads the value back, while storing it and refreshing the views is left to the
 * abstract setVisible of a concrete subclass.
 */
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

import com.brilano.control.R;

@SuppressWarnings("deprecation")
public abstract class EmptyViewBinding extends ViewDataBinding {

  @NonNull
  public final Button btnAction;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final View emptyLayoutView;

  /**
   * Boxed, so it has three states: true, false and null. Code that unboxes it must handle null.
   */
  @Bindable
  public Boolean mVisible;

  /**
   * The views are stored exactly as given, so a subclass must pass them in this parameter order.
   */
  public EmptyViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAction, ImageView ivIcon, TextView tvTitle, TextView tvSubtitle, TextView tvMessage,
      TextView tvHint, TextView tvTip, View emptyLayoutView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAction = btnAction;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvMessage = tvMessage;
    this.tvHint = tvHint;
    this.tvTip = tvTip;
    this.emptyLayoutView = emptyLayoutView;
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the root is not attached anywhere.
    return inflate(inflater, null, false, component);
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (EmptyViewBinding) inflateInternal(inflater, R.layout.empty_view, root, attachToRoot, component);
  }

  public static EmptyViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmptyViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from empty_view.
    return (EmptyViewBinding) bind(component, view, R.layout.empty_view);
  }

  /**
   * An implementation has to write mVisible, since getVisible returns only that field.
   */
  public abstract void setVisible(@Nullable Boolean visible);

  @Nullable
  public Boolean getVisible() {
    return mVisible;
  }
}
