/*
 * Shows the saved-items screen and holds two helpers: a list adapter and a reader for saved files.
 * The adapter binds AllSaveQuestionAnswer entries to rows and stores each row's checkbox state in
 * the shared mult_topics map, keyed by row position. readAnswers walks the subfolders of the
 * SysCons.LATER_ANSWERS directory on external storage. It hands each file name it finds to
 * unSerialize, which reads that file back into a VideoTempSave object. onCreate only sets the
 * layout.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.VideoTempSave;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;

public class UnUploadVideoActivity extends SmartActivity{

	private Context mContext;
	private ProgressDialog dialog;
	/**
	 * Checked state per list position, kept outside the row views so it survives view recycling; a
	 * missing key counts as unchecked.
	 */
	private HashMap<Integer, Boolean> mult_topics = new HashMap<Integer, Boolean>();
	private MyHandler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unuploadvideo);
		
	}
	
	/**
	 * Caches the child views of one row so a recycled row skips findViewById; getView fills only
	 * the name, sub-name, time and checkbox fields.
	 */
	class ViewHolder{
		TextView task_money;
		TextView distance;
		LinearLayout address_linearLayout;
		TextView task_time; 
		TextView  survery_name;
		TextView sub_survery_name;
		CheckBox cb_uncommit;
		Button submitnow;
	}
	
	/**
	 * Wraps the list passed to the constructor; getItem returns null, so row data is read straight
	 * from uncommitedListViewData by position.
	 */
	class MyTaskAdapter extends BaseAdapter{
		ArrayList<AllSaveQuestionAnswer> uncommitedListViewData;
		Context myContext ;
		
		MyTaskAdapter(Context context,ArrayList<AllSaveQuestionAnswer> my_ret_data){
			myContext = context;
			uncommitedListViewData = my_ret_data;
		}
		@Override
		public int getCount() {
			return uncommitedListViewData.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated and its views are looked up once; a recycled row gets them
			// back from its tag.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(R.layout.item_unuploadvideo, null);
				viewHolder.survery_name = (TextView) convertView.findViewById(R.id.survery_name);
				viewHolder.sub_survery_name = (TextView) convertView.findViewById(R.id.sub_survery_name);
				viewHolder.task_time = (TextView) convertView.findViewById(R.id.task_time);
				viewHolder.cb_uncommit = (CheckBox) convertView.findViewById(R.id.cb_uncommit);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Titles containing "_" show only the text before the first underscore, e.g.
			// "StoreA_2" shows "StoreA"; the sub-name is set the same way in both branches.
			if(uncommitedListViewData != null && uncommitedListViewData.get(position)!=null && uncommitedListViewData.get(position).getTitle() !=null){
				if(uncommitedListViewData.get(position).getTitle().contains("_")){
					viewHolder.survery_name.setText(uncommitedListViewData.get(position).getTitle().split("_")[0]);
					if(uncommitedListViewData.get(position).getTitle_son() != null)
						viewHolder.sub_survery_name.setText(uncommitedListViewData.get(position).getTitle_son());
					
				}else{
					viewHolder.survery_name.setText(uncommitedListViewData.get(position).getTitle());
					if(uncommitedListViewData.get(position).getTitle_son() != null)
						viewHolder.sub_survery_name.setText(uncommitedListViewData.get(position).getTitle_son());
				}
				
			}
			// The old listener is removed before setChecked, because a recycled row still has the
			// listener for its previous position; without this, restoring the box would write into
			// another position's entry in mult_topics.
			viewHolder.cb_uncommit.setOnCheckedChangeListener(null);
			if(Boolean.TRUE.equals(mult_topics.get(position))){
				viewHolder.cb_uncommit.setChecked(true);
			}else{
				viewHolder.cb_uncommit.setChecked(false);
			}
			// Unlike the title, the time is read without null checks on the list or the entry.
			viewHolder.task_time.setText(uncommitedListViewData.get(position).getTime());
			// The listener captures this call's final position, so a later toggle updates the row
			// now on screen.
			viewHolder.cb_uncommit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mult_topics.put(position, isChecked);
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Runs only while external storage is mounted; plain files directly in the answers folder are
	 * skipped, and every name inside each subfolder is passed to unSerialize with a path relative
	 * to the storage root.
	 */
	private void readAnswers() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath();
			File answerFile = new File(path + File.separator + SysCons.LATER_ANSWERS);
			if (answerFile.exists()) {
				File[] files = answerFile.listFiles();

				for (File file : files) {
					if (!file.isFile()) {
						String[] answerFileName = file.list();
						for (String str : answerFileName) {
							unSerialize(SysCons.LATER_ANSWERS + File.separator + file.getName(),str);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Prepends the external storage root to path and fileName; returns null when the file is
	 * missing or when opening or deserializing fails, after printing the stack trace, and the
	 * finally block always closes the file stream.
	 */
	private VideoTempSave unSerialize(String path,String fileName) {
		VideoTempSave asq = null;
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + path+ "/" + fileName);
		if (file.exists()) {
			FileInputStream fs = null;
			try {
				fs = new FileInputStream(file);
				ObjectInputStream in = Tools.getSavedObjectStream(fs, VideoTempSave.class);
				asq = (VideoTempSave) in.readObject();
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				Tools.closeQuietly(fs);
			}
		}
		return asq;
	}
	
}
