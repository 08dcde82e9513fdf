/*
 * Exposes the views of a single-button dialog layout, namely a title, an action button and a
 * container layout. It also carries three bound variables: the button text, the title text and a
 * CommonDialog. The getters return the stored fields, while the abstract setters are implemented
 * by a concrete binding that marks the value dirty and rebinds. All inflate overloads end in
 * inflateInternal with R.layout.dialog_common_single, and bind attaches to a view already built
 * from that layout.
 */
package com.brilano.control.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brilano.control.R;
import com.kk.filehelper.widgets.CommonDialog;

@SuppressWarnings("deprecation")
public abstract class DialogCommonSingleBinding extends ViewDataBinding {

  @NonNull
  public final Button btnAction;

  /**
   * Looked up by id only; no bound variable writes to it.
   */
  @NonNull
  public final LinearLayout commonViewLayout;

  @NonNull
  public final TextView tvTitle;

  /**
   * The text shown on btnAction; a null value is passed on to setText as is.
   */
  @Bindable
  public String mButtonText;

  /**
   * The text shown in tvTitle.
   */
  @Bindable
  public String mTitle;

  /**
   * Receives the action button click and is read at click time.
   */
  @Bindable
  public CommonDialog mDialog;

  public DialogCommonSingleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAction, LinearLayout commonViewLayout, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAction = btnAction;
    this.commonViewLayout = commonViewLayout;
    this.tvTitle = tvTitle;
  }

  /**
   * An implementation has to write mButtonText, since getButtonText returns only that field.
   */
  public abstract void setButtonText(@Nullable String buttonText);

  @Nullable
  public String getButtonText() {
    return mButtonText;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setDialog(@Nullable CommonDialog dialog);

  @Nullable
  public CommonDialog getDialog() {
    return mDialog;
  }

  @NonNull
  public static DialogCommonSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCommonSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the root is left detached.
    return inflate(inflater, null, false, component);
  }

  @NonNull
  public static DialogCommonSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCommonSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (DialogCommonSingleBinding) inflateInternal(inflater, R.layout.dialog_common_single, root, attachToRoot, component);
  }

  public static DialogCommonSingleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCommonSingleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from dialog_common_single.
    return (DialogCommonSingleBinding) bind(component, view, R.layout.dialog_common_single);
  }
}
