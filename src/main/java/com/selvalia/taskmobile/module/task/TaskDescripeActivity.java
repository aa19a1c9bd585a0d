/*
 * Builds the task detail screen from intent extras, falling back to the cached list row and the
 * cached map spot for any value the caller left out, then works out which subtasks can still be
 * done and launches the question page for one of them. onCreate resolves row and spot first,
 * because showTask, pick and startQuestion all read them. subIds and subNums must stay the same
 * length, since left(i) reads both at index i. When no subtask id is passed, loadSubTasks fills
 * the two lists asynchronously, and start requests them again if they are still empty. A result of
 * 1 from the question page, the back key and the back button all end in leave.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.PPZActivity;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.TaskTempSave;
import com.selvalia.taskmobile.entity.TaskTempSaveMap;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

/**
 * 任务详情：显示任务（名称、奖励、地址、次数等），"开始任务"进入答题页 QuestionActivity_new，
 * 可预览的任务（isPrewiew "1"）还可"预览问卷"（QuestionPreviewActivity）。
 * 入口给了子任务号（subTaskId，地图和我的任务里写作 subtaskId）时就做这个子任务；没给时（列表里
 * 有地址的任务、活动任务、答完一个子任务后回来）先用 GOT_SUBTASK_NODISTANCE 取该任务的子任务。
 * 子任务还能做的条件同列表：executeNum 大于本地待提交的份数 Tools.fileNO(subTaskId)。
 */
public class TaskDescripeActivity extends Activity {

	/** 答题页的请求码；答题页交回 1 时本页结束 */
	private static final int REQUEST_QUESTION = 1;

	private Context mContext;
	private Bundle extras;
	private ProgressDialog dialog;
	private TextView tv_count;
	private Button btn_preview;

