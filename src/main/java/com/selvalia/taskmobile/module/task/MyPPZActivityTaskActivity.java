/*
 * Filters the task list cached by TaskDescripeActivity down to tasks whose activity entries
 * include the passed activeTaskId, and lists each with its name and reward. The filtered list is
 * fixed in onCreate, and both the adapter and the row click index into it. A click either shows a
 * toast or opens TaskDescripeActivity with the task's fields as extras.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.PPZActivity;
import com.selvalia.taskmobile.entity.SelectTask;

import java.util.ArrayList;

/**
 * 活动的任务：任务列表行上的活动标签（activeTaskId）点进来，列出缓存的任务列表里属于该活动的任务，
 * 点一行同列表行一样进入任务详情。
 */
public class MyPPZActivityTaskActivity extends Activity {

	private ArrayList<SelectTask> tasks = new ArrayList<SelectTask>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myppzactivitytask);
		String activeTaskId = getIntent().getStringExtra("activeTaskId");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		for (SelectTask t : TaskDescripeActivity.cachedTasks(this)) {
			// Tasks with no activity entries are skipped.
			if (t.getActivity() == null) {
				continue;
			}
			for (PPZActivity a : t.getActivity()) {
				if (activeTaskId.equals(a.getActivitytaskid())) {
					tasks.add(t);
					tv_title.setText(a.getDescription());
					// Stopping at the first matching entry adds each task only once. The title
					// takes the description of the last match seen. If nothing matches, the title
					// stays as in the layout and the empty view shows.
					break;
				}
			}
		}
		ListView lv = (ListView) findViewById(R.id.lv_ppztask);
		lv.setEmptyView(findViewById(R.id.tv_empty));
		lv.setAdapter(new TaskAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(tasks.get(position));
			}
		});
		CrashApplication.getInstance().addActivity(this);
	}

	/** 同任务列表行：已参与的无地址任务只提示，其余进入详情 */
	private void open(SelectTask t) {
		// Both status strings must match exactly; any other combination, nulls included, goes on
		// to the details screen.
		if ("0".equals(t.getAddressStatus()) && "1".equals(t.getResponseflag())) {
			Tools.getToast(this, getString(R.string.activity111), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, TaskDescripeActivity.class);
		intent.putExtra("taskId", t.getTaskId());
		intent.putExtra("rangeV2", t.getRangeV2());
		// The whole task object goes under the id_QuesPinLei key, alongside its separate fields.
		intent.putExtra("id_QuesPinLei", t);
		intent.putExtra("addressStatus", t.getAddressStatus());
		intent.putExtra("owner_id", t.getOwner_id());
		intent.putExtra("isMark", t.getMark());
		intent.putExtra("count", t.getCount());
		intent.putExtra("cycle", t.getCycle());
		intent.putExtra("bphone", t.getBphone());
		intent.putExtra("bcredit", t.getBcredit());
		startActivity(intent);
	}

	public void back(View view) {
		finish();
	}

	class TaskAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MyPPZActivityTaskActivity.this).inflate(R.layout.item_myppzactivitytask,
						parent, false);
			}
			SelectTask t = tasks.get(position);
			((TextView) convertView.findViewById(R.id.tv_ppzTaskName)).setText(t.getTaskName());
			((TextView) convertView.findViewById(R.id.tv_ppzTaskReward)).setText("￥" + t.getReward());
			return convertView;
		}
	}
}
