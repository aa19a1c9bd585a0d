/*
 * Payload holding one exchange time as an unparsed string, used as the data part of
 * ExchangeRetData; it is declared Parcelable and describeContents returns 0.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExchangeData implements Parcelable {
	private String exchangeTime;

	public String getExchangeTime() {
		return exchangeTime;
	}

	public void setExchangeTime(String exchangeTime) {
		this.exchangeTime = exchangeTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
