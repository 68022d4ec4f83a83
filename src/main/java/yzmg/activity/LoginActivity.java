/*
 * Logs the user in with a phone number and an SMS code. Typing an 11-character number enables the
 * code button. Pressing it requests a code and starts a 30-second countdown, which the activity
 * drives itself as a Runnable posted on the SDK main handler. The text watcher, the button and
 * run() share the canGetCode and countdown fields. Submit checks both fields and sends the login
 * request; on success the user is stored through AdSdkManager and UserManager, chat login may
 * start, a login broadcast is sent and the activity finishes.
 */
package yzmg.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galnofen.ad.R;

import core.dl.DLSingleTaskActivity;
import core.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdHttpRequest;
import unnamed.AdLoadListener;
import unnamed.AdSdkManager;
import unnamed.ApiUrls;
import unnamed.AppUtil;
import unnamed.BarStyleController;
import unnamed.RequestConfig;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;
import unnamed.UserManager;

import yzmg.bean.ADBean;
import yzmg.bean.UserBean;

/**
 * 登录
 */
public class LoginActivity extends DLSingleTaskActivity implements  Runnable {
	// 输入手机号
	private EditText phoneInput;
	//输入验证码
	private EditText codeInput;
	private Button getCodeButton;
	private TextView hintText;
	private Button submitButton;
	private ImageView phoneDelete;
	/**
	 * True only while the number has 11 characters and no countdown is running; it gates the code
	 * request.
	 */
	private boolean canGetCode = false;
	private UserBean userBean;
	private Dialog loadingDialog;
	/**
	 * Seconds left before another code can be requested; 0 means idle.
	 */
	private int countdown = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initStatusBar();
		initViews();
		initListeners();
		// Created once here and shown only during the login request.
		loadingDialog = StatusBarUtils.createLoadingDialog(that, "正在登陆，请稍等...");
	}

	public void initStatusBar()
	{
		StatusBarUtils.setTranslucentStatusBar(true,that);
		BarStyleController controller = new BarStyleController(that);
		controller.setTranslucent(true);
		controller.setDarkMode(true);
		controller.setStatusBarColor(Color.parseColor("#12B7F5"));
	}

	public void initViews(){
		phoneInput = (EditText) findViewById(R.id.loginPhone);
		phoneDelete = (ImageView) findViewById(R.id.phone_delete);
		codeInput = (EditText) findViewById(R.id.loginCode);
		getCodeButton = (Button) findViewById(R.id.mobile_button);
		hintText = (TextView) findViewById(R.id.txt_hint);
		submitButton = (Button) findViewById(R.id.submit_button);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LoginActivity.this.finish();
			}
		});
	}

	public void initListeners(){
		//输入手机号码
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (phoneInput.getText().toString().length()>0){
					phoneDelete.setVisibility(View.VISIBLE);
				} else {
					phoneDelete.setVisibility(View.GONE);
				}
				// Both conditions are needed, so editing the number during a countdown cannot
				// re-enable the button.
				if(phoneInput.getText().toString().length()==11 && countdown == 0){
					canGetCode=true;
					getCodeButton.setBackgroundColor(Color.parseColor("#12B7F5"));
				}else{
					canGetCode=false;
					getCodeButton.setBackgroundColor(Color.parseColor("#D4D3D1"));
				}
			}
		});
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty number gets a toast. Any other length is ignored without a message,
				// because canGetCode is false.
				if (TextUtils.isEmpty(phoneInput.getText().toString())){
					ToastUtil.show(that,"手机号码不能为空");
					phoneInput.requestFocus();
					return;
				}
				if(canGetCode){
					codeInput.requestFocus();
					// Set before run() is posted, so the first tick shows 29 right away.
					countdown=30;
					canGetCode=false;
					getCodeButton.setBackgroundColor(Color.parseColor("#D4D3D1"));
					AdSdkManager.getMainHandler().post(LoginActivity.this);
					Map<String, String> params = new HashMap<String, String>();
					params.put("mobile",phoneInput.getText().toString());
					params.put("appkey", AdSdkManager.getAppKey());
					params.put("apkname", AdSdkManager.getAppContext().getPackageName());
					params.put("appname", AppUtil.getAppName(that));
					AdHttpRequest request = new AdHttpRequest(null);
					request.setCallback(new AdLoadListener() {

						@Override
						public void onSuccess(int currentRequestCount, String data) {
							try {
								JSONObject obj = new JSONObject(data);
								if(obj.optInt("status") == 1){
									ToastUtil.show(that, "获取验证码成功");
								} else {
									ToastUtil.show(that, "获取验证码失败" + obj.optString("message"));
								}
							} catch (Exception e) {
								try {
									JSONObject obj = new JSONObject(data);
									if(obj.optInt("status") == 0 ) {
										ToastUtil.show(that, "获取验证码失败" + obj.optString("message"));
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								e.printStackTrace();
							}
						}

						@Override
						public void onError(int currentRequestCount, Exception e, RequestConfig config) {
							// The number shown is the callback's request count.
							ToastUtil.show(that, "获取验证码失败,错误码: " + currentRequestCount);
						}

						@Override
						public void onAdLoaded(int currentRequestCount, ADBean data, RequestConfig config) {

						}
					});
					request.getRequestWithParams(ApiUrls.sendCodeUrl, params);
				}
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		phoneDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				phoneInput.setText("");
			}
		});
	}

	public void submit() {
		try {
			// Checks the phone number first, then the code, so at most one toast appears.
			if(TextUtils.isEmpty(phoneInput.getText().toString())){
				ToastUtil.show(that,"手机号码不能为空");
			}else if(TextUtils.isEmpty(codeInput.getText().toString())){
				ToastUtil.show(that, "验证码不能为空");
			}else{
				String codeInputString = codeInput.getText().toString();
				login(codeInputString, phoneInput.getText().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void login(String code, String phone) {
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("appkey", AdSdkManager.getAppKey());
		params.put("apkname", AdSdkManager.getAppContext().getPackageName());
		params.put("code", code);

		AdHttpRequest request = new AdHttpRequest(null);
		request.setCallback(new AdLoadListener() {
			@Override
			public void onSuccess(int currentRequestCount, String data) {
				// Dismissed before parsing, so the dialog closes on every outcome.
				loadingDialog.dismiss();
				try {
					userBean = JSON.parseObject(data, UserBean.class);
					// A status of 0 is a failure and shows the server message; any other status is
					// treated as success.
					if (userBean.getStatus() == 0) {
						ToastUtil.show(that, "登录失败：" + userBean.getMessage());
						return;
					} else {
						ToastUtil.show(that, "登陆成功");
						// The user is marked as logged in before being stored with AdSdkManager
						// and UserManager.
						userBean.getData().isLogin = true;
						AdSdkManager.setUserBean(userBean);
						UserManager.getInstance().saveUserInfo(userBean);
						//开启及时通讯
						if (SPUtil.getInt(AdSdkManager.getAppContext(), "loadChat", 1) == 1) {
							UserManager.getInstance().login();
						}
						Intent intent = new Intent();
						// The broadcast carries islogin true so receivers can react to the login.
						intent.setAction("com.dorrodor.action.login");
						intent.putExtra("islogin",true);
						that.sendBroadcast(intent);
						LoginActivity.this.finish();
					}
				} catch (Exception e) {
					try {
						JSONObject obj = new JSONObject(data);
						if (obj.optInt("status") == 0) {
							ToastUtil.show(that, "登录失败：" + obj.optString("message"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int currentRequestCount, Exception e, RequestConfig config) {
				loadingDialog.dismiss();
				ToastUtil.show(that, "登录失败,错误码: " + currentRequestCount);
			}

			@Override
			public void onAdLoaded(int currentRequestCount, ADBean data, RequestConfig config) {

			}
		});
		request.getRequestWithParams(ApiUrls.getLoginUrl(), params);
	}

	@Override
	public void run() {
		// When countdown is 0, the button is re-enabled if the number still has 11 characters and
		// its text is reset. Otherwise countdown drops by one and run() is scheduled again after
		// 1000 ms; starting from 30, it reaches 0 after 30 ticks.
		if(countdown == 0){
			if (phoneInput.getText().toString().length()==11){
				canGetCode=true;
				getCodeButton.setBackgroundColor(Color.parseColor("#12B7F5"));
			}
			getCodeButton.setText("重新获取");
		}else{
			countdown--;
			getCodeButton.setText("已发送(" + countdown + ")");
			AdSdkManager.getMainHandler().postDelayed(this, 1000);
		}
	}

	@Override
	public void onDestroy() {
		// Removes pending ticks so run() does not touch the views after the activity is destroyed.
		AdSdkManager.getMainHandler().removeCallbacks(this);
		super.onDestroy();
	}


}
