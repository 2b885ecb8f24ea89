/*
 * Runs one payment through the secure payer and reports the result to native code. The constructor
 * registers a package-installed receiver, and dispose must unregister it once when the caller is
 * done. `pay` stores the order fields and posts performPay to the UI thread. If the payer helper
 * is missing, performPay parks the amount in `_total_fee`, and the receiver retries when the
 * package "com.alipay.android.app" is installed. Otherwise it builds and signs the order string
 * and starts the payment. The result later reaches mHandler, which checks the signature and status
 * and calls payResultHandler.
 */
package com.garrivo.ron.Alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garrivo.ron.R;

import java.net.URLEncoder;

public class AlipayController {

	/**
	 * Implemented in native code. mHandler calls it once for every message it handles, passing
	 * true only after the signature check passes and the status is "9000".
	 */
	public static native void payResultHandler(boolean result);
	private String _trade_no = "";
	private String _subject = "";
	private String _body = "";
	/**
	 * A pending amount waiting for the payer package to be installed. It starts at 0 and is set to
	 * -1 after a retry, and the receiver acts only while it is above 0.
	 */
	private float _total_fee = 0;
	private float _cppTotalFee = 0;

	private ProgressDialog _progressDialog = null; // 进度条对话框
	
	private Activity mActivity;	
	private MobileSecurePayHelper mspHelper = null;  
	
	public AlipayController(Activity activity) {
		mActivity = activity;
		init();
	}
	
	/**
	 * Unregisters the receiver registered in init. Android throws IllegalArgumentException if an
	 * already-unregistered receiver is unregistered again, so call this once per instance.
	 */
	public void dispose() {
		mActivity.unregisterReceiver(mPackageInstallationListener);
		Log.v("AlipayController", "dispose");
		closeProgress();
	}
	
	private void init() {
		
		IntentFilter addedFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED broadcasts carry a "package:" data URI. A filter without a data
		// scheme would match no such intent.
		addedFilter.addDataScheme("package");
		mActivity.registerReceiver(mPackageInstallationListener, addedFilter);
	}
		
