/*
 * Gives typed access to the views of the app update dialog and carries two bound variables. One is
 * the version model whose data fills the texts; the other is the dialog object that receives the
 * button clicks. The getters here return the stored fields, while the abstract setters are left to
 * a concrete subclass, which stores the value and schedules a rebind. Instances come from the
 * static inflate overloads, which all end in inflateInternal with R.layout.app_update_dialog, or
 * from bind on a view that already holds that layout.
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

import app.update.ui.UpdateDialog;

import com.brilano.control.R;
import com.kk.filehelper.entity.AppVersionModel;

@SuppressWarnings("deprecation")
public abstract class AppUpdateDialogBinding extends ViewDataBinding {

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final View emptyView;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final TextView tvUpdateVersion;

  @NonNull
  public final TextView tvUpdateContents;

  @NonNull
  public final TextView tvUpdateName;

  @NonNull
  public final TextView tvUpdateTitle;

  @NonNull
  public final View viewLine;

  /**
   * The current version model, which may be null; the concrete binding reads it anew on every
   * binding pass.
   */
  @Bindable
  public AppVersionModel mVersion;

  /**
   * The click target for both buttons; it is read when a click happens, not during a binding pass.
   */
  @Bindable
  public UpdateDialog mHandler;

  public AppUpdateDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, Button btnUpdate, View emptyView, ImageView ivAppIcon,
      TextView tvUpdateVersion, TextView tvUpdateContents, TextView tvUpdateName,
      TextView tvUpdateTitle, View viewLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnUpdate = btnUpdate;
    this.emptyView = emptyView;
    this.ivAppIcon = ivAppIcon;
    this.tvUpdateVersion = tvUpdateVersion;
    this.tvUpdateContents = tvUpdateContents;
    this.tvUpdateName = tvUpdateName;
    this.tvUpdateTitle = tvUpdateTitle;
    this.viewLine = viewLine;
  }

  /**
   * An implementation has to store the value in mVersion, since getVersion returns only that
   * field, and then request a rebind.
   */
  public abstract void setVersion(@Nullable AppVersionModel version);

  @Nullable
  public AppVersionModel getVersion() {
    return mVersion;
  }

  /**
   * The same rule applies here: getHandler returns only mHandler.
   */
  public abstract void setHandler(@Nullable UpdateDialog handler);

  @Nullable
  public UpdateDialog getHandler() {
    return mHandler;
  }

  @NonNull
  public static AppUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AppUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned root is not added to any view
    // group.
    return inflate(inflater, null, false, component);
  }

  @NonNull
  public static AppUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AppUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (AppUpdateDialogBinding) inflateInternal(inflater, R.layout.app_update_dialog, root, attachToRoot, component);
  }

  public static AppUpdateDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppUpdateDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Attaches to an already inflated view; the cast assumes that view was built from
    // app_update_dialog.
    return (AppUpdateDialogBinding) bind(component, view, R.layout.app_update_dialog);
  }
}
