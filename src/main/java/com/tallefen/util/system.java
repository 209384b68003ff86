package com.tallefen.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class system extends AppCompatActivity {

	
	private Timer _timer = new Timer();
	private Timer _timer2 = new Timer();
	
	private ProgressDialog progress;
	private WebView webView;
	
	private String adClick;
	private String url;
	private Calendar date = Calendar.getInstance();
	private TimerTask showTask;
	private TimerTask secondTask;
	private SharedPreferences shownCounts;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		shownCounts = getSharedPreferences("UCSP", MODE_PRIVATE);
		webView = new WebView(this);
		setContentView(webView);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36");
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		cookieManager.setAcceptThirdPartyCookies(webView, true);
		setProgress("Please wait",true);
		webView.setVisibility(View.INVISIBLE);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.getSettings().setDatabaseEnabled(true);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		
		url = getIntent().getStringExtra("adUrl");
		adClick = "true";
		if (url != null) {
			loadUrl(url);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                getWindow().setStatusBarColor(Color.BLACK);
                getWindow().setNavigationBarColor(Color.BLACK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Pages outside the ad host are handed to an external viewer
				if (!url.contains("ads.example")){
					setProgress("",false);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					finish();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(system.this,"Failed to load ad",Toast.LENGTH_SHORT).show();
				setProgress("",false);
				finish();
			}

		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				try {
					if (progress != 100) {
						if (webView.getUrl() != null && webView.getUrl().contains("#close")) {
							setProgress("",false);
							finish();
						}else{
							if (webView.getUrl() != null && webView.getUrl().contains("#google_vignette")) {
								webView.setVisibility(View.VISIBLE);
							}else{
								webView.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						if (webView.getUrl() != null && webView.getUrl().contains("#adblocker")) {
							Toast.makeText(system.this,"Turn of the adblocker!",Toast.LENGTH_SHORT).show();
							setProgress("",false);
							finish();
						}else{
							show();
						}
					}
				} catch (Exception e) {
				}
			}
		});
		
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onBackPressed() {}

	@Override
	protected void onDestroy() {
		_timer.cancel();
		_timer2.cancel();
		super.onDestroy();
	}
	
	
	private void show() {
		if (showTask == null)
		{
			showTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							webView.setVisibility(View.VISIBLE);
							setProgress("Please wait",false);
							date = Calendar.getInstance();
							// Counts ads shown, keyed by the formatted current date
							if (shownCounts.contains(new SimpleDateFormat("dd/MM/yyyy").format(date.getTime())))
							{
								shownCounts.edit().putString(new SimpleDateFormat("dd/MM/yyyy").format(date.getTime()), String.valueOf((long)(Double.parseDouble(shownCounts.getString(new SimpleDateFormat("dd/MM/yyyy").format(date.getTime()), "")) + 1))).commit();
							}else{
								shownCounts.edit().putString(new SimpleDateFormat("dd/MM/yyyy").format(date.getTime()), "1").commit();
							}
						}
					});
				}
			};
			
			_timer.schedule(showTask, 3000);
		}
	}
		
	private void loadUrl(final String url) {
		webView.loadUrl(url);
	}
	
	private void setProgress(final String message , final Boolean onoff) {
		if (onoff) {
			if (progress == null) {
				progress = new ProgressDialog(this);
				progress.setMax(100);
				progress.setIndeterminate(true);
				progress.setCancelable(false);
				progress.setCanceledOnTouchOutside(false);
				progress.setMessage(message);
				progress.show();
			}
		} else {
			if (progress != null) {
				progress.dismiss();
			}
		}
	}
}
