/*
 * Builds the binding by finding the WebView by id in the inflated root, then clears the root's
 * tag.
 */
package com.jalrevia.koing.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.DataBindingComponent;

import com.jalrevia.koing.R;

public class ActivityWebMainBindingImpl extends ActivityWebMainBinding {
  public ActivityWebMainBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0, (WebView) root.findViewById(R.id.webView));
    root.setTag(null);
  }
}