	public void pay(String trade_no, String subject, String body, float total_fee) {
	
		Log.e("AlipayController","\ufffd\ufffd\ufffd\ufffdc++\u05a7\ufffd\ufffd\ufffd\u0135\ufffd\ufffd\u00e3\ufffdAlipayController bill_no" + trade_no  +total_fee);

		_trade_no = trade_no;
		_subject = subject;
		_body = body;
		_cppTotalFee = total_fee;
		
		// performPay shows dialogs and toasts, so it must run on the UI thread even when pay is
		// called from another thread.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				performPay(_cppTotalFee);
			}
		});
		
		
	}
	/** 
	 * get the sign type we use. 获取签名方式 
	 * 
	 */  
	String getSignType() {  
		return "sign_type=\"RSA\"";  
	}  
	/**
	 * Builds key="value" pairs joined by "&" in a fixed order, ending with notify_url from
	 * Constant. The amount is printed with Float.toString, so 6f becomes total_fee="6.0". Field
	 * values are inserted without escaping.
	 */
	String getOrderInfo(float money) {
		// 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID"  + "\"";  
  
        // 签约卖家支付宝账号
        orderInfo += "&";  
        orderInfo += "seller=" + "\"" + "YOUR_PARTNER_ID" + "\"";  
  
        // 商户网站唯一订单号  
        orderInfo += "&";  
        orderInfo += "out_trade_no=" + "\"" + _trade_no + "\"";  
  
        // 商品名称  
        orderInfo += "&";  
        orderInfo += "subject=" + "\"" + _subject + "\"";  
  
        // 商品详情  
        orderInfo += "&";  
        orderInfo += "body=" + "\"" + _body + "\"";  
  
        // 商品金额  
        orderInfo += "&";  
        orderInfo += "total_fee=" + "\"" + money + "\"";  
  
        // 服务器异步通知页面路径  
        orderInfo += "&";  
        orderInfo += "notify_url=" + "\"" + Constant.server_url + "\"";  
		return orderInfo;
	}
	String getCharset() {  
		 return  "charset=\"utf-8\""; 
		 
	}  

	private void performPay(float total_fee) {
		
		//调用支付宝远程service的代码例子
		mspHelper = new MobileSecurePayHelper(mActivity);  
		
		boolean isMobile_spExist = mspHelper.detectMobile_sp();  
		
		// The helper reports the payer is absent, so the amount is stored for
		// mPackageInstallationListener to retry after installation.
		if(isMobile_spExist == false) 
		{
			_total_fee = total_fee;
			return ;
		}

		if (!checkInfo()) {  
			BaseHelper.showDialog(mActivity, "",  
					"", R.drawable.infoicon);  
			return;  
		}  

		
		try  
        {  
            String orderInfo = getOrderInfo(total_fee);  
            String signType = getSignType();  
          
            // The signature covers only orderInfo. The sign and sign_type fields are appended
            // afterwards to form the string sent to the payer.
            String strsign = sign(signType, orderInfo);  
  
            Log.v("sign:",strsign);
            // 仅需对sign 做URL编码  
            strsign = URLEncoder.encode(strsign, "UTF-8");  
  
            // 完整的符合支付宝参数规范的订单信息  
            final String info = orderInfo + "&sign=" + "\"" + strsign + "\""  
                    + "&" + getSignType();  
  
            Log.v("orderInfo:",info);
            // start the pay.  
  
            final MobileSecurePayer msp = new MobileSecurePayer();  
            boolean bRet = msp.pay(info, mHandler,  
                    AlixId.RQF_PAY, mActivity);  
  
            // A true return only means the request started; the result arrives later as an RQF_PAY
            // message to mHandler. closeProgress runs first so the field tracks a single dialog.
            if (bRet) {  
                // show the progress bar to indicate that we have started  
                // paying.  
                closeProgress();  
                _progressDialog = BaseHelper.showProgress(mActivity, null, "",  
                        false, true);  
            }  
        }   
        catch (Exception ex)  
        {  
            // Any exception from signing, encoding or starting the payment ends here with a toast,
            // and payResultHandler is not called.
            Toast.makeText(mActivity, "Failure calling remote service", Toast.LENGTH_SHORT).show();  
        
        }  
	}
	
	/** 
	 * check the account info. 
	 * 
	 */  
	private boolean checkInfo() {  
		String partner = "";  
		String seller = "";  
		  
		if (partner == null || partner.length() <= 0  
				|| seller == null || seller.length() <= 0) {	
			return false;  
		}  
		
		  
		return true;  
	}  

	 private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {  
         
         /**回调方法*/  
         @Override  
         public void onReceive(Context context, Intent intent) {  
        	 
        	 Log.e("AlipayController", " \ufffd\ufffd\u05f0\ufffd\ufffd\ufffd");
        	 // Acts only when this exact package was installed and an amount is pending. Both the
        	 // initial 0 and the -1 reset fail the "> 0" test.
        	 if (!TextUtils.equals(intent.getDataString(),"package:com.alipay.android.app") || !(_total_fee > 0)) {
        		 
        		return ;  
        	 }

        	 // Retries the parked payment, then marks it consumed so that later install broadcasts
        	 // do not pay again.
        	 performPay( _total_fee);
        	 _total_fee = -1;
         }  
		
  };  
	
	/**
	 * Dismissing can throw if the window has already gone, so the exception is logged. The field
	 * is reset only after a successful dismiss.
	 */
	void closeProgress() {
		try {
			if (_progressDialog != null) {
				_progressDialog.dismiss();
				_progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 
	 * sign the order info. 对订单信息进行签名 
	 * @param signType 
	 *          签名方式 
	 * @param content 
	 *          待签名订单信息
	 *          
	 */  
	String sign(String signType, String content) {
			return Rsa.sign(content, ""); 
	}
	
	  /** 
     * sp没有安装的提示框 
     */  
    static class AlixOnCancelListener implements DialogInterface.OnCancelListener {  
        Activity mcontext;  
          
  
        AlixOnCancelListener(Activity context) {  
            mcontext = context;  
        }  
  
        /**
         * Forwards a cancelled dialog to the activity as a back key press with a null event, so
         * that onKeyDown must accept a null event.
         */
        public void onCancel(DialogInterface dialog) {  
            mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);  
        }  
    }
    
	/** 
	 * the handler use to receive the pay result. 这里接收支付结果，支付宝手机端同步通知 
	 * 
	 */  
	private Handler mHandler = new Handler() {  
		// Every message reaches payResultHandler after the switch. Message ids other than RQF_PAY
		// report false.
		public void handleMessage(Message msg) {  
		
			try {  
				boolean isSuccess = false;
				String strRet = (String) msg.obj;  
				Log.e("AlipayController" , strRet);
				switch (msg.what) {  
					case AlixId.RQF_PAY: {  
						closeProgress();  
					
						BaseHelper.log("AlipayController", strRet);  
						try {  
						    	// The status is read between the markers. For
						    	// "resultStatus={9000};memo=..." the start is the index of
						    	// "resultStatus=" plus 14 (the length of "resultStatus={"), and
						    	// the end is "};memo=", giving "9000". A missing marker makes
						    	// substring throw, and the outer catch then shows the raw string.
						    	String tradeStatus = "resultStatus={";
						    	int statusStart = strRet.indexOf("resultStatus=");
						    	statusStart += tradeStatus.length();
						    	int statusEnd = strRet.indexOf("};memo=");
						    	tradeStatus = strRet.substring(statusStart, statusEnd);  
						  
							// 处理交易结果  
							try {  
								 
								// 先验签通知  
								ResultChecker resultChecker = new ResultChecker(strRet);  
								 
								// 验签失败
								if (resultChecker.checkSign() == ResultChecker.RESULT_CHECK_SIGN_FAILED) {

									BaseHelper.showDialog(mActivity, "",""
											, R.drawable.infoicon); 
									 
								} else {  
									// 验签成功
									//判断是否交易成功9000
									if(tradeStatus.equals("9000")) {
										isSuccess = true;
										BaseHelper.showDialog(mActivity, "",
												""
												+ tradeStatus, R.drawable.infoicon);  
									} else {
										BaseHelper.showDialog(mActivity, "",
												"" + tradeStatus, R.drawable.infoicon);  
									}
								}  
								  
							} catch (Exception e) 
							{  
								e.printStackTrace();  
								BaseHelper.showDialog(mActivity, "", strRet,  
										R.drawable.infoicon);  
							}  
						  
					    	}catch (Exception e){
						  		e.printStackTrace();
						  		BaseHelper.showDialog(mActivity, "", strRet,  
								R.drawable.infoicon);  
					    	}  
				 
					    	break;
				}
				 	default:  
					 	break;  
			}  
				// Inner exceptions are caught above, so this still runs with false after a parse
				// or check failure.
				payResultHandler(isSuccess);
				super.handleMessage(msg);
			
			}catch (Exception e) {
				e.printStackTrace();
			}
		}  
	};
}
