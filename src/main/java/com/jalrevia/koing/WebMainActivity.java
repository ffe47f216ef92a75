/*
 * Hosts the server's web page in a WebView and bridges it to native billing. The page calls
 * methods on the "Android" object, which pass purchases and console lines to one
 * BillingEntireManager. Native code answers by running page functions through webViewFunc.
 * onCreate must run first, because the bridge reads billingEntireManager and webViewFunc reads
 * binding. The member id that the page supplies is kept in the "common" preferences.
 */
package com.jalrevia.koing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import androidx.databinding.DataBindingUtil;

import com.jalrevia.koing.REST.RestGenerator;
import com.jalrevia.koing.databinding.ActivityWebMainBinding;

public class WebMainActivity extends Activity {

    private ActivityWebMainBinding binding;
    private BillingEntireManager billingEntireManager;
    private BackPressCloseHandler backPressCloseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_main);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        // Bridge methods run on a WebView background thread rather than the main thread, and the
        // page can see only the methods marked @JavascriptInterface.
        binding.webView.addJavascriptInterface(new AndroidBridge(), "Android");
        binding.webView.loadUrl(RestGenerator.BASE_URL);

        billingEntireManager = new BillingEntireManager(this, this);
        backPressCloseHandler = new BackPressCloseHandler(this);
    }

    @Override
    public void onBackPressed() {
        backPressCloseHandler.onBackPressed();
    }

    /**
     * 웹 페이지의 자바스크립트 함수를 호출
     */
    public void webViewFunc(String funcName, String param) {
        // For funcName "home" and param "", this loads javascript:home(''); param is placed
        // between single quotes as it stands.
        binding.webView.loadUrl("javascript:" + funcName + "('" + param + "')");
    }

    /**
     * 웹 페이지에서 호출하는 브릿지
     */
    public class AndroidBridge {
        @JavascriptInterface
        public void purchase(String productId) {
            billingEntireManager.purchase(productId, WebMainActivity.this);
        }

        @JavascriptInterface
        public void setMemberId(String mtId) {
            // commit() writes before it returns; the subscription confirmation sent to the server
            // takes its member id from this "mt_id" key.
            getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("mt_id", mtId).commit();
        }

        @JavascriptInterface
        public void console(String where, String message) {
            billingEntireManager.console(where, message);
        }
    }
}
