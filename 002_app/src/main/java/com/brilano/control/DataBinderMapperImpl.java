package com.brilano.control;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brilano.control.databinding.ActivityFileHelperBindingImpl;
import com.brilano.control.databinding.ActivityInitBindingImpl;
import com.brilano.control.databinding.ActivityQrCodeBindingImpl;
import com.brilano.control.databinding.AppUpdateDialogBindingImpl;
import com.brilano.control.databinding.DialogCommonSingleBindingImpl;
import com.brilano.control.databinding.EmptyViewBindingImpl;
import com.brilano.control.databinding.ItemFilesShowBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Indexed by binding variable id: 4 is event, 5 version, 6 showStatus, matching setVariable.
   */
  private static final String[] BR_NAMES = {"_all", "buttonText", "title", "dialog", "event", "version",
      "showStatus", "handler", "visible", "entity"};

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A null tag becomes "null", maps to 0 and gets no binding, as does any tag not matching
    // layoutId.
    if (getLayoutId(String.valueOf(view.getTag())) != layoutId || layoutId == 0) {
      return null;
    }
    switch ((String) view.getTag()) {
      case "layout/activity_file_helper_0": return new ActivityFileHelperBindingImpl(component, view);
      case "layout/activity_init_0": return new ActivityInitBindingImpl(component, view);
      case "layout/activity_qr_code_0": return new ActivityQrCodeBindingImpl(component, view);
      case "layout/app_update_dialog_0": return new AppUpdateDialogBindingImpl(component, view);
      case "layout/dialog_common_single_0": return new DialogCommonSingleBindingImpl(component, view);
      case "layout/empty_view_0": return new EmptyViewBindingImpl(component, view);
      // Reached only for the item_files_show tag, since every other tag failed the check above.
      default: return new ItemFilesShowBindingImpl(component, view);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Always null: no layout here binds several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/activity_file_helper_0": return R.layout.activity_file_helper;
      case "layout/activity_init_0": return R.layout.activity_init;
      case "layout/activity_qr_code_0": return R.layout.activity_qr_code;
      case "layout/app_update_dialog_0": return R.layout.app_update_dialog;
      case "layout/dialog_common_single_0": return R.layout.dialog_common_single;
      case "layout/empty_view_0": return R.layout.empty_view;
      case "layout/item_files_show_0": return R.layout.item_files_show;
      default: return 0;
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Bindings this module lacks are looked up in the base adapters mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
