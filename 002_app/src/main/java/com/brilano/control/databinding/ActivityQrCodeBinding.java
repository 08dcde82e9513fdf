/*
 * Holds typed references to the four views of the activity_qr_code layout: a close button, the QR
 * image and two text views. Instances come from the static inflate or bind methods. Every inflate
 * overload ends in the four-argument version, which inflates R.layout.activity_qr_code, and both
 * bind overloads end in the two-argument bind, which attaches to a view already built from that
 * layout. The fields are final and set once in the constructor, so they always refer to the views
 * of the root this binding was made for.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brilano.control.R;

@SuppressWarnings("deprecation")
public abstract class ActivityQrCodeBinding extends ViewDataBinding {

  @NonNull
  public final Button btnQrCodeClose;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final TextView tvQrcodeTips;

  @NonNull
  public final TextView tvQrcodeTitle;

  /**
   * Takes views a subclass has already located; _localFieldCount is handed on unchanged to
   * ViewDataBinding.
   */
  public ActivityQrCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnQrCodeClose, ImageView ivQrCode, TextView tvQrcodeTips, TextView tvQrcodeTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnQrCodeClose = btnQrCodeClose;
    this.ivQrCode = ivQrCode;
    this.tvQrcodeTips = tvQrcodeTips;
    this.tvQrcodeTitle = tvQrcodeTitle;
  }

  @NonNull
  public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component from DataBindingUtil, then creates the view with no
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return inflate(inflater, null, false, component);
  }

  @NonNull
  public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on inflateInternal building the binding for R.layout.activity_qr_code, the
    // same layout id that bind checks against.
    return (ActivityQrCodeBinding) inflateInternal(inflater, R.layout.activity_qr_code, root, attachToRoot, component);
  }

  public static ActivityQrCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQrCodeBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityQrCodeBinding) bind(component, view, R.layout.activity_qr_code);
  }
}
