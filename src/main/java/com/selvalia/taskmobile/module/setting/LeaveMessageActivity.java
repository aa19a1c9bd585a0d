/*
 * Runs a customer message chat screen. It loads the user's earlier messages from the server and
 * lists them after three fixed greeting messages. Typed text gets a canned reply after a short
 * random delay, and typed text that matches no question code is also posted to the server. The
 * list, its adapter and myUid are shared by the load callback, the input toolbox callbacks and the
 * save request, and myUid must be set by initListView before saveMessage can send it.
 */
package com.selvalia.taskmobile.module.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.MyLeaveMessage;
import com.selvalia.taskmobile.entity.MyLeaveMessageRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.jialin.chat.Message;
import com.jialin.chat.MessageAdapter;
import com.jialin.chat.MessageInputToolBox;
import com.jialin.chat.OnOperationListener;
import com.jialin.chat.Option;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LeaveMessageActivity extends ActionBarActivity {
	private Context context;
	private ListView listView;
	 private MessageAdapter adapter;
	 private MessageInputToolBox box;
	 private ProgressDialog dialog;
	 private UserInfo userInfo;
	 /**
	  * Filled in by initListView; sent as "uid" when loading history and as "uId" when saving a
	  * message.
	  */
	 String myUid="";

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leavemessage);
		context = this;
		dialog = Tools.getProgressDialogCancel(context, getResources()
				.getText(R.string.dataloading).toString());
		 userInfo =UserInfo.getUniqueInstance();
	     // The toolbox is wired before listView is looked up. Its callbacks only fire on user
	     // input after onCreate returns, and by then initListView has assigned listView.
	     initMessageInputToolBox();
	     initListView();
		
	}
	
	/**
	 * Since onKeyDown consumes the back key, this method is the only path in this class that
	 * closes the screen.
	 */
	public void back(View view){
		finish();
	}
	@SuppressLint("ShowToast")
	private void initMessageInputToolBox() {
		box = (MessageInputToolBox) findViewById(R.id.messageInputToolBox);
		box.setOnOperationListener(new OnOperationListener() {

			@Override
			public void send(String content) {
				// Type 0 is the only type createReplayMsg checks for question codes.
				Message message = new Message(0, 1, "拍拍赚", "avatar",
						"Jerry", "avatar", content, true, true, new Date());

				ensureAdapter();
				adapter.getData().add(message);
				listView.setSelection(adapter.getCount() - 1);
				createReplayMsg(message);

			}

			@Override
			public void selectedFace(String content) {
				// Face messages use type 2, so their reply is the face "dig11" from the third face
				// list, not a text answer.
				Message message = new Message(2, 1, "Tomcat", "avatar",
						"Jerry", "avatar", content, true, true, new Date());

				ensureAdapter();
				adapter.getData().add(message);

				listView.setSelection(adapter.getCount() - 1);
				createReplayMsg(message);

			}

			@Override
			public void selectedFuncation(int index) {
				// No index has its own case, so every function option shows the same "not yet
				// available" toast.
				switch (index) {
				
				default:
					Toast.makeText(LeaveMessageActivity.this, "暂未开放,敬请期待!", 1000).show();
					break;

				}
			}
		});

		ArrayList<String> faceNameList = new ArrayList<String>();
		for (int x = 1; x <= 10; x++) {
			faceNameList.add("big" + x);
		}
		for (int x = 1; x <= 10; x++) {
			faceNameList.add("big" + x);
		}
		ArrayList<String> faceNameList1 = new ArrayList<String>();
		for (int x = 1; x <= 7; x++) {
			faceNameList1.add("cig" + x);
		}
		ArrayList<String> faceNameList2 = new ArrayList<String>();
		for (int x = 1; x <= 24; x++) {
			faceNameList2.add("dig" + x);
		}
		// Keys are category icon drawables and values are face names. Because this is a HashMap,
		// category order does not follow the order of the put calls.
		Map<Integer, ArrayList<String>> faceData = new HashMap<Integer, ArrayList<String>>();
		faceData.put(R.drawable.em_cate_magic, faceNameList2);
		faceData.put(R.drawable.em_cate_rib, faceNameList1);
		faceData.put(R.drawable.em_cate_duck, faceNameList);
		box.setFaceData(faceData);

		List<Option> functionData = new ArrayList<Option>();
		// Five passes add ten options, alternating Gallery then Take.
		for (int x = 0; x < 5; x++) {
			Option takePhotoOption = new Option(this, "Take", R.drawable.take_photo);
			Option galleryOption = new Option(this, "Gallery", R.drawable.gallery);
			functionData.add(galleryOption);
			functionData.add(takePhotoOption);
		}
		box.setFunctionData(functionData);
	}

	/**
	 * Lets messages sent before the history request returns be shown at once; onSuccess later
	 * moves them into its own list and replaces this adapter.
	 */
	private void ensureAdapter() {
		if (adapter == null) {
			adapter = new MessageAdapter(context, new ArrayList<Message>());
			listView.setAdapter(adapter);
		}
	}
	
	private void initListView(){
		listView = (ListView) findViewById(R.id.messageListview);
		// An empty uid falls back to the "login" preferences. If none is saved, the literal string
		// "null" is sent.
		if(userInfo!=null && !"".equals(userInfo.getuId())){
			  myUid =userInfo.getuId();
			}else{
				SharedPreferences preferences = context.getSharedPreferences(
						"login", MODE_PRIVATE);
				myUid = preferences.getString("uid", "null");
			}
		// Dismissed in both onSuccess and onFailure, so the dialog closes whichever way the
		// request ends.
		dialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("uid",myUid);
		System.out.println(SysCons.FINDMYLEAVEMESSAGE+"?uid="+myUid);
		httpClient.get(SysCons.FINDMYLEAVEMESSAGE, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				dialog.dismiss();
				List<Message> list = new ArrayList<Message>();
				 // The three greeting messages are always added, even when the status code is not
				 // "100". They are dated eight days back: 1000*60*60*24*8 = 691,200,000 ms, which
				 // still fits in an int.
				 Message msg = new Message(1, 1, "拍拍赚", "avatar",
				 "Jerry", "avatar", "pai8_new", false, true, new Date(System.currentTimeMillis()-1000*60*60*24*8));
				 Message msg1 = new Message(0, 1, "拍拍赚", "avatar",
						 "Jerry", "avatar", " 您可以通过自动回复快速获取你想知道的答案，如果以下信息未能解答您的问题，您可以将您详细描述的问题给我们留言，我们将在3-5个工作日内给您答复。", false, true, new Date(System.currentTimeMillis()-1000*60*60*24*8));
			     Message msg2 = new Message(0, 1, "拍拍赚", "avatar",
			    		 "Jerry", "avatar", " 通过回复问题前面的数字快速获得解答：\n1001  做完任务什么时候审核？\n1002  兑换/提现什么时候到账？\n1003  兑换超过一周了为什么没到账？\n1004  怎么做任务？\n1005  无法进入下一题？\n1006  怎么打开GPS？\n1007  一直在提示GPS定位中？\n1008  提示当前不在任务执行范围内？\n1009 推荐码相关问题？\n1010  看不到要做的任务？\n1011  任务太少或者没有任务？\n1012  什么是带水印的图片？\n1013  怎么在一个图片中拍摄多张图片？\n1014  怎么上传录音？\n1015  账号为何会被冻结？\n1016  新手如何学习做任务？", false, true, new Date(System.currentTimeMillis()-1000*60*60*24*8));
			    	 list.add(msg);
			    	 list.add(msg1);
			    	 list.add(msg2);
		
				Gson gson = new Gson();
				 System.out.println("LeaveMessageActivity content = "+content);
				MyLeaveMessageRetData myLeaveMessageRetData = gson.fromJson(content, MyLeaveMessageRetData.class);
				// Server messages are added only when the status code is "100"; any other code
				// leaves just the greetings.
				if(myLeaveMessageRetData!=null && "100".equals(myLeaveMessageRetData.getRetStatus().getRetCode())){
					 List<MyLeaveMessage> myLeaveMessageList= myLeaveMessageRetData.getRetData().getMymessage();
						try {

							
							// The try wraps the whole loop. One unparsable send_time stops it:
							// entries added before it stay, and all later entries are dropped.
							for (int i = 0; i < myLeaveMessageList.size(); i++) {
								MyLeaveMessage myLeaveMessage = myLeaveMessageList
										.get(i);
								if (myLeaveMessage.getContent() != null
										&& myLeaveMessage.getContent().length() > 0) {
									// Type "1" shows an entry as not the user's own. Any other
									// value, including null, passes true as the isMy argument.
									boolean isMy = !"1".equals(myLeaveMessage.getType());
									DateFormat mdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									
									 System.out.println("myLeaveMessage.getSend_time() = "+myLeaveMessage.getSend_time());
									 // Removes every ".0" so a value shaped like "yyyy-MM-dd
									 // HH:mm:ss.0" fits the pattern below. Without this, parse
									 // would throw and end the loop.
									 String myDate = myLeaveMessage.getSend_time().replace(".0", "");
									 System.out.println("myDate = "+myDate);
									Date date = mdf.parse(myDate );
									
									Message message = new Message(0, 1, "拍拍赚", "avatar",
											"Jerry", "avatar", myLeaveMessage.getContent(), isMy, true, date);
									list.add(message);

								}

							}
						} catch (ParseException e) {
							
							 System.out.println("e = "+e.toString());
							e.printStackTrace();
						}
				}
			
				// Messages sent while loading are appended after the greetings and history, so
				// they keep their place at the bottom.
				if (adapter != null) {
					list.addAll(adapter.getData());
				}
				adapter = new MessageAdapter(context, list);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Any touch on the list hides the toolbox. Returning false lets the list still
				// scroll and handle the touch.
				listView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						box.hide();
						return false;
					}
				});
				 super.onSuccess(content);
			
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				dialog.dismiss();
				super.onFailure(error, content);
			}
		});
	}
	
	// Canned auto-reply for question codes 1001-1016; other text is sent to the server as a leave message.
	private void createReplayMsg(final Message message) {
		String myRepContent = "感谢您的留言,我们会尽快处理您反馈!";
		// Codes are tested in order with contains, so "1003" anywhere in the text matches. Text
		// holding both "1001" and "1005" gets the 1001 answer.
		if(message.getType()==0){
			if(message.getContent().contains("1001")){
				myRepContent="当您点开一个任务后，详情页面会显示该任务审核周期，一般3-7个工作日内，个别任务具体看任务描述。";
			}else 
				if(message.getContent().contains("1002")){
					myRepContent="周二00点后至周日23:59期间兑换，在下下个星期的周一20点前收到。周一00点后到周二00点前的兑换，在下个星期的周一20点前到账。";
			}else 
				if(message.getContent().contains("1003")){
					myRepContent="请确认您在拍拍赚上留的支付宝与实名是否是匹配，是否已经进行了实名认证，否则无法给您支付哦。";
					
			}else 
				if(message.getContent().contains("1004")){
					myRepContent="点击你看到的任务，按照任务说明操作。点击右上方的预览图标可以查看所有要做的操作步骤。";
			}else 
				if(message.getContent().contains("1005")){
					myRepContent="请通过左右滑动屏幕来进行翻页。";
			}else 
				if(message.getContent().contains("1006")){
					myRepContent="一般智能手机通过下拉屏幕的快捷菜单打开，也可以在“设置”--“位置”中开启。";
			}else 
				if(message.getContent().contains("1007")){
					myRepContent="可能是由于您此时手机信号好不好，可尝试关闭重新启动登陆拍拍赚，或者移动位置尝试此操作。";
			}else 
				if(message.getContent().contains("1008")){
					myRepContent="可能是您当前不在指定的任务范围内进行操作；或者打开地图界面确认位置信息是否同步，如否，请重新登陆尝试。";
			}else 
				if(message.getContent().contains("1009")){
					myRepContent="在“账户”--“推荐好友”栏目中有详细的介绍哦。";
			}else 
				if(message.getContent().contains("1010")){
					myRepContent="确定GPS已经打开，刷新任务“首页”或者尝试一下点击“首页”右上方的地图界面图标来查看要做的任务点。";
			}else 
				if(message.getContent().contains("1011")){
					myRepContent="小拍只能告诉你这是此时的情况，有可能你当地的任务刚结束或者还没开始，一定要持续关注拍拍赚哦。您也可以为我们提供项目机会获得收益。";
			}else 
				if(message.getContent().contains("1012")){
					myRepContent="在任务中的图片题上会有一个小相机图标，选择直接拍照的照片会印上红色的为位置与时间水印信息，而从相册选择已经拍好的照片这没有。";
			}else 
				if(message.getContent().contains("1013")){
					myRepContent="直接在图片题中连续拍摄多张图片，会提示您已经上传的张数，建议一些证明拍照题中多拍一些照片，通过率会更高。";
			}else 
				if(message.getContent().contains("1014")){
					myRepContent="根据任务类型，如果场景是开放的任务，可以直接在录音题上开始录音；如果是暗访，先使用手机自带录音软件，开启飞行模式录音，出店后手机恢复正常状态并登陆拍拍赚在录音题上通过从手机文件选择录音文件上传的方式上传。";
			}else 
				if(message.getContent().contains("1015")){
					myRepContent="首次被冻结账号是一些任务如果因为恶意提交或者没有按照要求的随意提交会被扣除一定的信誉度，当信誉度低于70时账号会被冻结三天，三天后自动解除。";
			}else 
				if(message.getContent().contains("1016")){
					myRepContent="关注微信订阅号“拍拍赚”，随时可获得相关的任务培训信息以及即将上线的任务哦。";
			}else 
				if(!"".equals(message.getContent().trim())){
					saveMessage(message.getContent());
				}
		
		}
		// A type 0 reply is "Re:" plus the chosen text. Any other type gets the face name "dig11".
		final Message reMessage =new Message(message.getType(), 1, "拍拍赚", "avatar",
				"Jerry", "avatar", (message.getType()==0?"Re:"+myRepContent:"dig11"), false, true, new Date());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// nextInt(3) gives 0 to 2, so the delay is 1, 2 or 3 seconds. The list update
					// is then posted back with runOnUiThread because the adapter and ListView are
					// changed there.
					Thread.sleep((new Random().nextInt(3)+1)*1000);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Both callers run ensureAdapter before createReplayMsg. If onSuccess
							// replaced the adapter during the delay, the reply goes to the new
							// one.
							adapter.getData().add(reMessage);
							listView.setSelection(adapter.getCount() - 1);
							
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	
	}
	/**
	 * A new "mid" is generated on every call. A failed request is reported with a toast;
	 * the server response is otherwise ignored.
	 */
	private void saveMessage(String content){
		AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("Content", content.trim());
        params.put("uId", myUid);
        params.put("mid", Tools.getUUID());
        httpClient.post(SysCons.CUSTOMER_MSG, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                      
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Toast.makeText(context, "留言发送失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        super.onFailure(error, content);
                    }
                });
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

         // Consuming the back key keeps the screen open; every other key goes to the default
         // handling.
         if (keyCode == KeyEvent.KEYCODE_BACK ) {

            return true;

         }

         return super.onKeyDown(keyCode, event);
    }
}
