/*
 * Holds one notification, which can be parcelled to the detail page and stored as a table row. The
 * six string fields are written to the parcel and read back in the same order by CREATOR. Any
 * field added must be placed at the same position in both methods, or every later field restores
 * shifted values. The setters let push-built notifications fill the id, uid, type, content and
 * time before saving.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条消息；作为 Parcelable 传给消息详情页，也存入 FinalDb。
 * id 是服务器/推送给的字符串，作为表的主键（保存前已设置）。
 */
public class NotificationInfo implements Parcelable {
	private String id;
	private String uid;
	private String mid;	//消息来源：JPUSH、shensu、ZDSH、ShenPiLiuYan、bohuiReason 或任务ID
	private String type;	//web / activity
	private String content;	//正文，web 类型时为网址
	private String sendTime;	//yyyy-MM-dd HH:mm:ss
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getMid() {
		return mid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the contract that createFromParcel reads back: id, uid, mid, type,
	 * content, sendTime.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(mid);
		dest.writeString(type);
		dest.writeString(content);
		dest.writeString(sendTime);
	}

	public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
		@Override
		public NotificationInfo createFromParcel(Parcel in) {
			// The creator is nested in the class, so it can assign the private fields directly
			// through the implicit constructor.
			NotificationInfo info = new NotificationInfo();
			info.id = in.readString();
			info.uid = in.readString();
			info.mid = in.readString();
			info.type = in.readString();
			info.content = in.readString();
			info.sendTime = in.readString();
			return info;
		}

		@Override
		public NotificationInfo[] newArray(int size) {
			return new NotificationInfo[size];
		}
	};
}
