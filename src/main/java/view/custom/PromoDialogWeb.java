/*
 * Shows promo HTML, passed in as a string, in a WebView dialog without a title. Script in the page
 * drives the dialog through the object exposed as AndroidFunction. Its onBuyItem reports product
 * pro_app_1 to the listener, when one is set, and closes the dialog; onCloseDialog only closes it.
 */
package view.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calrator.backgroundrecorder.R;

import logic.file.FilesHandler;
import logic.listeners.OnHandlePromoDialogListener;

@SuppressLint("SetJavaScriptEnabled")
public class PromoDialogWeb extends Dialog {
    private String htmlSrc;
    private OnHandlePromoDialogListener onHandlePromoDialogListener;

    public PromoDialogWeb(@NonNull Context ctx, String htmlSrc, OnHandlePromoDialogListener onHandlePromoDialogListener) {
        super(ctx);
        this.htmlSrc = htmlSrc;
        this.onHandlePromoDialogListener = onHandlePromoDialogListener;
    }

    private void setupViews() {
        WebView webView = findViewById(R.id.web);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        // Page script can call only the methods marked @JavascriptInterface, and it can reach them
        // only because the next line enables JavaScript.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "AndroidFunction");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // The base URL is the FilesHandler directory, so relative image or style links in htmlSrc
        // resolve to files there.
        webView.loadDataWithBaseURL("file://" + FilesHandler.getDirPath(), htmlSrc, "text/html", "utf-8", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promo_web);
        setupViews();
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void onBuyItem() {
            if (onHandlePromoDialogListener != null) {
                onHandlePromoDialogListener.onBuyItem("pro_app_1");
            }
            PromoDialogWeb.this.dismiss();
        }

        @JavascriptInterface
        public void onCloseDialog() {
            PromoDialogWeb.this.dismiss();
        }
    }

}