	private String taskId;
	private String taskName;
	private String reward;
	private String isPrewiew;
	/** 列表里的任务行：入口给的 id_QuesPinLei，或缓存的任务列表里找到的 */
	private SelectTask row;
	/** 地图缓存里的这个任务点 */
	private MyTask spot;
	/** 子任务号及其 executeNum，下标一一对应 */
	private ArrayList<String> subIds = new ArrayList<String>();
	private ArrayList<String> subNums = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskdescripe);
		mContext = this;
		dialog = Tools.getProgressDialog(mContext, getString(R.string.dataloading));
		extras = getIntent().getExtras();
		taskId = extras.getString("taskId");
		String subTaskId = extras.getString("subTaskId");
		// Either spelling is accepted, and the first one wins when both are present.
		if (Tools.isEmpty(subTaskId)) {
			subTaskId = extras.getString("subtaskId");
		}
		row = extras.getParcelable("id_QuesPinLei");
		// Without a parcelled row, the cached list is scanned; the loop does not stop at a match,
		// so the last task with this taskId wins, and with no cache row stays null.
		if (row == null) {
			for (SelectTask t : cachedTasks(this)) {
				// taskId must be present in the extras, since equals is called on it here and in
				// cachedSpot.
				if (taskId.equals(t.getTaskId())) {
					row = t;
				}
			}
		}
		if (!Tools.isEmpty(subTaskId)) {
			// Only a known subtask id can locate a map spot; without one, spot stays null and the
			// row or the extras supply the display values.
			spot = cachedSpot(subTaskId);
		}
		taskName = extras.getString("taskName");
		if (Tools.isEmpty(taskName)) {
			// Fallback order is extras, then row, then spot, and finally the bare taskId.
			taskName = row != null ? row.getTaskName() : spot != null ? spot.getTaskName() : taskId;
		}
		reward = extras.getString("reward");
		if (Tools.isEmpty(reward)) {
			// For the reward, the last resort is the "sub_reward" extra rather than taskId.
			reward = row != null ? row.getReward() : spot != null ? spot.getReward() : extras.getString("sub_reward");
		}
		// isPrewiew can still be empty here; loadSubTasks may fill it from the server's subtasks.
		isPrewiew = pick("isPrewiew", row == null ? null : row.getPrewiew());

		tv_count = (TextView) findViewById(R.id.tv_count);
		btn_preview = (Button) findViewById(R.id.btn_preview);
		// showTask runs before the subtask lists exist, so it sets the preview button from
		// isPrewiew as known now; loadSubTasks sets it again when the server answers.
		showTask();
		if (!Tools.isEmpty(subTaskId)) {
			subIds.add(subTaskId);
			// The passed subtask becomes the only entry; left() parses its executeNum with
			// Integer.valueOf, so it must be a number string.
			subNums.add(extras.getString("executeNum"));
			showCount();
		} else {
			// Without a subtask id, tv_count stays unset until the request returns.
			loadSubTasks();
		}
		CrashApplication.getInstance().addActivity(this);
	}

	/** 入口的值，入口没给时用任务行的 */
	private String pick(String key, String fromRow) {
		// For example, with no "bphone" extra and a row phone value, the row value is returned;
		// with no row either, the result is null.
		String v = extras.getString(key);
		return Tools.isEmpty(v) ? fromRow : v;
	}

	private void showTask() {
		((TextView) findViewById(R.id.tv_taskName)).setText(taskName);
		String rewardText = "奖励：￥" + reward;
		// Both strings must parse as doubles; reward "5" with maxreward "8" shows "奖励：￥5~￥8",
		// while equal values show only "奖励：￥5".
		if (row != null && row.getMaxreward() != null && reward != null
				&& Double.valueOf(row.getMaxreward()) > Double.valueOf(reward)) {
			rewardText += "~￥" + row.getMaxreward();
		}
		((TextView) findViewById(R.id.tv_reward)).setText(rewardText);

		// 地址：地图上的任务点给自己的地址，列表行给各任务点的地址（分号分隔）
		String address = spot != null && !Tools.isEmpty(spot.getRealAddress()) ? spot.getRealAddress()
				: row != null && !Tools.isEmpty(row.getAddressSetting()) ? row.getAddressSetting().replace(";", "\n")
				: extras.getString("address");
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		// The address line is hidden rather than left blank when all three sources are empty.
		if (Tools.isEmpty(address)) {
			tv_address.setVisibility(View.GONE);
		} else {
			tv_address.setText("地址：" + address);
		}

		// Each detail line ends in a newline; the trim below drops the last one.
		StringBuilder detail = new StringBuilder();
		if (row != null && !Tools.isEmpty(row.getPcount())) {
			detail.append("关注：").append(row.getPcount()).append("人\n");
		}
		String bphone = pick("bphone", row == null ? null : row.getBphone());
		if (!Tools.isEmpty(bphone)) {
			detail.append("发布方电话：").append(bphone).append("\n");
		}
		String bcredit = pick("bcredit", row == null ? null : row.getBcredit());
		if (!Tools.isEmpty(bcredit)) {
			detail.append("发布方信用：").append(bcredit).append("\n");
		}
		if (row != null && row.getActivity() != null) {
			for (PPZActivity a : row.getActivity()) {
				detail.append("活动：").append(a.getDescription()).append("\n");
			}
		}
		// getBoolean returns false when the extra is absent, so the booking note appears only when
		// it is set to true.
		if (extras.getBoolean("isHasBooked")) {
			detail.append("该任务点已有预约\n");
		}
		((TextView) findViewById(R.id.tv_detail)).setText(detail.toString().trim());
		btn_preview.setVisibility("1".equals(isPrewiew) ? View.VISIBLE : View.GONE);
	}

	/** 子任务 i 还能做几次：executeNum 减去本地待提交的份数 */
	private int left(int i) {
		// With executeNum "3" and one pending local copy this gives 2; more pending copies than
		// executeNum give a negative value.
		return Integer.valueOf(subNums.get(i)) - Tools.fileNO(subIds.get(i));
	}

	private void showCount() {
		int sum = 0;
		for (int i = 0; i < subIds.size(); i++) {
			// Negative counts are clamped to 0 so that an over-used subtask does not lower the
			// total: left values 2 and -1 display 2.
			sum += Math.max(0, left(i));
		}
		tv_count.setText("剩余次数：" + sum);
	}

	/** 取该任务的子任务（同列表点开无地址任务时的请求）：uId, taskId, range */
	private void loadSubTasks() {
		// The progress dialog is dismissed in both callbacks.
		dialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", uid(this));
		params.put("taskId", taskId);
		params.put("range", UserInfo.getUniqueInstance().getGPS());
		client.get(SysCons.GOT_SUBTASK_NODISTANCE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				dialog.dismiss();
				SelectTaskRetData data = new Gson().fromJson(content, SelectTaskRetData.class);
				// Only retCode "100" counts as success; any other code shows the server's errMsg
				// and keeps the current lists.
				if (!"100".equals(data.getRetStatus().getRetCode())) {
					Tools.getToast(mContext, data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
					return;
				}
				// The lists are replaced, not appended to, so repeated loads triggered from
				// start() do not duplicate subtasks.
				subIds.clear();
				subNums.clear();
				for (SelectTask t : data.getRetData().getTask()) {
					subIds.add(t.getSubTaskId());
					subNums.add(t.getExecuteNum());
					// The first subtask fills an empty isPrewiew, and later ones cannot override
					// it.
					if (Tools.isEmpty(isPrewiew)) {
						isPrewiew = t.getPrewiew();
					}
				}
				btn_preview.setVisibility("1".equals(isPrewiew) ? View.VISIBLE : View.GONE);
				showCount();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialog.dismiss();
				// On failure the lists stay as they were; if they are empty, the next start()
				// requests them again.
				Tools.getToast(mContext, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 开始任务（布局 onClick） */
	public void start(View view) {
		// With no subtasks known yet, pressing start reloads them instead of launching anything.
		if (subIds.isEmpty()) {
			loadSubTasks();
			return;
		}
		// open holds indices into subIds and subNums for subtasks with at least one execution
		// left.
		final ArrayList<Integer> open = new ArrayList<Integer>();
		for (int i = 0; i < subIds.size(); i++) {
			if (left(i) > 0) {
				open.add(i);
			}
		}
		if (open.isEmpty()) {
			new AlertDialog.Builder(mContext).setTitle(getString(R.string.alertTitle))
					.setMessage(getString(R.string.activity106))
					.setPositiveButton(getString(R.string.confirm), null).show();
		} else if (open.size() == 1) {
			// A single open subtask starts directly, without a chooser.
			startQuestion(open.get(0));
		} else {
			// 几个任务点都能做时让用户选，选项为列表行里对应的地址
			String[] addresses = row != null && row.getAddressSetting() != null ? row.getAddressSetting().split(";")
					: new String[0];
			String[] items = new String[open.size()];
			for (int k = 0; k < items.length; k++) {
				int i = open.get(k);
				// The i-th address in the semicolon list labels the i-th subtask, and an empty or
				// missing address falls back to the subtask id: "A;;C" with open {0,1} gives "A"
				// and the second subtask's id.
				items[k] = i < addresses.length && !addresses[i].equals("") ? addresses[i] : subIds.get(i);
			}
			new AlertDialog.Builder(mContext).setTitle(getString(R.string.tdesc_choose_spot))
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							// which is a position in items, mapped back through open to the
							// subtask index.
							startQuestion(open.get(which));
						}
					}).show();
		}
	}

	/** 进入答题页，带上它读的各项 */
	private void startQuestion(int i) {
		Intent intent = new Intent(mContext, QuestionActivity_new.class);
		intent.putExtra("taskId", taskId);
		intent.putExtra("subTaskId", subIds.get(i));
		// 任务名为"任务_子任务"：答题页标题显示前半，title_son 存后半
		intent.putExtra("title", taskName);
		intent.putExtra("title_son", taskName);
		intent.putExtra("reward", reward);
		// 任务数据里没有回退限制，答题时允许回到上一题
		intent.putExtra("upStatus", "1");
		intent.putExtra("needRefresh", true);
		// This is the subtask's executeNum as received, not the remaining count from left().
		intent.putExtra("executeNum", subNums.get(i));
		intent.putExtra("range", extras.getString("range"));
		intent.putExtra("workRange", extras.getString("workRange"));
		intent.putExtra("frombaidumap", extras.getBoolean("frombaidumap"));
		intent.putExtra("thisclickcanbook", extras.getBoolean("frombaidumapcanbook"));
		// Values go through pick, so extras take precedence over row values.
		intent.putExtra("sub_reward_H", pick("sub_reward", row == null ? null : row.getSub_reward()));
		intent.putExtra("addressStatus", pick("addressStatus", row == null ? null : row.getAddressStatus()));
		intent.putExtra("rangeV2", pick("rangeV2", row == null ? null : row.getRangeV2()));
		intent.putExtra("owner_id", pick("owner_id", row == null ? null : row.getOwner_id()));
		intent.putExtra("isMark", pick("isMark", row == null ? null : row.getMark()));
		intent.putExtra("count", pick("count", row == null ? null : row.getCount()));
		intent.putExtra("cycle", pick("cycle", row == null ? null : row.getCycle()));
		intent.putExtra("bphone", pick("bphone", row == null ? null : row.getBphone()));
		intent.putExtra("bcredit", pick("bcredit", row == null ? null : row.getBcredit()));
		// The request code lets onActivityResult recognise this page's return.
		startActivityForResult(intent, REQUEST_QUESTION);
	}

	/** 预览问卷（布局 onClick） */
	public void preview(View view) {
		Intent intent = new Intent(mContext, QuestionPreviewActivity.class);
		intent.putExtra("taskId", taskId);
		// Preview uses the first subtask, or taskId itself when no subtask has been loaded.
		intent.putExtra("subTaskId", subIds.isEmpty() ? taskId : subIds.get(0));
		intent.putExtra("taskName", taskName);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code leaves this page open.
		if (requestCode == REQUEST_QUESTION && resultCode == 1) {
			leave();
		}
	}

	public void back(View view) {
		leave();
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	/** 列表页打开详情后就关掉了自己：下面已没有页面时回到首页各页签 */
	private void leave() {
		// isTaskRoot is true when no activity lies below this one in the task, so finishing alone
		// would close the task.
		if (isTaskRoot()) {
			startActivity(new Intent(mContext, TabActivityGroup.class));
		}
		finish();
	}

	/** 当前用户号：登录用户的，没有时用 "login" 里存的 */
	static String uid(Context context) {
		String uid = UserInfo.getUniqueInstance().getuId();
		if (Tools.isEmpty(uid)) {
			SharedPreferences share = context.getSharedPreferences("login", Context.MODE_PRIVATE);
			// When neither source has an id, the literal string "null" is returned and used as the
			// user id.
			uid = share.getString("uid", "null");
		}
		return uid;
	}

	/** 任务列表页缓存（TaskTempSave）里当前用户最新一份列表中的任务；没有缓存时为空 */
	static ArrayList<SelectTask> cachedTasks(Context context) {
		// Opens the same database, with the same arguments, as cachedSpot.
		FinalDb db = FinalDb.create(context, "afinal.db", true, Tools.getCurrentVersion(context), null);
		String uid = uid(context);
		String data = null;
		// The where clause is empty, so every saved list is scanned, and the last row in query
		// order whose uid matches is kept.
		for (TaskTempSave t : db.findAllByWhere(TaskTempSave.class, "")) {
			if (uid.equals(t.getUid())) {
				data = t.getTaskData();
			}
		}
		ArrayList<SelectTask> tasks = new ArrayList<SelectTask>();
		if (data != null) {
			// The stored JSON has the same SelectTaskRetData shape that the server returns.
			tasks.addAll(new Gson().fromJson(data, SelectTaskRetData.class).getRetData().getTask());
		}
		return tasks;
	}

	/** 地图页缓存（TaskTempSaveMap）里的这个任务点，没有时为 null */
	private MyTask cachedSpot(String subTaskId) {
		FinalDb db = FinalDb.create(this, "afinal.db", true, Tools.getCurrentVersion(this), null);
		MyTask found = null;
		Gson gson = new Gson();
		for (TaskTempSaveMap m : db.findAllByWhere(TaskTempSaveMap.class, "")) {
			// A match needs both taskId and subTaskId to be equal; every cached entry is parsed,
			// and the last match wins.
			MyTask t = gson.fromJson(m.getTaskData(), MyTask.class);
			if (taskId.equals(t.getTaskId()) && subTaskId.equals(t.getSubTaskId())) {
				found = t;
			}
		}
		return found;
	}
}
