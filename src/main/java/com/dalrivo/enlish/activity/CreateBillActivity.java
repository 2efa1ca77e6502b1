/*
 * An Android screen that confirms a product purchase with the server, lets the user choose WeChat
 * or Alipay, creates the bill and then routes payment. onCreate reads the product from the intent,
 * initData wires views and the WeChat pay plugin, and task 1 fetches the confirmation that
 * showData renders. Clicking the pay button runs task 2. Its result goes to AlixPay, to payNowpay,
 * or, for a zero price, straight to BillFinishActivity. The WeChat path fills preSign, has
 * GetMessage fetch a server signature, hands the signed string to the plugin, and gets the outcome
 * in onIpaynowTransResult.
 */
package com.dalrivo.enlish.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.app.BaseActivity;
import com.ipaynow.wechatpay.HttpUtil;
import com.ipaynow.wechatpay.MyLoading;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.wechatpay.plugin.utils.MerchantTools;
import com.ipaynow.wechatpay.plugin.utils.PreSignMessageUtil;
import com.ipaynow.wechatpay.plugin.view.IpaynowLoading;
import com.dalrivo.alipay.AlixPay;
import com.dalrivo.enlish.R;
import com.dalrivo.enlish.action.BillAction;
import com.dalrivo.enlish.action.Memory;
import com.dalrivo.enlish.action.UtilTools;
import com.dalrivo.enlish.adapter.DBHelper;
import com.dalrivo.enlish.entry.LookedCourse;
import com.dalrivo.enlish.entry.Paytype;
import com.dalrivo.util.CheckError;
import com.dalrivo.util.EUtil;
import com.dalrivo.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.jalvinor.yunsdk.YunTrack;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:微信对接
 */
