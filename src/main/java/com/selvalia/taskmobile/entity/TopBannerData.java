/*
 * Wraps a list of TopBanner items in a Parcelable container; the getter and setter hand the same
 * list reference in and out.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TopBannerData implements Parcelable
{

    private ArrayList<TopBanner> mytopbanner;

    public ArrayList<TopBanner> getMytopbanner()
    {
        return mytopbanner;
    }

    public void setMytopbanner(ArrayList<TopBanner> mytopbanner)
    {
        this.mytopbanner = mytopbanner;
    }

    @Override
    public int describeContents()
    {
        // 0 declares that the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {

    }
}
