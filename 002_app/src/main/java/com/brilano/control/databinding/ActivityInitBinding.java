package com.brilano.control.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for the agreement screen, a plain background behind its dialogs.
 */
@SuppressWarnings("deprecation")
public abstract class ActivityInitBinding extends ViewDataBinding {

  /**
   * No views or variables, so nothing is observed and localFieldCount is 0.
   */
  public ActivityInitBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
