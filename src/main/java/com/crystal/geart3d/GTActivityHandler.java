package com.crystal.geart3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.jalvalia.zs.uc.GameGlobalVar;
import com.jalvalia.zs.uc.R;
import com.jalvalia.zs.uc.TpInputContext;
import com.jalvalia.zs.uc.UCGameActivity;
import com.jalvalia.zs.uc.UCSdkConfig;
import com.jalvalia.zs.uc.UpdateManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GTActivityHandler extends Handler {
	
	public static Context sContext;
	
	ClipboardManager clipboard;
	
	public WebView mWebView = null;
	public WebView mWebView2 = null;
	private boolean mWebViewStatus;
	private UpdateManager mUpdateManager;

	private final int TEXTSIZE = 13;
	
	String strGap = String.valueOf('\u0006');
	
	public TpInputContext input = new TpInputContext();

	public enum MESSAGE {
		MESSAGE_POP_ALERT_VIEW,
		MESSAGE_TEXT_FIELD_CREATE_ONLY,
		MESSAGE_TEXT_FIELD_SET_RECT,
		MESSAGE_TEXT_FIELD_CAN_CREATE,
		MESSAGE_TEXT_FIELD_CREATE,
		MESSAGE_TEXT_FIELD_RELEASE,
		MESSAGE_TEXT_FIELD_HIDE,
		MESSAGE_TEXT_FIELD_EDIT,
		MESSAGE_TEXT_FIELD_SET_TEXT_COLOR,
		MESSAGE_TEXT_FIELD_SET_BACKGROUND_COLOR,
		MESSAGE_TEXT_FIELD_SET_FONT_SIZE,
		MESSAGE_TEXT_FIELD_SET_TEXT,
		MESSAGE_TEXT_FIELD_SET_POSITION,
		MESSAGE_TEXT_FIELD_IS_EDITING,
		MESSAGE_TEXT_FIELD_GET_TEXT,
		MESSAGE_TEXT_FIELD_SET_SECURE_TEXT_ENTRY,
		MESSAGE_PICKER_VIEW_CREATE,
		MESSAGE_PICKER_VIEW_RELEASE,
		MESSAGE_PICKER_VIEW_HIDE,
		MESSAGE_PICKER_VIEW_SELECT,
		MESSAGE_PICKER_VIEW_SELECTED,
		MESSAGE_PAY_IN_DOWNJOY,
		MESSAGE_LOGIN_DOWNJOY,
		MESSAGE_DOWNLOAD_NEWVIRSION,
		MESSAGE_SHOW_INPUTWINDOW,
		MESSAGE_ENTER_PLATFORM_CENTER,
		MESSAGE_WEBVIEW_CREATE,
		MESSAGE_NOTIFYWEBVIEW_CREATE,
		MESSAGE_SHOW_UPDATE_NOTICE,
		MESSAGE_WEBVIEW_SHOW,
		MESSAGE_WEBVIEW_HIDE,
		MESSAGE_LOGOUT,
		MESSAGE_WEBVIEW_RELEASE,
		MESSAGE_GET_COPYCONTENT,
		MESSAGE_PAY_COMPLETE,
		MESSAGE_END
	}

	private final Context mContext;
	private final GTGLSurfaceView mView;
	private final RelativeLayout mLayout;
	private final GTNativeInterface mNativeInterface;
	private final SparseArray<Object> mUIObjectMap;
	private final Bundle mSharedData;
	private final Object mLock;
	private boolean mCanBeWait;

	public GTActivityHandler(Context context, GTGLSurfaceView view, GTNativeInterface nativeInterface,
			RelativeLayout layout) {
		super();
		mContext = context;
		sContext = context;
		mView = view;
		mLayout = layout;
		mNativeInterface = nativeInterface;
		mUIObjectMap = new SparseArray<Object>();
		mSharedData = new Bundle();
		mLock = new Object();
		mCanBeWait = false;
	}

	public SparseArray<Object> getUIObjectMap() {
		return mUIObjectMap;
	}

	public Bundle getSharedData() {
		return mSharedData;
	}

	public synchronized Object getLock() {
		return mLock;
	}

	public boolean canBeWait() {
		return mCanBeWait;
	}

	@Override
	public void handleMessage(Message msg) {
		
		MESSAGE message = MESSAGE.values()[msg.what];
		
		switch(message) {
		case MESSAGE_POP_ALERT_VIEW:
			onMessagePopAlertView(msg);
			break;
		case MESSAGE_TEXT_FIELD_CREATE_ONLY:
			onMessageTextFieldCreateOnly(msg);
			break;
		case MESSAGE_TEXT_FIELD_SET_RECT:
			onMessageTextFieldSetRect(msg);
			break;
		case MESSAGE_TEXT_FIELD_CAN_CREATE:
			break;
		case MESSAGE_TEXT_FIELD_CREATE:
			onMessageTextFieldCreate(msg);
			break;
		case MESSAGE_TEXT_FIELD_RELEASE:
			onMessageTextFieldRelease(msg);
			break;
		case MESSAGE_TEXT_FIELD_HIDE:
			onMessageTextFieldHide(msg);
			break;
		case MESSAGE_TEXT_FIELD_EDIT:
			onMessageTextFieldEdit(msg);
			break;
		case MESSAGE_TEXT_FIELD_SET_TEXT_COLOR:
			onMessageTextFieldSetTextColor(msg);
			break;
		case MESSAGE_TEXT_FIELD_SET_BACKGROUND_COLOR:
			onMessageTextFieldSetBackgroundColor(msg);
			break;
		case MESSAGE_TEXT_FIELD_SET_FONT_SIZE:
			onMessageTextFieldSetFontSize(msg);
			break;
		case MESSAGE_TEXT_FIELD_SET_TEXT:
			onMessageTextFieldSetText(msg);
			break;
		case MESSAGE_TEXT_FIELD_SET_POSITION:
			onMessageTextFieldSetPosition(msg);
			break;
		case MESSAGE_TEXT_FIELD_IS_EDITING:
			onMessageTextFieldIsEditing(msg);
			break;
		case MESSAGE_TEXT_FIELD_GET_TEXT:
			onMessageTextFieldGetText(msg);
			break;
		case MESSAGE_TEXT_FIELD_SET_SECURE_TEXT_ENTRY:
			onMessageTextFieldSetSecureTextEntry(msg);
			break;
		case MESSAGE_PICKER_VIEW_CREATE:
			onMessagePickerViewCreate(msg);
			break;
		case MESSAGE_PICKER_VIEW_RELEASE:
			onMessagePickerViewRelease(msg);
			break;
		case MESSAGE_PICKER_VIEW_HIDE:
			onMessagePickerViewHide(msg);
			break;
		case MESSAGE_PICKER_VIEW_SELECT:
			onMessagePickerViewSelect(msg);
			break;
		case MESSAGE_PICKER_VIEW_SELECTED:
			onMessagePickerViewSelected(msg);
			break;
		case MESSAGE_PAY_IN_DOWNJOY:		//支付
			UcPay(msg.arg1);
			break;
		case MESSAGE_LOGIN_DOWNJOY:			//登录
			UcUseridCheck(msg.arg1);
			break;
		case MESSAGE_DOWNLOAD_NEWVIRSION:	//检查更新
			// The UI thread may not wait on the network.
			new Thread(this::DownloadNewVirsion).start();
			break;
		case MESSAGE_SHOW_INPUTWINDOW:
			GTNativeInterface.InputData	inputData = (GTNativeInterface.InputData)msg.obj;
			
			ShowFullSceenInputMethodWindow(inputData.strInit, inputData.nLength, inputData.bMulLine);
			break;
		case MESSAGE_ENTER_PLATFORM_CENTER:
			break;
		case MESSAGE_WEBVIEW_CREATE:
			GTNativeInterface.WebViewData webViewData = (GTNativeInterface.WebViewData)msg.obj;
			
			if(mWebView == null) {
				mWebView = CreatWebView(webViewData.url,  webViewData.x,  webViewData.y,  webViewData.width,  webViewData.height);
			} else {
				mWebView2 = CreatWebView(webViewData.url,  webViewData.x,  webViewData.y,  webViewData.width,  webViewData.height);
			}
			break;
		case MESSAGE_NOTIFYWEBVIEW_CREATE:
			GTNativeInterface.WebViewData webViewInfo = (GTNativeInterface.WebViewData)msg.obj;
			
			if (mWebView == null) {
				mWebView = CreatNotifyWebView(webViewInfo.x,  webViewInfo.y,  webViewInfo.width,  webViewInfo.height, webViewInfo.type, webViewInfo.serverNum);
			} else {
				mWebView2 = CreatNotifyWebView(webViewInfo.x,  webViewInfo.y,  webViewInfo.width,  webViewInfo.height, webViewInfo.type, webViewInfo.serverNum);
			}
			break;
		case MESSAGE_SHOW_UPDATE_NOTICE:
			new Thread(this::getUpdateNoticeId).start();
			break;
		case MESSAGE_WEBVIEW_SHOW:
			ShowWebView();
			break;
		case MESSAGE_WEBVIEW_HIDE:
			HideWebView();
			break;
		case MESSAGE_LOGOUT:
			UcLogout();
			break;
		case MESSAGE_WEBVIEW_RELEASE:
			ReleaseWebView();
			break;
		case MESSAGE_GET_COPYCONTENT:
			GetCopycontent();
			break;
		case MESSAGE_PAY_COMPLETE:
			mNativeInterface.nativePayCallback(GTActivity.strUid, 1);
			break;
		}
		
		if(mCanBeWait == false) {
			mCanBeWait = true;
		}
	}
	
	
	void GetCopycontent() {
		clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		
		String tempString = "";
		
		if(clipboard.getText() != null) {
			tempString = clipboard.getText().toString();
		} 
		
		mNativeInterface.nativeGetCopycontent(tempString);
		
		Log.v("", "11111=="+tempString);
	}

	
	private int UcUseridCheck(int login) {
		UcLogin();
		return 0;
	}

	public static void init() {
		UCGameActivity.ucNetworkAndInitUCGameSDK(sContext);
	}

	private int UcLogin(){
		UCGameActivity.UCLogin(mContext, new UCGameActivity.IUCLoginCallback() {
			@Override
			public int LoginCallBack(String[] strAryResult) {
				mNativeInterface.nativeLoginCallback(strAryResult[0], strAryResult[1]);
				return 0;
			}
		});
		return 0;
	}
	
	private void UcLogout(){
		UCGameActivity.ucSdkLogout();
		
		Log.i("", "logout");
	}
	
	
	private int UcPay(int money) {

		UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
		PaymentInfo paymentinfo = new PaymentInfo();
		paymentinfo.setRoleId(""); // 角色ID
		paymentinfo.setRoleName(""); // 角色名称
		paymentinfo.setGrade(""); // 角色等级
		paymentinfo.setCustomInfo(mNativeInterface.GetUUID()); // 自有订单号
		paymentinfo.setServerId(UCSdkConfig.serverId); // 服务器ID
		paymentinfo.setAmount(money); // 游戏币充值金额
		paymentinfo.setAllowContinuousPay(false); // 不允许连续充值
		
		try {
	        UCGameSDK.defaultSDK().pay(mContext, paymentinfo,new UCCallbackListener<OrderInfo>() {
	            @Override
	            public void callback(int statuscode, OrderInfo orderInfo) {
	                String text = "";
	                switch (statuscode) {
	                case 0:
	                    if (orderInfo != null) {
	                        text = orderInfo.getOrderAmount() + "," + orderInfo.getOrderId()+ "," + orderInfo.getPayWay(); 
	                        Log.d("UCGameSDK", text);
	                        
	                        GameGlobalVar.bIsPaying = true;
	                    }
	                    break;
	                case -10:
	                    text += "";
	                    Log.e("UCGameSDK", text);
	                    break;
	                case -500:
	                    text += "UCGameSDK\u05a7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd??\n";
	                    Log.e("UCGameSDK", text);
	                    break;
	                }
	            }
	        });
		} catch (Exception e1) {
	        Log.e("UCGameSDK", "", e1);
		}
		return 0;
	}
	
	
	public WebView CreatWebView(String url,int x,int y,int width,int height) {
		
		DisplayMetrics dm = new DisplayMetrics(); 
	    ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    int Ledwidth = dm.widthPixels;
	    int Ledheight = dm.heightPixels;
	    
	    width = (width*Ledwidth)/960;
		int scaledHeight = (height*Ledheight)/640;
		x = (x*Ledwidth)/960;
		y = (y*Ledheight)/640;
		
		// 按屏幕缩放后的高度与原高度之比
		float zoomY = (float)scaledHeight/(float)height;
		
		Log.e("", "zoomY = "+zoomY);
		
		WebView webView = new WebView(mContext);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultFontSize((int)(TEXTSIZE*Math.sqrt(zoomY)));
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.loadUrl(url);
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		RelativeLayout.LayoutParams webViewParams = new 
				RelativeLayout.LayoutParams(width, scaledHeight);
		
		Log.e("", "Ledheight = "+Ledheight);
		Log.e("", "Ledwidth = "+Ledwidth);
		
        webViewParams.setMargins(x, y, Ledwidth-x-width, Ledheight-y-scaledHeight);
        webView.setLayoutParams(webViewParams);
        mLayout.addView(webView);
        mWebViewStatus = true;
        
        return webView;
	}

	
	/***
	 * 获取公告ID
	 */
	public void getUpdateNoticeId() {
		String http = GameGlobalVar.noticeIdURL;
		String result = "";
		try {
			URL url = new URL(http);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.connect();
			try (BufferedReader infile = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
				String line;
				while ((line = infile.readLine()) != null) {
					result += line;
					Log.i("", result);
				}
			}
		} catch (Exception E) {
		}
		
		if(!result.equals("")) {
			Log.i("", "getUpdateNoticeId::id == " + result);
			
			try {
				int id = Integer.valueOf(result);
				mNativeInterface.nativeUpdateNoticeCallback(id);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	

	
 	public WebView CreatNotifyWebView(int x,int y,int width,int height, int type, int serverNum) {

 		Log.d("", "" + x + y + width + height + "type=" + type);
		
		String url = "http://www.gameserver.example/nc_game/game.php?platform=4&appid=3&type="
				+ Integer.toString(type) + "&language=1&apptype=3&servernum=" + Integer.toString(serverNum);
		
		Log.i("Notify Url == ", url);
		
		DisplayMetrics dm = new DisplayMetrics(); 
	    ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    int Ledwidth = dm.widthPixels;
	    int Ledheight = dm.heightPixels;
	    
	    int scaledHeight;
	    
	    if((float)Ledwidth/(float)Ledheight >= 1136f/640f) {
	    	width = (width*Ledheight)/640;
			scaledHeight = (height*Ledheight)/640;
			x = (x*Ledheight)/640;
			y = (y*Ledheight)/640;
			x = x + ((Ledwidth-(Ledheight*1136/640))/2);
	    } else {
	    	width = (width*Ledwidth)/1136;
			scaledHeight = (height*Ledwidth)/1136;
			x = (x*Ledwidth)/1136;
			y = (y*Ledwidth)/1136;
			y = y + ((Ledheight-(Ledwidth*640/1136))/2);
	    }		
		
		// 按屏幕缩放后的高度与原高度之比
		float zoomY = (float)scaledHeight/(float)height;
		
		Log.e("", "zoomY = "+zoomY);
		
		WebView webView = new WebView(mContext);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultFontSize((int)(TEXTSIZE*Math.sqrt(zoomY)));
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.loadUrl(url);
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		RelativeLayout.LayoutParams webViewParams = new 
				RelativeLayout.LayoutParams(width, scaledHeight);
		
		Log.e("", "Ledheight = "+Ledheight);
		Log.e("", "Ledwidth = "+Ledwidth);
		
        webViewParams.setMargins(x, y, Ledwidth-x-width, Ledheight-y-scaledHeight);
        webView.setLayoutParams(webViewParams);
        mLayout.addView(webView);
        mWebViewStatus = true;
        
        return webView;
	}
	public void ShowWebView() {
		Log.e("", "ShowWebView");
		
		if(mWebView!=null) {
			mWebView.setVisibility(View.VISIBLE);
		}
		
		if(mWebView2!=null) {
			mWebView2.setVisibility(View.VISIBLE);
		}
	}
	public void HideWebView() {
		
		Log.e("", "HideWebView");
		
		if(mWebView!=null) {
			mWebView.setVisibility(View.INVISIBLE);
		}
		
		if(mWebView2!=null) {
			mWebView2.setVisibility(View.INVISIBLE);
		}
	}
	
	public void ReleaseWebView() {
		
		Log.e("", "ReleaseWebView");
		
		if(mWebView!=null) {
			mWebView.setVisibility(View.INVISIBLE);
			mLayout.removeView(mWebView);
			mWebView.destroy();
			mWebViewStatus = false;
			mWebView = null;
		}
		
		if(mWebView2!=null) {
			mWebView2.setVisibility(View.INVISIBLE);
			mLayout.removeView(mWebView2);
			mWebView2.destroy();
			mWebViewStatus = false;
			mWebView2 = null;
		}
		
	}	

	private int DownloadNewVirsion() {

		// 得到HttpClient对象
		HttpClient httpclient = new DefaultHttpClient();
		// 得到HttpGet对象
		HttpGet httpGet = new HttpGet(GameGlobalVar.apkUpdateURL);
		
		try {
			// 获得响应对象HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpGet);

			int stateCode = httpResponse.getStatusLine().getStatusCode();

			// 当客户端连接正常
			if (stateCode == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.i("TpPayPlatform", strResult);

				if(strResult != null) {
					String[] strAryResult = strResult.split(strGap);
					
					// UpdateManager asks the player in a dialog, which belongs to the UI thread.
					post(() -> {
						mUpdateManager = new UpdateManager(mContext);
						mUpdateManager.SetApkUrl(strAryResult[0]);
						mUpdateManager.checkUpdateInfo();
					});
				}

			} else {
				Log.i("TpPayPlatform", "Error Response"	+ httpResponse.getStatusLine().toString());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return 0;
	}
	
	private int StartDownloadApk(String strUrl) {
		
		DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(strUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(mContext.getResources().getString(R.string.gl2jni_activity));	
		request.setDescription(mContext.getResources().getString(R.string.gl2jni_downloading));
		
		final File f = new File("mnt/sdcard/com.jalvalia.zs/com.jalvalia.zs.apk");
		request.setDestinationUri(Uri.fromFile(f));
		final long myDownloadReference = downloadManager.enqueue(request); 
	
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		BroadcastReceiver receiver = new BroadcastReceiver() { 
            @Override
            public void onReceive(Context context, Intent intent) { 
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1); 

                if(myDownloadReference == reference){          
                	Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    Uri apk_uri = Uri.fromFile(f);
                    intent2.setDataAndType(apk_uri, "application/vnd.android.package-archive");
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent2);
                }         
            } 
        }; 
		mContext.registerReceiver(receiver, filter); 
		return 0;
	}
	
	private int ShowFullSceenInputMethodWindow(String strInit, int nLength, boolean bMulLine) {
		
		input.ShowInApp(mContext, strInit, nLength, !bMulLine, mNativeInterface, mView);
		
		return 0;
	}
	
	private void onMessagePopAlertView(Message msg) {
		String[] strs = msg.getData().getStringArray("");
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		dialogBuilder.setTitle(strs[0]);
		dialogBuilder.setMessage(strs[1]);
		dialogBuilder.setCancelable(false);

		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final int i;
				switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					i = 0;
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					i = 1;
					break;
				case DialogInterface.BUTTON_POSITIVE:
					i = 2;
					break;
				default:
					i = 0;
					break;
				}
				
				mView.queueEvent(new Runnable() {
					@Override
					public void run() {
						ByteBuffer buffer = ByteBuffer.allocate(8);
						buffer.putInt(GTEvent.EVENT_TYPE.EVENT_TYPE_ALERT_CALLBACK.ordinal());
						buffer.putInt(i);
						mNativeInterface.nativeOnEvent(buffer.array());
					}
				});
			}
		};

		if (strs.length > 2) {
			dialogBuilder.setNegativeButton(strs[2], clickListener);

			if (strs.length > 3) {
				dialogBuilder.setNeutralButton(strs[3], clickListener);

				if (strs.length > 4) {
					dialogBuilder.setPositiveButton(strs[4], clickListener);
				}
			}
		}

		dialogBuilder.show();
	}

	private void onMessageTextFieldCreateOnly(Message msg) {
		Bundle data = msg.getData();
		final int key = data.getInt("key");
		boolean multiLine = data.getBoolean("multiLine");

		EditText editText = new GTTextField(mContext);
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText.setPadding(0, 0, 0, 0);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setSingleLine(!multiLine);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GTTextField view = (GTTextField) v;

				if (!view.isEditing()) {
					view.edit(true);
				}

				return false;
			}
		});
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					GTTextField view = (GTTextField) v;

					if (view.isEditing()) {
						view.edit(false);
					}
				}

				return false;
			}
		});
		mLayout.addView(editText);
		mUIObjectMap.append(key, editText);
	}

	private void onMessageTextFieldSetRect(Message msg) {
		Bundle data = msg.getData();
		int key = data.getInt("key");
		int x = (int) data.getFloat("x");
		int y = (int) data.getFloat("y");
		int w = (int) data.getFloat("w");
		int h = (int) data.getFloat("h");

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		p.setMargins(x, y, 0, 0);
		
		EditText editText = (EditText) mUIObjectMap.get(key);
		editText.setLayoutParams(p);
	}

	private void onMessageTextFieldCreate(Message msg) {
		Bundle data = msg.getData();
		final int key = data.getInt("key");
		int x = data.getInt("x");
		int y = data.getInt("y");
		int w = data.getInt("w");
		int h = data.getInt("h");
		int keyboard_type = data.getInt("keyboard_type");
		int line_type = data.getInt("line_type");
		int alignment = data.getInt("alignment");

		EditText editText = new GTTextField(mContext);
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText.setPadding(0, 0, 0, 0);
		
		if (keyboard_type == GTTextField.KEYBOARD_TYPE.KEYBOARD_TYPE_NUMBER_PAD.ordinal()) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (keyboard_type == GTTextField.KEYBOARD_TYPE.KEYBOARD_TYPE_PHONE_PAD.ordinal()) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		
		if (line_type == GTTextField.TYPE.TYPE_FIELD.ordinal()) {
			editText.setSingleLine();
		}
		
		if (alignment == GTTextField.ALIGNMENT.ALIGNMENT_CENTER.ordinal()) {
			editText.setGravity(Gravity.CENTER);
		}
		
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GTTextField view = (GTTextField) v;
				
				if (!view.isEditing()) {
					view.edit(true);
				}
				
				return false;
			}
		});
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					GTTextField view = (GTTextField) v;

					if (view.isEditing()) {
						view.edit(false);
					}
				}

				return false;
			}
		});
		
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		p.setMargins(x, y, 0, 0);
		mLayout.addView(editText, p);
		mUIObjectMap.append(key, editText);
	}

	private void onMessageTextFieldRelease(Message msg) {
		int key = msg.getData().getInt("key");
		EditText editText = (EditText) mUIObjectMap.get(key);
		mLayout.removeView(editText);
		mUIObjectMap.delete(key);
	}

	private void onMessageTextFieldHide(Message msg) {
		Bundle data = msg.getData();
		int key = data.getInt("key");
		boolean hide = data.getBoolean("hide");
		
		EditText editText = (EditText) mUIObjectMap.get(key);
		editText.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
	}

	private void onMessageTextFieldEdit(Message msg) {
		Bundle data = msg.getData();
		int key = data.getInt("key");
		boolean edit = data.getBoolean("edit");
		GTTextField editText = (GTTextField) mUIObjectMap.get(key);

		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (edit) {
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			editText.edit(true);
		} else {
			editText.clearFocus();
			imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
			editText.edit(false);
		}
	}

	private void onMessageTextFieldSetTextColor(Message msg) {
		Bundle data = msg.getData();
		int key = data.getInt("key");
		int RGBA8 = data.getInt("RGBA8");
		
		EditText editText = (EditText) mUIObjectMap.get(key);
		editText.setTextColor(Color.argb(RGBA8 & 0x000000ff,
				(RGBA8 & 0xff000000) >>> 24, (RGBA8 & 0x00ff0000) >> 16,
				(RGBA8 & 0x0000ff00) >> 8));
	}

	private void onMessageTextFieldSetBackgroundColor(Message msg) {
		Bundle data = msg.getData();
		int key = data.getInt("key");
		int RGBA8 = data.getInt("RGBA8");
		
		EditText editText = (EditText) mUIObjectMap.get(key);
		editText.setBackgroundColor(Color.argb(RGBA8 & 0x000000ff,
				(RGBA8 & 0xff000000) >>> 24, (RGBA8 & 0x00ff0000) >> 16,
				(RGBA8 & 0x0000ff00) >> 8));
	}

	private void onMessageTextFieldSetFontSize(Message msg) {
		Bundle data = msg.getData();
		int key = data.getInt("key");
		int size = data.getInt("size");
		
		EditText editText = (EditText) mUIObjectMap.get(key);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	private void onMessageTextFieldSetText(Message msg) {
		Bundle data = msg.getData();
		int key = data.getInt("key");
		String str = data.getString("str");
		EditText editText = (EditText) mUIObjectMap.get(key);
		editText.setText(str);
	}

	private void onMessageTextFieldSetPosition(Message msg) {
		Bundle data = msg.getData();
		int key = data.getInt("key");
		int x = data.getInt("x");
		int y = data.getInt("y");

		EditText editText = (EditText) mUIObjectMap.get(key);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) editText.getLayoutParams();
		p.leftMargin = x;
		p.topMargin = y;
		editText.setLayoutParams(p);
	}

	private void onMessageTextFieldIsEditing(Message msg) {
		int key = msg.getData().getInt("key");
		GTTextField editText = (GTTextField) mUIObjectMap.get(key);
		mSharedData.putBoolean("editing", editText.isEditing());
		
		synchronized (mLock) {
			mLock.notify();
		}
	}

	private void onMessageTextFieldGetText(Message msg) {
		int key = msg.getData().getInt("key");
		EditText editText = (EditText) mUIObjectMap.get(key);
		mSharedData.putString("text", editText.getText().toString());
		
		synchronized (mLock) {
			mLock.notify();
		}
	}

	private void onMessageTextFieldSetSecureTextEntry(Message msg) {
		Bundle data = msg.getData();
		int key = data.getInt("key");
		boolean secure = data.getBoolean("secure");
		EditText editText = (EditText) mUIObjectMap.get(key);

		if (secure) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	// 通过反射修改对话框的 mShowing 状态，以控制按钮点击后是否关闭对话框
	private void setDialogShowing(DialogInterface dialog, boolean show) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, show);
		} catch (Exception e) {
		}
	}

	private void onMessagePickerViewCreate(Message msg) {
		Bundle data = msg.getData();
		
		final int key = data.getInt("key");
		int arrayCount = data.getInt("arrayCount");
		String[][] dataSource = new String[arrayCount][];
		
		for (int i = 0; i < arrayCount; i++) {
			dataSource[i] = data.getStringArray("dataSource_" + i);
		}
		
		String button = data.getString("button");

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);

		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					setDialogShowing(dialog, false);
					mView.queueEvent(new Runnable() {
						@Override
						public void run() {
							ByteBuffer buffer = ByteBuffer.allocate(8);
							buffer.putInt(GTEvent.EVENT_TYPE.EVENT_TYPE_PICKER_SELECTED.ordinal());
							buffer.putInt(key);
							mNativeInterface.nativeOnEvent(buffer.array());
						}
					});
				}
			}
		};

		builder.setPositiveButton(button, clickListener);
		builder.setSingleChoiceItems(dataSource[0], 0, clickListener);

		AlertDialog dialog = builder.create();
		dialog.show();

		mUIObjectMap.append(key, dialog);
	}

	private void onMessagePickerViewRelease(Message msg) {
		int key = msg.getData().getInt("key");
		AlertDialog dialog = (AlertDialog) mUIObjectMap.get(key);
		setDialogShowing(dialog, true);
		dialog.dismiss();
		mUIObjectMap.delete(key);
	}

	private void onMessagePickerViewHide(Message msg) {
		Bundle data = msg.getData();
		int key = data.getInt("key");
		boolean hide = data.getBoolean("hide");

		AlertDialog dialog = (AlertDialog) mUIObjectMap.get(key);

		if (hide) {
			setDialogShowing(dialog, true);
			dialog.dismiss();
		} else {
			dialog.show();	
		}
	}

	private void onMessagePickerViewSelect(Message msg) {
		Bundle data = msg.getData();
		int key = data.getInt("key");
		int row = data.getInt("row");
		
		AlertDialog dialog = (AlertDialog) mUIObjectMap.get(key);
		dialog.getListView().setItemChecked(row, true);
	}

	private void onMessagePickerViewSelected(Message msg) {
		int key = msg.getData().getInt("key");
		AlertDialog dialog = (AlertDialog) mUIObjectMap.get(key);
		int selected = dialog.getListView().getCheckedItemPosition();
		mSharedData.putInt("selected", selected);
		
		synchronized (mLock) {
			mLock.notify();
		}
	}

}
