/*
 * Shows one WebView floating over the activity's content at a caller-chosen pixel position and
 * size, loads URLs into it and tears it down. The constructor adds an empty full-screen
 * LinearLayout above the existing content. displayWebView, updateURL and removeWebView each post
 * their work to the UI thread, so they may be called from any thread. They must be called in that
 * order, because the later two use the WebView that displayWebView creates.
 */
package com.garrivo.ron.WebView;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

public class JniWebViewController {
	
	Activity mContext = null;
	
	private LinearLayout m_webLayout;
	private WebView m_webView;
	
	public JniWebViewController(Activity act)
	{
		mContext = act;
		
		m_webLayout = new LinearLayout(mContext);
		mContext.addContentView(m_webLayout, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
	}
	
	public void displayWebView(final int x,final int y,final int width,final int height)
	{
		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				m_webView = new WebView(mContext);
				m_webLayout.addView(m_webView);
				
				////此处设置layout参数
				LayoutParams linearParams = (LayoutParams) m_webView.getLayoutParams(); //取m_webView当前的布局参数
				// addView gave the view LinearLayout's own LayoutParams, so the cast holds; the
				// margins place its top-left corner at x, y inside the full-screen layout.
				linearParams.leftMargin = x;
				linearParams.topMargin = y;
				linearParams.width = width;
				linearParams.height = height;
				m_webView.setLayoutParams(linearParams);  //使设置好的布局参数应用到m_webView
				
				m_webView.setBackgroundColor(Color.TRANSPARENT);//透明
				m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);			//不使用缓存
				m_webView.getSettings().setAppCacheEnabled(false);
				m_webView.setWebViewClient(new WebViewClient()
				{
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						//如果外链，但又不需要页面内跳转，则在此处截取URL，处理后返回true，否则返回false。
						return false;
					}
				});
				m_webView.setWebChromeClient(new WebChromeClient());
				
				//激活JavaScript
				m_webView.getSettings().setJavaScriptEnabled(true);
		    	
			}
		});
	}
	
	public void updateURL(final String url)
	{
		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				m_webView.loadUrl(url);
			}
		});
	}
	
	public void removeWebView()
	{
		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				m_webLayout.removeView(m_webView);
				m_webView.destroy();
			}
		});
	}
	
	public void dispose()
	{
		
	}

}