public class CreateBillActivity extends BaseActivity implements View.OnClickListener,
		ReceivePayResult {
	private String TAG = "CreateBillActivity.java";

	/**
	 * Holds the raw server replies written by runTask and read by notifyTaskFinish, keyed by task
	 * id (1 confirm, 2 build); a call that throws leaves no entry, so notifyTaskFinish then reads
	 * null.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private BillAction billAction=BillAction.getInstance();
	private String prodType;
	private String prodName;
	
	/**
	 * Starts as WeChat to match the check mark initData shows; checkWeixin and checkAlipay switch
	 * it, and task 2 sends it to the server as a string.
	 */
	private int paytype =Paytype.weixin;
	/**
	 * price is a whole number of yuan taken from the intent; notifyTaskFinish parses it with
	 * Integer.valueOf, so a value like "15.5" throws and is only logged by the outer catch.
	 */
	private String prodID, price, count, studnetId, ctrlCode;
	private TextView bill_totalPirce_txt = null, bill_coursename_txt = null,
			bill_count_txt = null;
	private ImageView createbillClose=null;
	private String billInfoJson = null;
	private String buildBillInfo=null;
	/**
	 * Not reassigned in this class, so "0" is what both server calls and the finish screen
	 * receive.
	 */
	private String beanFee="0";
	private Button pay4alipay;
	private UtilTools tools = new UtilTools();
	private LookedCourse lookedCourse=new LookedCourse();
	private static ProgressDialog progressDialog = null;
	/**
	 * Static so that GetMessage can prepend the unsigned message built in payNowpay to the
	 * signature it fetches.
	 */
	private static String preSignStr;
	private PreSignMessageUtil preSign = new PreSignMessageUtil();
	/**
	 * Set when task 2 returns a bill, and read again when the WeChat result arrives, since the
	 * plugin callback does not carry the bill id.
	 */
	private String payBillId = null;
	private LinearLayout createpay_zhifubao = null;
	private LinearLayout createpay_weixin = null;
	private LinearLayout window_widht_set=null;
	private ImageView weixin_check=null,alipay_check=null;
	
	
	
	/**
	 * Stays null when onCreate found no network, because initData is skipped; onStop guards for
	 * that.
	 */
	private WechatPayPlugin weChatPlugin;
	private IpaynowLoading loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate..");
		this.setContentView(R.layout.createbill);
		activities.add(this);
		try {
			// A null from isLinkNet means no connection, so the screen hands off to gotoDefault
			// and neither views nor plugin are initialised.
			if (tools.isLinkNet(this)==null) {
				tools.gotoDefault(this);
			}else {
				prodType = getIntent().getStringExtra("prodType");
				prodID = getIntent().getStringExtra("prodID");
				price = getIntent().getStringExtra("price");
				count = getIntent().getStringExtra("count");
				studnetId = Memory.studentID;
				ctrlCode = Memory.ctrlCode;
				// initData must run before task 1, because finishing that task calls showData,
				// which writes into the text views found here.
				initData();
				// 确认订单
				prepareTask(1,
						R.string.loadding);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (tools.isLinkNet(this)==null) {
			tools.gotoDefault(this);
		}
		Log.i(TAG, "Start..");
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CreateBillActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CreateBillActivity");
		MobclickAgent.onPause(this);
	}

	private void setAllNull(){
		responseMap=null;
		billInfoJson=null;
		pay4alipay=null;
		billAction=null;
		tools=null;
	}
	/**
	 * Drops view references when the screen stops; setAllNull later drops the data and helper
	 * fields after onDestroy.
	 */
	private void stopSetNull(){
		bill_totalPirce_txt = null;
		bill_coursename_txt = null;
		bill_count_txt = null;
		createbillClose=null;
	}
	
	@Override
	protected void onRestart() {
		Log.i(TAG, "Restart..");
		super.onRestart();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "Stop..");
		// 无网络时未初始化支付插件
		if (weChatPlugin != null) {
			weChatPlugin.onActivityDestroy();
		}
		super.onStop();
		stopSetNull();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestory..");
		super.onDestroy();
		setAllNull();
	}

	@Override
	protected int runTask(int taskId) {
		super.runTask(taskId);
		switch (taskId) {
		// 确认订单
		case 1:
			try {
				System.out.println(taskId + "response===");
				billInfoJson = billAction.IConfirmBillForServer(prodType,prodID, beanFee, studnetId, ctrlCode);
				responseMap.put(taskId, billInfoJson);
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("CreateBIllActivity runTask error----------"
						+ e.toString());
			}
			break;
		// 生成订单
		case 2:
			try {
				System.out.println(taskId + "response===");
				String promoCode=getResources().getString(R.string.promoCode);
				buildBillInfo = billAction.IBuildBillForServer(String.valueOf(paytype),prodType,prodID, beanFee, studnetId, ctrlCode,promoCode);
				System.out.println("buildBillInfo："+buildBillInfo);
				responseMap.put(taskId, buildBillInfo);
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("CreateBIllActivity runTask error----------"
						+ e.toString());
			}
			break;
		}
		return taskId;
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		String returnObj;
		try {
			returnObj = responseMap.get(taskId);
			switch (taskId) {
			case 1:
				System.out.println(taskId + "response===");
				if (CheckError.check(returnObj, this)) {
					showData(returnObj);
				} else {
					tools.toastShow(this, returnObj);
				}
				break;
			case 2:
				try {
					System.out.println(taskId + "response===");
					if (CheckError.check(returnObj, this)) {
						JSONObject jsonObject = new JSONObject(returnObj);
						String billId = (String) jsonObject.get("billID");
						payBillId=billId;
						try {
							// The analytics label stays "jhbean" unless a gateway is chosen and
							// the price is positive; for example price "0" with WeChat selected
							// gives "jhbean" and takes the final else branch below.
							String paymentType="jhbean";
							if(paytype ==Paytype.alipay && Integer.valueOf(price)>0){
								paymentType="alipay";
							}else if(paytype == Paytype.weixin && Integer.valueOf(price) >0 ){
								paymentType="weixinpay";
							}
							YunTrack.setPayClick(CreateBillActivity.this,Memory.studentID,billId,
								StringUtil.parseDouble(price),StringUtil.parseDouble(price),0.00,paymentType, "CNY", 0.00, "",0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						//支付宝支付
						if (paytype ==Paytype.alipay && Integer.valueOf(price)>0) {
							// 提交完了账单之后，就准备支付宝支付
							AlixPay alixPay = new AlixPay(CreateBillActivity.this);
							//订单ID 订单标题 订单价格（元单位） 订单说明（bean使用）
							alixPay.pay(billId,prodName,price,"购买课程",prodType,prodID,beanFee);
						} else if (paytype == Paytype.weixin&& Integer.valueOf(price)>0 ) {
							// Converts yuan to the cents the pay gateway expects: price "15"
							// becomes 1500 and is passed as "1500".
							int wxPrice=Integer.valueOf(price)*100;
							payNowpay(billId,wxPrice+"");
						} else {
							// A non-positive price needs no gateway, so the course is marked as
							// bought in the local database and the finish screen opens at once.
							Intent intent = new Intent(this,BillFinishActivity.class);
							intent.putExtra("billId", billId);
							intent.putExtra("payTypeId", String.valueOf(paytype));
							intent.putExtra("prodType", prodType);
							intent.putExtra("prodID", prodID);
							intent.putExtra("beanFee", beanFee);
							intent.putExtra("prodName", prodName);
							lookedCourse.setCourseId(prodID);
							lookedCourse.setIsBuy(1);
							DBHelper.getInstance(CreateBillActivity.this).insertLookedCourse(lookedCourse);
							this.startActivity(intent);
						}
					} else {
						tools.toastShow(this, returnObj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				System.out.println(taskId + "response===");
				if (returnObj != null
						&& !"".equals(returnObj)&&Integer.parseInt(returnObj)>0) {
					Integer.parseInt(price);
					Integer.parseInt(returnObj);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("courseInfoActivity notifyTaskFinish error----------"
					+ e.toString());
		}
	}

	@Override
	protected void finishActivity() {
		super.finishActivity();
	}

	@Override
	public void onClick(View view) {
		System.out.println("view:"+view.getId());
		switch (view.getId()) {
		case R.id.createbill_btn_alipay:
			MobclickAgent.onEvent(CreateBillActivity.this, "p_createBill_btn_byAlipay", 1);
			prepareTask(2,
					R.string.loadding);
			break;
		case R.id.window_widht_set:
			this.finish();
			break;
		case R.id.create_pay_weixin:
			checkWeixin();
			break;
		case R.id.create_pay_zhifubao:
			checkAlipay();
			break;
		}
	}

	/**
	 * 钩子事件（各种点击事件）
	 */
	private void hookClick() {
		pay4alipay.setOnClickListener(this);
		window_widht_set.setOnClickListener(this);
		createpay_zhifubao.setOnClickListener(this);
		createpay_weixin.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		weChatPlugin = WechatPayPlugin.getInstance().init(this);
        loading=weChatPlugin.getDefaultLoading();
		bill_totalPirce_txt = (TextView) findViewById(R.id.createbill_totalPrice);
		bill_coursename_txt = (TextView) findViewById(R.id.createbill_coursename);
		bill_count_txt = (TextView) findViewById(R.id.createbill_count);
		createbillClose=(ImageView) findViewById(R.id.createbillClose);
		pay4alipay = (Button) findViewById(R.id.createbill_btn_alipay);
		createpay_zhifubao = (LinearLayout) findViewById(R.id.create_pay_zhifubao);
		createpay_weixin = (LinearLayout) findViewById(R.id.create_pay_weixin);
		window_widht_set=(LinearLayout) findViewById(R.id.window_widht_set);
		
		weixin_check =(ImageView)findViewById(R.id.weixin_check);
		alipay_check=(ImageView)findViewById(R.id.zhifubao_check);
		
		alipay_check.setVisibility(View.INVISIBLE);
		weixin_check.setVisibility(View.VISIBLE);
		
		// Makes the dialog-like layout the screen width minus 120 pixels, e.g. 1080 becomes 960.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);  
		//设置居中  
	    lParams.width=width-120; 
	    window_widht_set.setLayoutParams(lParams);
		
		hookClick();
	}

	/**
	 * Fills the summary only for a course purchase with a non-empty prodDetail. The local prodType
	 * read from the JSON hides the field of the same name, and the price and count shown come from
	 * the intent, not the reply.
	 */
	protected void showData(String jsonStr) {
		if (jsonStr != null && !"".equals(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				String prodType=String.valueOf(jsonObject.get("prodType"));
				prodName=(String)jsonObject.get("prodName");
				JSONObject prodDetail = jsonObject.getJSONObject("prodDetail");
				if (!StringUtil.isEmpty(prodDetail)&&prodType.equals(Paytype.buyType_course)) {
					bill_totalPirce_txt.setText(getString(R.string.createbill_totalPrice_start)+ price+getString(R.string.createbill_totalPrice_end));
					bill_coursename_txt.setText(prodDetail.getString("coursename"));
					bill_count_txt.setText(count+getString(R.string.createbill_lc_end));
					String gradeName = prodDetail.getString("grade").replace("null", "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void payNowpay(String billID, String billPrice) {
		// Stops with a toast when there is no connected network, before any order data is built.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null || !activeNetInfo.isConnected()) {
			Toast.makeText(this, "请检查手机网络", Toast.LENGTH_LONG).show();
			return;
		}
		// The order start time uses the fixed 14-digit year-to-second pattern, in the China
		// locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		String mhtOrderStartTime = dateFormat.format(new Date());
		prePayMessage(billID,billPrice,mhtOrderStartTime);
		// prePayMessage must run first, because generatePreSignMessage reads the fields it sets on
		// preSign.
		preSignStr = preSign.generatePreSignMessage();
		GetMessage task=new GetMessage();
		task.execute("paydata="+MerchantTools.urlEncode(preSignStr));
	}

	/**
	 * Fills the pre-sign message for one order. The server bill id becomes the merchant order
	 * number, and the amount is already in cents. The order name, detail and reserved text all
	 * share the same literal, and the timeout is 3600.
	 */
	private void prePayMessage(String mhtOrderNo, String billPrice, String mhtOrderStartTime) {
		preSign.appId = "YOUR_APP_ID";
		preSign.mhtOrderNo  = mhtOrderNo;
		preSign.mhtOrderName = "buyCourse";
		preSign.mhtOrderAmt = billPrice; //price*100 = 价格;      
		preSign.mhtOrderDetail = "buyCourse";
		preSign.mhtOrderStartTime = mhtOrderStartTime;
		preSign.mhtReserved = "buyCourse";
		preSign.notifyUrl = "http://www.app-host.example/servlet/ipaynotify.do";
		preSign.mhtOrderType = "01";
		preSign.mhtCurrencyType = "156";
		preSign.mhtOrderTimeOut = "3600";
		preSign.mhtCharset = "UTF-8";
		preSign.payChannelType = "13";
	}

	@Override
	public void onIpaynowTransResult(ResponseParams resp) {
		if (resp != null) {
			String respCode = resp.respCode;
			String errorCode = resp.errorCode;
			String respMsg = resp.respMsg;
			StringBuilder temp = new StringBuilder();
			if (respCode.equals("00")) {
				temp.append("交易状态:成功");
				
				temp.append("交易状态:成功");
				Intent intent = new Intent(this,BillFinishActivity.class);
				intent.putExtra("billId",payBillId);
				intent.putExtra("payTypeId", String.valueOf(Paytype.alipay));
				intent.putExtra("prodType", prodType);
				intent.putExtra("prodID", prodID);
				intent.putExtra("beanFee", beanFee);
				this.startActivity(intent);
				finish();
			}else if (respCode.equals("02")){
				temp.append("交易状态:取消");
			}else if (respCode.equals("01")){
				temp.append("交易状态:失败").append("\n")
				.append("错误码:").append(errorCode)
				.append("原因:" + respMsg);
			}else if (respCode.equals("03")){
				temp.append("交易状态:未知").append("\n")
				.append("原因:" + respMsg);
			}else {
				//其他情况，表示没有获取到交易应答码
    			//可以将获取到的值全部显示在界面上，商户接入时可以通过这些数据来排查错误
				temp.append("respCode=").append(respCode).append("\n")
				.append("respMsg=").append(respMsg);
			}
			Toast.makeText(this, temp.toString(),Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Switching the selection only changes what the next run of task 2 sends; a bill already
	 * created keeps its type.
	 */
	private void checkWeixin(){
		alipay_check.setVisibility(View.INVISIBLE);
		weixin_check.setVisibility(View.VISIBLE);
		paytype=Paytype.weixin;
	}
	private void checkAlipay(){
		weixin_check.setVisibility(View.INVISIBLE);
		alipay_check.setVisibility(View.VISIBLE);
		paytype=Paytype.alipay;
	}
	/**
	 * Fetches the signature for the pre-sign message from the server off the main thread, then
	 * passes the signed string to the WeChat plugin.
	 */
	public class GetMessage extends AsyncTask<String, Integer, String> { 
        @Override
        protected String doInBackground(String... params) {
        	String msg=params[0];
        	String url="http://www.app-host.example/servlet/ipayAppNotify.do";
        	String needcheckReturn=HttpUtil.post(url,msg);
        	needcheckReturn=needcheckReturn.trim();
        	// The reply is trimmed and appended as an MD5 signature pair, so the plugin gets the
        	// original message followed by "&mhtSignature=...&mhtSignType=MD5".
        	String needcheckmsg = "mhtSignature="+needcheckReturn+"&mhtSignType=MD5";
        	return preSignStr+"&"+needcheckmsg;
        }
        
        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	// Replaces every occurrence of the reserved text with its URL-encoded form; because
        	// the order name and detail hold the same literal, those occurrences are replaced as
        	// well.
        	if (result.contains(preSign.mhtReserved) && !TextUtils.isEmpty(preSign.mhtReserved)) {
				result = result.replace(preSign.mhtReserved, URLEncoder.encode(preSign.mhtReserved));
			}
        	// Dismisses the plugin's default loading view before the plugin is called. The plugin
        	// then reports the result to onIpaynowTransResult on this activity.
        	loading.dismiss();
        	Log.i("收到的请求信息", result);
            weChatPlugin
                    .setCustomDialog(new MyLoading(CreateBillActivity.this)) //自定义dialog，不需要可删除
                    .setCallResultReceiver(CreateBillActivity.this) //支付结果回调
                    .pay(result);
        }
   }
}
