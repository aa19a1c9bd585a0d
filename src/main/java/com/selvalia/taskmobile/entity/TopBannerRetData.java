/*
 * Pairs a RetStatus with a TopBannerData payload so that a status and the banner list travel
 * together as one Parcelable object; both fields are references set through setters and stay null
 * until then.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TopBannerRetData implements Parcelable
{

    private RetStatus retStatus;

    private TopBannerData retData;

    public RetStatus getRetStatus()
    {
        return retStatus;
    }

    public void setRetStatus(RetStatus retStatus)
    {
        this.retStatus = retStatus;
    }

    public TopBannerData getRetData()
    {
        return retData;
    }

    public void setRetData(TopBannerData retData)
    {
        this.retData = retData;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {

    }
}
