/*
 * Loads the URL extra into a JavaScript-enabled WebView with JsUserBridge attached, shows the page
 * title in the header, and on back steps through web history before closing. The long-press dialog
 * is kept in a field so the later permission callback can resume its save. A login result reloads
 * the page, and every activity result is also passed to the Tencent SDK with ShareUtil's listener.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.dialog.ShareDialog;
import com.torrazo.emojikingdom.dialog.WebImageDialog;
import com.torrazo.emojikingdom.util.ShareUtil;
import com.torrazo.emojikingdom.web.JsUserBridge;

/**
 * 网页：加载URL，页面可通过JsUserBridge跳转登录、注册、表情包等页面；IS_SHOW_SHARE为1或true时显示分享，
 * 长按图片弹出WebImageDialog
 */
public class WebActivity extends BaseActivity {

    /**
     * The extra key whose value is loaded at the end of onCreate.
     */
    public static String URL = "url";
    /**
     * Put as int 1/0 by some callers and as boolean by others; both forms are read.
     */
    public static String IS_SHOW_SHARE = "is_show_share";

    private TextView tv_headTitle;
    private WebView webView;
    private WebImageDialog webImageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        tv_headTitle = (TextView) findViewById(R.id.tv_headTitle);
        webView = (WebView) findViewById(R.id.webView);

        findViewById(R.id.iv_headLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The raw extra object is read so that both Integer 1 and Boolean true match. Any other
        // value, such as int 0 or a string, leaves the share button hidden.
        Object showShare = getIntent().getExtras() != null ? getIntent().getExtras().get(IS_SHOW_SHARE) : null;
        if (Integer.valueOf(1).equals(showShare) || Boolean.TRUE.equals(showShare)) {
            ImageView iv_headRight = (ImageView) findViewById(R.id.iv_headRight);
            iv_headRight.setVisibility(View.VISIBLE);
            iv_headRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title and address are read at tap time, so the share reflects the page
                    // currently shown rather than the first one loaded.
                    new ShareDialog(WebActivity.this, webView.getTitle(), getString(R.string.app_name), webView.getUrl(),
                            "http://app-server.example:8080/bqms/static/api/image/app_icon.jpg", ShareDialog.TYPE_DEFAULT, "").show();
                }
            });
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsUserBridge(this), JsUserBridge.JS_INTERFACE_NAME);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_headTitle.setText(title);
            }
        });
        // 长按图片：保存、分享、改图
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                // Only hits on images that carry a URL are handled. Returning false for anything
                // else lets the WebView run its usual long-press behavior.
                if (result != null && result.getExtra() != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    // A new dialog replaces the field on each long press, so a later permission
                    // grant saves the most recent image.
                    webImageDialog = new WebImageDialog(WebActivity.this);
                    webImageDialog.setImageUrl(result.getExtra());
                    webImageDialog.show();
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    protected void onPermissionsGranted(int requestCode, String[] permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        // WebImageDialog的保存请求的存储权限
        if (requestCode == 10 && webImageDialog != null) {
            webImageDialog.saveImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 网页里去登录，登录成功后刷新页面
        if (requestCode == JsUserBridge.LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            webView.reload();
        }
        // Every result reaches the Tencent SDK, whatever the request code, including the login
        // case above.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.tencentListener);
    }

    @Override
    public void onBackPressed() {
        // Back first walks web history and leaves the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
