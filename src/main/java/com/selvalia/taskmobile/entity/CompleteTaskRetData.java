/*
 * Response envelope pairing a RetStatus with a CompleteTaskData payload, both null until set; like
 * its payload it is declared Parcelable and its describeContents returns 0.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CompleteTaskRetData implements Parcelable{
	private RetStatus retStatus;
	private CompleteTaskData retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public CompleteTaskData getRetData() {
		return retData;
	}

	public void setRetData(CompleteTaskData retData) {
		this.retData = retData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
