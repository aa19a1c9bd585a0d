/*
 * Wraps the list of CompleteTask entries for a completed-task result; the list is null until set,
 * and the setter keeps the caller's list itself, so later changes to it show here.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CompleteTaskData  implements Parcelable {
	private ArrayList<CompleteTask> completeTaskArrayList; 

	public ArrayList<CompleteTask> getCompleteTaskArrayList() {
		return completeTaskArrayList;
	}

	public void setCompleteTaskArrayList(ArrayList<CompleteTask> completeTaskArrayList) {
		this.completeTaskArrayList = completeTaskArrayList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
