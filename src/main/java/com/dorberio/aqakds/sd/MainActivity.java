/*
 * Wraps one WebView that opens a fixed start page with a device identifier appended, and keeps
 * every link inside the app. The title bar's logo steps back through history, and an added button
 * reloads the page. The chrome callbacks share strTitle so the bar shows loading text until a page
 * completes. Back presses act after 300 ms, and a second press inside that window takes the
 * superclass path.
 */
package com.dorberio.aqakds.sd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;

public class MainActivity extends AbActivity  {

	private WebView webview = null;
	private AbTitleBar mAbTitleBar = null;
	private String strTitle = "";
	/**
	 * getLocalMacAddress() is appended as-is after the trailing slash, becoming the open_id path
	 * segment.
	 */
	private String index_url = "http://m.webapp.example/mobile.php/Index/index/ept_id/TkRZd09BPT0=/v/1/open_id/";
	private boolean isExit = false;          //是否退出状态标识
	/**
	 * Never cleared, so the hint toast appears at most once per activity instance.
	 */
	private boolean isToast = false;		 //是否已提示过退出
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.main_content);
		webview = findViewById(R.id.mainContentView);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		// parseColor throws IllegalArgumentException on a topBGcolor it cannot parse, aborting
		// onCreate.
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor(getString(R.string.topBGcolor)));
		mAbTitleBar.setLogoLine(R.drawable.line);
		mAbTitleBar.clearRightView();
		mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				}
			}
		});
		
		View rightViewMore = mInflater.inflate(R.layout.more_btn, null);
		// 绑定到对象
		mAbTitleBar.addRightView(rightViewMore); 
		Button morebtn = rightViewMore.findViewById(R.id.moreBtn);
		morebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//刷新
				webview.reload();
				
			}
		});
		//1 控制在本应用打开URL
		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loading the link here and returning true keeps every navigation in this view
				// instead of an external browser.
				webview.loadUrl(url);
				return true;
			}
		});
		//2 设置标题
		webview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
				// Kept rather than shown, because each progress update overwrites the bar with the
				// loading text.
				strTitle = title;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				mAbTitleBar.setTitleText("加载中...");
				setProgress(newProgress * 100); // 0~10000
				if (newProgress == 100)
				{
					// Shows the latest title received, which is still the empty string if no title
					// has arrived since launch.
					mAbTitleBar.setTitleText(strTitle);
				}
			}
		});
		//3设置支持js
		webview.getSettings().setJavaScriptEnabled(true);
		
		//4请求url
		webview.loadUrl(index_url+this.getLocalMacAddress());
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
	
	/**
	 * Any value other than the placeholder, including null, is returned unchanged.
	 */
	public String getLocalMacAddress() {     
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);     
		WifiInfo info = wifi.getConnectionInfo();     
		String mac = info.getMacAddress();
		if ("02:00:00:00:00:00".equals(mac)) { // Android 6+ hides the address behind this placeholder
			return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return mac;
	}
	
	
	/**
	* 监听返回--是否退出程序
	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && !isExit)
		{
			isExit = true;
			if(!isToast)
			{   
				isToast = true;
				Toast.makeText(getApplicationContext(), "快速按两次退出", Toast.LENGTH_SHORT).show();
			}
			// After 300 ms the window closes and the page steps back if it can, so one press
			// navigates back with a short delay.
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					isExit = false;
					
					if (webview.canGoBack()) {
						webview.goBack();
					} 
				}
			}, 300);
		}
		else
		{
			// Non-back keys, and a back press inside the 300 ms window, go to the superclass,
			// whose result is returned.
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	};

}
