/*
 * Shows the user's wallet summary and runs an exchange request against the server. onCreate wires
 * the rule dialogs, navigation buttons and the exchange button, then calls getData, which fetches
 * the wallet with a GET request and fills the text views. getData also stores zfbname, zfbnumber
 * and keduihuanzhi, which the exchange dialogs later read, so those dialogs depend on that
 * response having arrived. The exchange flow is two dialogs in sequence: the first confirms the
 * receiving account, and the second takes an amount and, after local checks, sends it to the
 * server. The round progress bar is animated from the percentage returned in the wallet response.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.RoundProgressBar;
import com.selvalia.taskmobile.entity.ExchangeRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.WalletInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;

import java.math.BigDecimal;

public class MyAcounterAppActivity extends SmartActivity {
	Context context;
	private RoundProgressBar roundProgressBar;
	TextView tv_zhansheng,tv_keduihuanzhi,tv_huihuanjine,tv_daishenhejine,tv_tuijianjine,tv_huodongjine,tv_zhifuzhongzhi;
	Button bt_lijiduihuan,tt_chakandaishenhe,tt_chakanhuodong,tt_chakantuijian;
	TextView tv_duihuanguizhe,tv_duihuanmingxi,tv_tuijianjinefreeze;
	ProgressDialog progressDialog;
	/**
	 * Set only by getData's success handler and read by the exchange dialogs; they stay null until
	 * the wallet response has been parsed.
	 */
	String zfbname,zfbnumber,keduihuanzhi;
	/**
	 * Shared singleton whose uId is preferred for both requests; when it has no uId, the value is
	 * read from the "login" preferences instead.
	 */
	UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myacounterapp);
		context=this;
		// One progress dialog is shared by the wallet request and the exchange request; each
		// success and failure handler dismisses it.
		progressDialog = Tools.getProgressDialogCancel(context,getResources().getString(R.string.activity98));
		userInfo = UserInfo.getUniqueInstance();
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		tv_tuijianjinefreeze = (TextView) findViewById(R.id.tv_tuijianjinefreeze);
		// Setting the paint flags to UNDERLINE_TEXT_FLAG makes this label look like a link; the
		// same is done for the other two clickable labels.
		tv_tuijianjinefreeze.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The positive button's listener is empty, so pressing it only closes the dialog.
		tv_tuijianjinefreeze.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_tuijianguize, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("推荐费用规则");
				builder.setView(textEntryView);
				builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton) {  
					}
				});
				builder.create().show();
			}
		});
		tv_duihuanguizhe = (TextView) findViewById(R.id.tv_duihuanguizhe);
		tv_duihuanguizhe.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_duihuanguizhe.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_duihuanguize, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("兑换规则");
				builder.setView(textEntryView);
				builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton) {  
					}
				});
				builder.create().show();
			}
		});
		// Each of these labels and buttons opens another activity through gotoActivity with false
		// as the second argument.
		tv_duihuanmingxi = (TextView) findViewById(R.id.tv_duihuanmingxi);
		tv_duihuanmingxi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_duihuanmingxi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				 gotoActivity(ExchangeRecordsActivity.class, false);
			}
		});
		tt_chakandaishenhe = (Button) findViewById(R.id.tt_chakandaishenhe);
		tt_chakandaishenhe.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 gotoActivity(DaishenheActivity.class, false);
			}
		});
		tt_chakanhuodong = (Button) findViewById(R.id.tt_chakanhuodong);
		tt_chakanhuodong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoActivity(PPZActivityLogsActivity.class, false);
			}
		});
		tt_chakantuijian = (Button) findViewById(R.id.tt_chakantuijian);
		tt_chakantuijian.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 gotoActivity(RecommendResultActivity.class, false);
			}
		});
		tv_zhansheng = (TextView) findViewById(R.id.tv_zhansheng);
		tv_keduihuanzhi = (TextView) findViewById(R.id.tv_keduihuanzhi);
		tv_zhifuzhongzhi = (TextView) findViewById(R.id.tv_zhifuzhongzhi);
		tv_huihuanjine = (TextView) findViewById(R.id.tv_huihuanjine);
		tv_daishenhejine = (TextView) findViewById(R.id.tv_daishenhejine);
		tv_tuijianjine = (TextView) findViewById(R.id.tv_tuijianjine);
		tv_huodongjine = (TextView) findViewById(R.id.tv_huodongjine);
		bt_lijiduihuan = (Button) findViewById(R.id.bt_lijiduihuan);
		// Opens the account confirmation dialog, filled from the zfbname and zfbnumber fields
		// cached by getData.
		bt_lijiduihuan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_duihuanqueren, null);
				final TextView tv_zfbname = (TextView) textEntryView.findViewById(R.id.tv_zfbname);
				final TextView tv_zfbnumber = (TextView) textEntryView.findViewById(R.id.tv_zfbnumber);
				
				tv_zfbname.setText(zfbname);
				tv_zfbnumber.setText(zfbnumber);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("确认收款帐户");
				builder.setView(textEntryView);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Continues to the amount dialog only when both account fields show
						// non-empty text; otherwise the activity183 toast is shown and no second
						// dialog appears.
						if(tv_zfbname!=null && !"".equals(tv_zfbname.getText().toString())
								&& tv_zfbnumber!=null && !"".equals(tv_zfbnumber.getText().toString())){
							// 跳出
							View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_duihuanquerenshuru, null);
							final TextView tv_qrkeduihuanjine = (TextView) textEntryView.findViewById(R.id.tv_qrkeduihuanjine);
							final EditText tv_duihuanshuru = (EditText) textEntryView.findViewById(R.id.tv_duihuanshuru);
							// The phone input type gives a numeric-style keyboard but does not
							// restrict what is typed, which is why the amount is parsed again
							// below.
							tv_duihuanshuru.setInputType(InputType.TYPE_CLASS_PHONE);
							tv_qrkeduihuanjine.setText(keduihuanzhi);
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("确认收款帐户");
							builder.setView(textEntryView);
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								// A cached exchangeable value under 5 blocks the exchange before
								// the entered amount is looked at. For example, "3.5" shows the
								// activity187 toast and sends no request.
								if(keduihuanzhi!=null && Double.valueOf(keduihuanzhi)<5){
									 showToast(getResources().getString(R.string.activity187));
								}else{
									boolean isNumber = true;  
									// The entered amount is checked by trying Double.parseDouble
									// and catching any exception. For example, "abc" or an empty
									// field makes isNumber false and shows the activity185 toast.
									final String exchangeNum = tv_duihuanshuru.getText().toString().trim();
									try {  
										System.out.println(Double.parseDouble(exchangeNum));  
									} catch (Exception e) {  
										isNumber = false;  
									}  
									if (!isNumber) {
										showToast(getResources().getString(R.string.activity185));
									}else{
										// 超过800不让兑换
									if(Double.parseDouble(exchangeNum) < 800){
										progressDialog.show();
										AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
										asyncHttpClient.setTimeout(SysCons.TIME_OUT);
										RequestParams requestParams = new RequestParams();
										// The user id is chosen here the same way as in getData:
										// the singleton's uId when present, otherwise the stored
										// "uid" preference with "0" as its default.
										if(userInfo!=null && userInfo.getuId()!=null){
											requestParams.put("uId", userInfo.getuId());
										}else{
											requestParams.put("uId", MyAcounterAppActivity.this.getSharedPreferences("login", 0).getString("uid", "0"));
										}
										requestParams.put("exchangeNum", exchangeNum);
										System.out.println(SysCons.getExchangeStatus+"?uId="+userInfo.getuId()+"&exchangeNum="+tv_duihuanshuru.getText().toString());
										// The amount is sent as the trimmed text the user entered,
										// not as the parsed double.
										asyncHttpClient.get(SysCons.getExchangeStatus, requestParams,new AsyncHttpResponseHandler() {
											public void onSuccess(String content) {
												progressDialog.dismiss();
												if(content!=null && content.length()>10){
													System.out.println("MyAcounterAppActivity content soukuan = " + content);
													Gson gson = new Gson();
													ExchangeRetData exchangeRetData = new ExchangeRetData();
													exchangeRetData = gson.fromJson(content, ExchangeRetData.class);
													// Only a return code of "100" counts as success and
													// shows the activity184 toast; any other code shows
													// the server's own error message.
													if("100".equals(exchangeRetData.getRetStatus().getRetCode())){
														showToast(getResources().getString(R.string.activity184));
													}else{
														showToast(exchangeRetData.getRetStatus().getErrMsg());
													}
												}else{
													Tools.getToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_LONG).show();
												}
												super.onSuccess(content);
											}
											public void onFailure(Throwable error,String content) {
												progressDialog.dismiss();
												Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
												super.onFailure(error, content);
											}
										});
		
									}else{
										showToast(getResources().getString(R.string.activity228));
									}
								}
							}
						}});

						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						});
						builder.create().show();
						}else {
							showToast(getResources().getString(R.string.activity183));
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				builder.create().show();
			}
		});
		
		// getData runs last, after all views are bound, because its success handler writes into
		// those views.
		getData();
	}
	public void back(View view) {
		finish();
	}
	/**
	 * progress is the value already drawn on the bar, and nowprogress is the target set by
	 * getData; runProgress moves the first toward the second.
	 */
	int progress = 0;
	int nowprogress = 0;
	/**
	 * A background thread raises progress by 1 every 10 ms until it reaches nowprogress, so a
	 * target of 73 starting from 0 takes about 730 ms. When the target is not above the current
	 * value, the loop does not run.
	 */
	public void runProgress(){
		new Thread(new Runnable() {
			public void run() {
				while (progress < nowprogress) {
					progress++;
					System.out.println(progress);
					roundProgressBar.setProgress(progress);
					try {
						Thread.sleep(10);					
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * Fetches the wallet for the current user, fills the summary views, caches the account and
	 * exchangeable values for the exchange dialogs, and starts the bar animation.
	 */
	private void getData() {
		progressDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams requestParams = new RequestParams();
		if(userInfo!=null && userInfo.getuId()!=null){
			requestParams.put("uId", userInfo.getuId());
		}else{
			requestParams.put("uId", MyAcounterAppActivity.this.getSharedPreferences("login", 0).getString("uid", "0"));
		}
		System.out.println(SysCons.getMyWalletNew+"?uId="+userInfo.getuId());
		asyncHttpClient.get(SysCons.getMyWalletNew, requestParams,new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				progressDialog.dismiss();
				// A response of 10 characters or fewer is treated as unusable and only shows the
				// activity151 toast, so none of the fields or views are updated.
				if(content!=null && content.length()>10){
					System.out.println("MyAcounterAppActivity content = " + content);
					Gson gson = new Gson();
					WalletInfo walletInfo = new WalletInfo();
					walletInfo = gson.fromJson(content, WalletInfo.class);
					tv_zhansheng.setText("恭喜您已战胜"+walletInfo.getDabai()+"%的用户");
					tv_keduihuanzhi.setText(walletInfo.getKeduihuan());
					tv_zhifuzhongzhi.setText(walletInfo.getZhifuzhong());
					tv_huihuanjine.setText("总共已兑换"+ walletInfo.getYiduihuan()+"元");
					tv_daishenhejine.setText("待审核金额："+walletInfo.getDaishenhe()+"元");
					try{
						// The freeze note is made visible only when recommendstatus is "0" and the
						// frozen amount parses to more than zero. If parsing throws, the note is
						// hidden. In every other case its visibility is left as the layout set it.
						if("0".equals(walletInfo.getRecommendstatus()) && Double.parseDouble(walletInfo.getRecommendfreezemoney()) > 0d){
							tv_tuijianjinefreeze.setVisibility(View.VISIBLE);
							tv_tuijianjinefreeze.setText("(其中"+walletInfo.getRecommendfreezemoney()+"元冻结)");
						}
					}catch(Exception e){
						tv_tuijianjinefreeze.setVisibility(View.GONE);
					}
					tv_tuijianjine.setText("推荐金额："+walletInfo.getTuijianjine()+"元");
					tv_huodongjine.setText("活动金额："+walletInfo.getHuodongjine()+"元");
					// The percentage is rounded half-up to a whole number for the bar; for
					// example, 72.5 becomes 73 and 72.4 becomes 72.
					BigDecimal bd=new BigDecimal(Double.valueOf(walletInfo.getDabai()));
					nowprogress =(int) bd.setScale(0,BigDecimal.ROUND_HALF_UP).doubleValue();;
			        System.out.println("nowprogress = " + nowprogress);
					// These three values are cached for the exchange dialogs opened from
					// bt_lijiduihuan.
					zfbname = walletInfo.getZfbname();
					zfbnumber = walletInfo.getZfbcounter();
					keduihuanzhi = walletInfo.getKeduihuan();
					// The animation starts only after nowprogress has been set, so the thread has
					// a target to count toward.
					runProgress();
				}else{
					Tools.getToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}
			// On a network failure or timeout, the progress dialog is dismissed and the timeout
			// toast is shown; the views keep their layout defaults.
			public void onFailure(Throwable error,String content) {
				progressDialog.dismiss();
				Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});

	}
}
