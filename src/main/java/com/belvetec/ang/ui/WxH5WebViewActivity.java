/*
 * Shows a payment page in a WebView and hands payment links off to external apps. The start URL
 * comes from the JSON in the "data" intent extra. The new_xzzf_h5, zfbysmode and iswx extras
 * decide where in that JSON the URL is read and how loadurl opens it: directly, with a Referer
 * header, or by posting it and following the tn value in the response. The WebViewClient sends
 * every later navigation through the same logic. onResume closes the screen on any resume after
 * the first when a mode flag is set, so coming back from a payment app ends the flow.
 */
package com.belvetec.ang.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sydera.minigame.http.HttpCallBackInterface;
import com.sydera.minigame.http.HttpUrl;
import com.belvetec.ang.util.OtherUtils;
import com.belvetec.ang.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WxH5WebViewActivity extends Activity {
	private WebView vqs_webview_activity_wv;
	/**
	 * False until the first onResume; once it is true, later resumes may finish the activity.
	 */
	private boolean first;
	private boolean iswx;
	private boolean new_xzzf_h5;
	/**
	 * Set only when the start URL came from the nested web_url field.
	 */
	private boolean isZFB;
	private boolean zfbysmode;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewUtils.getIdByName(this, "layout", "vqs_webview_wx_activity"));
		initView();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		vqs_webview_activity_wv = ViewUtils.find(this, "id", "vqs_webview_activity_wv");
		vqs_webview_activity_wv.setWebViewClient(new WebViewClient() {

			// Returns true on every path, so the WebView never navigates on its own; each URL is
			// either handed to another app or loaded explicitly here or in loadurl.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi")) {
					// 如果以weixin://wap/pay?或alipays://platformapi打头，则打开一个传递此url的activity
					try {
						// 隐式调用，调用别的app
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						WxH5WebViewActivity.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// 没有安装微信或支付宝
						Toast.makeText(WxH5WebViewActivity.this, "未安装App", Toast.LENGTH_SHORT).show();
						// With no app for the scheme, a toast is shown and the screen closes,
						// because the payment cannot continue.
						finish();
					}
					return true;
				} else if (url.startsWith("tel:")) {
					// 如果以tel:开头
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// With no handler for tel: the exception is only logged and the page stays
						// as it is.
						e.printStackTrace();
					}
				} else if (url.startsWith("https://mclient.alipay")) {
					// 如果以https://mclient.alipay开头
					vqs_webview_activity_wv.loadUrl(url);
				} else {
					// 否则，加载这个url
					loadurl(url, new_xzzf_h5);
				}
				return true;
			}

		});

		vqs_webview_activity_wv.getSettings().setJavaScriptEnabled(true);
		vqs_webview_activity_wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		Intent intent = getIntent();
		String data = intent.getStringExtra("data");
		try {
			JSONObject object = new JSONObject(data);
			JSONObject object2 = object.optJSONObject("data");
			// The flags must be read before the URL is chosen: new_xzzf_h5 decides whether the URL
			// is the top-level data string or the nested data object's mweb_url.
			new_xzzf_h5 = intent.getBooleanExtra("new_xzzf_h5", false);
			zfbysmode = intent.getBooleanExtra("zfbysmode", false);
			iswx = intent.getBooleanExtra("iswx", false);
			String url;
			// 值返回不一样，自己写判断
			if (new_xzzf_h5) {
				url = object.optString("data");
			} else {
				url = object2.optString("mweb_url");
			}
			// Fallback: if no URL was found and a nested data object exists, its web_url is used,
			// and isZFB marks this source, which changes how loadurl and onResume behave.
			if (OtherUtils.isEmpty(url) && object2 != null) {
				url = object2.optString("web_url");
				isZFB = true;
			}
			loadurl(url,new_xzzf_h5);
		} catch (JSONException e) {
			// A malformed data extra means nothing is loaded and the screen stays blank.
			e.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void loadurl(String url,boolean new_xzzf_h5) {
		// Null or empty URLs, including the text "null" as OtherUtils.isEmpty counts it, are
		// ignored. A gateway.example URL closes the screen unless it came from web_url.
		if (!OtherUtils.isEmpty(url)) {
			if (url.startsWith("http://gateway.example") && !isZFB) {
				finish();
			} else {
				if (zfbysmode) {
					vqs_webview_activity_wv.loadUrl(url);
				} else if (new_xzzf_h5) {
					// Posts the URL and reads the response for a tn parameter; the callback uses
					// the fields and the WebView.
					HttpUrl.Post(url, new HttpCallBackInterface() {

						@Override
						public void onSuccess(String str) {
							final Map<String, String> referer = new HashMap<>();
							if (str.contains("tn=")) {
								String substring = str.substring(str.indexOf("tn=") + 3, str.length());
								final String tn = substring.contains("&") ? substring.substring(0, substring.indexOf("&")) : substring;
								try {
									String decode = URLDecoder.decode(tn, "UTF-8");
									referer.put("Referer", "http://referer.example");
									// In WeChat mode the decoded URL loads in the WebView with the
									// Referer header; otherwise it is opened by whichever app
									// handles it.
									if (iswx) {
										vqs_webview_activity_wv.loadUrl(decode, referer);
									} else {
										try {
											// 隐式调用，调用别的app
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											intent.setData(Uri.parse(decode));
											startActivity(intent);
										} catch (ActivityNotFoundException e) {
											// 没有安装支付宝
											Toast.makeText(WxH5WebViewActivity.this, "未安装支付宝", Toast.LENGTH_SHORT).show();
											finish();
										}
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
									finish();
								}

							}
						}

						@Override
						public void onFailure(String error_msg) {
							// A failed request closes the screen.
							finish();
						}
					});
				} else if (!isZFB && iswx) {
					// A WeChat page that did not come from web_url is loaded with the same fixed
					// Referer header.
					Map<String, String> referer = new HashMap<>();
					referer.put("Referer", "http://referer.example");
					vqs_webview_activity_wv.loadUrl(url, referer);
				} else {
					vqs_webview_activity_wv.loadUrl(url);
				}

			}
		}
	}

	protected void onResume() {
		// The first resume only sets first. A later resume, such as after returning from a payment
		// app, finishes when new_xzzf_h5, iswx or isZFB is set; otherwise the screen stays.
		if (first && new_xzzf_h5) {
			finish();
		} else if (first && iswx) {
			finish();
		} else if (first && isZFB) {
			finish();
		} else {
			first = true;
		}
		super.onResume();
	}
}
