/*
 * One task entry from the task list, filled by Gson and passed between screens in Bundles and
 * Intents as a Parcelable. writeToParcel writes the 24 string fields in declaration order and then
 * the activity list as a Serializable. CREATOR reads them back in the same order into a fresh
 * instance, so the two sequences must stay aligned field for field.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * 任务列表中的一个任务；作为 Parcelable 放进 Bundle/Intent（searchdata、id_QuesPinLei）。
 */
public class SelectTask implements Parcelable {
	/**
	 * There are no setters: values come only from Gson parsing or from CREATOR reading a parcel.
	 */
	private String taskId;
	private String subTaskId;
	private String taskName;
	private String reward;
	private String maxreward;
	private String sub_reward;
	private String executeNum;
	private String prewiew;	//预览任务标志
	private String addressStatus;	//0/1
	private String addressSetting;	//地址，分号分隔
	private String rangeV2;
	private String responseflag;	//1 已参与
	private String owner_id;
	private String mark;
	private String count;
	private String cycle;
	private String bphone;
	private String bcredit;	//信用值
	private String DIY;
	private String iconType;	//0..4 任务图标
	private String imageurl;
	private String interest;
	private String pcount;
	private String classification;	//""/0/1/2
	/**
	 * Crosses the parcel through Java serialization, so every PPZActivity element must itself be
	 * Serializable, or writeToParcel throws a RuntimeException.
	 */
	private ArrayList<PPZActivity> activity;	//所属活动
	public String getTaskId() {
		return taskId;
	}
	public String getSubTaskId() {
		return subTaskId;
	}
	public String getTaskName() {
		return taskName;
	}
	public String getReward() {
		return reward;
	}
	public String getMaxreward() {
		return maxreward;
	}
	public String getSub_reward() {
		return sub_reward;
	}
	public String getExecuteNum() {
		return executeNum;
	}
	public String getPrewiew() {
		return prewiew;
	}
	public String getAddressStatus() {
		return addressStatus;
	}
	public String getAddressSetting() {
		return addressSetting;
	}
	public String getRangeV2() {
		return rangeV2;
	}
	public String getResponseflag() {
		return responseflag;
	}
	public String getOwner_id() {
		return owner_id;
	}
	public String getMark() {
		return mark;
	}
	public String getCount() {
		return count;
	}
	public String getCycle() {
		return cycle;
	}
	public String getBphone() {
		return bphone;
	}
	public String getBcredit() {
		return bcredit;
	}
	public String getDIY() {
		return DIY;
	}
	public String getIconType() {
		return iconType;
	}
	public String getImageurl() {
		return imageurl;
	}
	public String getInterest() {
		return interest;
	}
	public String getPcount() {
		return pcount;
	}
	public String getClassification() {
		return classification;
	}
	public ArrayList<PPZActivity> getActivity() {
		return activity;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(taskId);
		dest.writeString(subTaskId);
		dest.writeString(taskName);
		dest.writeString(reward);
		dest.writeString(maxreward);
		dest.writeString(sub_reward);
		dest.writeString(executeNum);
		dest.writeString(prewiew);
		dest.writeString(addressStatus);
		dest.writeString(addressSetting);
		dest.writeString(rangeV2);
		dest.writeString(responseflag);
		dest.writeString(owner_id);
		dest.writeString(mark);
		dest.writeString(count);
		dest.writeString(cycle);
		dest.writeString(bphone);
		dest.writeString(bcredit);
		dest.writeString(DIY);
		dest.writeString(iconType);
		dest.writeString(imageurl);
		dest.writeString(interest);
		dest.writeString(pcount);
		dest.writeString(classification);
		// Written last, so it is read last. A null list reads back as null.
		dest.writeSerializable(activity);
	}

	/**
	 * Android requires a public static field named CREATOR and finds it by reflection when it
	 * rebuilds a SelectTask from a Bundle or Intent.
	 */
	public static final Creator<SelectTask> CREATOR = new Creator<SelectTask>() {
		@Override
		public SelectTask createFromParcel(Parcel in) {
			// Uses the implicit no-argument constructor and then assigns the private fields
			// directly, which works because this anonymous class is nested in SelectTask.
			SelectTask task = new SelectTask();
			task.taskId = in.readString();
			task.subTaskId = in.readString();
			task.taskName = in.readString();
			task.reward = in.readString();
			task.maxreward = in.readString();
			task.sub_reward = in.readString();
			task.executeNum = in.readString();
			task.prewiew = in.readString();
			task.addressStatus = in.readString();
			task.addressSetting = in.readString();
			task.rangeV2 = in.readString();
			task.responseflag = in.readString();
			task.owner_id = in.readString();
			task.mark = in.readString();
			task.count = in.readString();
			task.cycle = in.readString();
			task.bphone = in.readString();
			task.bcredit = in.readString();
			task.DIY = in.readString();
			task.iconType = in.readString();
			task.imageurl = in.readString();
			task.interest = in.readString();
			task.pcount = in.readString();
			task.classification = in.readString();
			// This cast is unchecked: the element type of the deserialized list is not verified at
			// runtime.
			task.activity = (ArrayList<PPZActivity>) in.readSerializable();
			return task;
		}

		@Override
		public SelectTask[] newArray(int size) {
			return new SelectTask[size];
		}
	};
}
