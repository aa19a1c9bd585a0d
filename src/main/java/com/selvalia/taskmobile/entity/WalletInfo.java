/*
 * Carries wallet figures and account details as plain Strings through getters and setters. Nothing
 * here parses, computes or checks a value, so a caller that needs a number must convert the string
 * itself. Each field stays null until its setter runs.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletInfo implements Parcelable {
	private String daishenhe;//string 待审核
	private String yiduihuan;//string 已兑换
	private String keduihuan;//string 可兑换
	private String zfbcounter;//string 支付宝账号
	private String zfbname;//string 支付宝名字
	private String zhifuzhong;//string 支付中
	/**
	 * Fields are declared in several places between the accessors; position has no effect, and
	 * each is an ordinary instance field like the block at the top.
	 */
	private String recommendfreezemoney;
	
	public String getRecommendfreezemoney() {
		return recommendfreezemoney;
	}
	public void setRecommendfreezemoney(String recommendfreezemoney) {
		this.recommendfreezemoney = recommendfreezemoney;
	}
	public String getRecommendstatus() {
		return recommendstatus;
	}
	public void setRecommendstatus(String recommendstatus) {
		this.recommendstatus = recommendstatus;
	}
	public String getHuodongjine() {
		return huodongjine;
	}
	public void setHuodongjine(String huodongjine) {
		this.huodongjine = huodongjine;
	}
	private String recommendstatus;
	private String huodongjine;
	public String getKeduihuan() {
		return keduihuan;
	}
	public void setKeduihuan(String keduihuan) {
		this.keduihuan = keduihuan;
	}
	public String getDabai() {
		return dabai;
	}
	public void setDabai(String dabai) {
		this.dabai = dabai;
	}
	private String dabai;//string 大摆
	public String getZhifuzhong() {
		return zhifuzhong;
	}
	public void setZhifuzhong(String zhifuzhong) {
		this.zhifuzhong = zhifuzhong;
	}
	public String getZfbcounter() {
		return zfbcounter;
	}
	public void setZfbcounter(String zfbcounter) {
		this.zfbcounter = zfbcounter;
	}
	public String getTuijianjine() {
		return tuijianjine;
	}
	public void setTuijianjine(String tuijianjine) {
		this.tuijianjine = tuijianjine;
	}
	public String getZfbname() {
		return zfbname;
	}
	public void setZfbname(String zfbname) {
		this.zfbname = zfbname;
	}
	private String tuijianjine;
	public String getDaishenhe() {
		return daishenhe;
	}
	public void setDaishenhe(String daishenhe) {
		this.daishenhe = daishenhe;
	}
	public String getYiduihuan() {
		return yiduihuan;
	}
	public void setYiduihuan(String yiduihuan) {
		this.yiduihuan = yiduihuan;
	}
	@Override
	public int describeContents() {
		// 0 declares that the parceled content holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
