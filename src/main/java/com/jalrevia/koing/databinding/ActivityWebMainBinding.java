/*
 * Abstract binding for activity_web_main that exposes the layout's WebView as a final field, set
 * once by the subclass constructor.
 */
package com.jalrevia.koing.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityWebMainBinding extends ViewDataBinding {
  public final WebView webView;

  protected ActivityWebMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }
}
