/*
 * Response envelope pairing a RetStatus with an ExchangeData payload; both stay null until set,
 * and the class has no logic beyond its getters and setters, with describeContents returning 0.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExchangeRetData implements Parcelable{
	private RetStatus retStatus;
	private ExchangeData retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(RetStatus retStatus) {
		this.retStatus = retStatus;
	}

	public ExchangeData getRetData() {
		return retData;
	}

	public void setRetData(ExchangeData retData) {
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
