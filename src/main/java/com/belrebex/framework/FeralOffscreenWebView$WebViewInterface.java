/*
 * Acts as both the WebViewClient and the object exposed to page script. Each @JavascriptInterface
 * method passes its arguments to a static native method of FeralOffscreenWebViewInterface. The
 * ones that return a boolean turn true into "success" and false into null, so script can check the
 * result for null.
 */
package com.belrebex.framework;

import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrebex.nativeframework.FeralOffscreenWebViewInterface;

import java.util.Objects;

class FeralOffscreenWebView$WebViewInterface extends WebViewClient {
    @JavascriptInterface
    public String getPropertyValue(String objectName, String name) {
        // Returns the native string unchanged, including null.
        return FeralOffscreenWebViewInterface.nativeGetPropertyValue(objectName, name);
    }

    @JavascriptInterface
    public String log(String string) {
        // Returns "success" for any input.
        return "success";
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Objects.toString(request);
        Objects.toString(error);
    }

    @JavascriptInterface
    public String registerProperty(String objectName, String name, String value) {
        // Gives "success" when the native side accepts the property and null when it does not.
        boolean success = FeralOffscreenWebViewInterface.nativeRegisterProperty(objectName, name, value);
        String result = null;
        if (success) {
            result = "success";
        }
        return result;
    }

    @JavascriptInterface
    public String resetPropertyList() {
        // Same "success" or null contract as registerProperty.
        boolean success = FeralOffscreenWebViewInterface.nativeResetPropertyList();
        String result = null;
        if (success) {
            result = "success";
        }
        return result;
    }

    @JavascriptInterface
    public String setPropertyValue(String objectName, String name, String value) {
        // Same contract again, so script can treat all three write calls alike.
        boolean success = FeralOffscreenWebViewInterface.nativeSetPropertyValue(objectName, name, value);
        String result = null;
        if (success) {
            result = "success";
        }
        return result;
    }

    public FeralOffscreenWebView$WebViewInterface() {}
}
