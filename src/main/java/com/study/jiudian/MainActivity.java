/*
 * Hosts a WebView that opens a mobile hotel page, appending the device's Wi-Fi MAC address, or the
 * Android ID when the MAC is the placeholder value. The title bar's logo steps the WebView back
 * one page, and its right button reloads the page. A WebChromeClient shows loading text while a
 * page loads and then shows the page's title. The back key is handled with a 300 ms double-press
 * window built on the isExit flag and a delayed Runnable.
 */
package com.study.jiudian;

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

public class MainActivity extends AbActivity {

	private WebView webview=null;
	private AbTitleBar mAbTitleBar = null;
	
	/**
	 * Latest page title from onReceivedTitle. It is shown only when progress reaches 100, because
	 * each progress update first overwrites the title with the loading text.
	 */
	private String strTitle="";
	
	/**
	 * Base URL ending in "open_id/", so the identifier from getLocalMacAddress becomes its final
	 * path segment.
	 */
	private String index_url="http://m.hotel.example/mobile.php/Index/index/ept_id/EPT_ID_PLACEHOLDER/v/1/open_id/";
	
	/**
	 * isExit marks the 300 ms window after a first back press. isToast is never cleared, so the
	 * hint toast appears at most once per activity instance.
	 */
	private boolean isExit = false;
	private boolean isToast = false;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.main_content);
		
		webview=findViewById(R.id.mainContentView);
		
		mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor(getString(R.string.topBGcolor)));
        mAbTitleBar.setLogoLine(R.drawable.line);
        mAbTitleBar.clearRightView();
        
        mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (webview.canGoBack()) {
					webview.goBack(); // goBack()表示返回webView的上一页面
				}
            }
        });
        
        View rightViewMore = mInflater.inflate(R.layout.more_btn, null);
        mAbTitleBar.addRightView(rightViewMore);
        Button morebtn = rightViewMore.findViewById(R.id.moreBtn);
        morebtn.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 webview.reload();
             }
        });
        
        // Loading each link in this same WebView and returning true keeps navigation inside the
        // app.
        webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webview.loadUrl(url);
				return true;
			}
		});
		
		webview.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				strTitle = title;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mAbTitleBar.setTitleText("加载中...");
				// Activity progress runs from 0 to 10000, so a WebView value of 45 becomes 4500.
				MainActivity.this.setProgress(newProgress*100);
				if(newProgress==100){
					mAbTitleBar.setTitleText(strTitle);
				}
			}
		});
		
		webview.getSettings().setJavaScriptEnabled(true);   
		webview.loadUrl(index_url+getLocalMacAddress());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Returns the Wi-Fi MAC address, or the Android ID when the system reports the fixed
	 * placeholder value.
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
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        
        // A back press at 0 ms sets isExit and schedules the runnable. A second press before 300
        // ms finds isExit true and goes to super.onKeyDown. With no second press, the runnable
        // clears isExit at 300 ms and steps the WebView back one page.
        if(keyCode == KeyEvent.KEYCODE_BACK && !isExit) {
            isExit = true;
            if(!isToast)
            {
                isToast = true;
                Toast.makeText(MainActivity.this.getApplicationContext(), "快速按两次退出", Toast.LENGTH_SHORT).show();
            }
            
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                    
                    if (webview.canGoBack()) {
        			    webview.goBack(); // goBack()表示返回webView的上一页面
        			}
                }
            };
            handler.postDelayed(runnable, 300);
        }
        else {
            ret = super.onKeyDown(keyCode, event);
        }
        
        return ret;
    }

}
