/*
 * Holds one user's profile and account values, all as strings, behind a single shared instance.
 * getUniqueInstance creates it lazily on the first call, under the class lock; setUniqueInstance
 * replaces it outright without that lock, and a null passed there makes the next getter call build
 * a new empty one. The class is Serializable, but the static instance is not part of the
 * serialized form, so a deserialized copy becomes the shared one only if passed to
 * setUniqueInstance.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

public class UserInfo implements Serializable{
	/**
	 * Static, so every caller in the process shares it, and serialization skips it.
	 */
	private static UserInfo UniqueInstance = null;
	private String nickName;//String 昵称
	private String realName;//String 真实姓名
	private String zFBname;//String 支付宝账户
	private String myLocationDesc;
	private String uId;//String 用户编号
	private String year;
	private String schooling;
	private String bookcount;
	private String photo;
	private String email;
	private String sex;
	private String birthday;
	private String personalIncome;
	private String familyIncome;
	private String marrige;
	private String child;
	private String car; 
	private String GPS; 
	
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getBookcount() {
		return bookcount;
	}

	public void setBookcount(String bookcount) {
		this.bookcount = bookcount;
	}

	/**
	 * Private so that other classes cannot call new and must go through getUniqueInstance;
	 * deserialization still creates objects without it.
	 */
	private UserInfo(){}
	
	/** 单例访问接口*/
	public static synchronized UserInfo getUniqueInstance(){
		// The synchronized modifier makes the null check and the creation one step, so concurrent
		// first calls get the same object.
		if(UniqueInstance == null){
			UniqueInstance = new UserInfo();
		}
		return UniqueInstance;
	}

	private String recommendCode;

	public String getRecommendCode() {
		return recommendCode;
	}

	public void setRecommendCode(String recommendCode) {
		this.recommendCode = recommendCode;
	}

	private String recommendedCode;

	public String getRecommendedCode() {
		return recommendedCode;
	}

	public void setRecommendedCode(String recommendedCode) {
		this.recommendedCode = recommendedCode;
	}

	public String getPhoto() {
		return photo;
	}

	public String getMyLocationDesc() {
		return myLocationDesc;
	}

	public void setMyLocationDesc(String myLocationDesc) {
		this.myLocationDesc = myLocationDesc;
	}

	public static void setUniqueInstance(UserInfo uniqueInstance) {
		UniqueInstance = uniqueInstance;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getGPS() {
		return GPS;
	}

	/**
	 * The parameter is named gPS, so the assignment reaches the field GPS without this.
	 */
	public void setGPS(String gPS) {
		GPS = gPS;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getzFBname() {
		return zFBname;
	}

	public void setzFBname(String zFBname) {
		this.zFBname = zFBname;
	}

	public String getMyTotleGold() {
		return myTotleGold;
	}

	public void setMyTotleGold(String myTotleGold) {
		this.myTotleGold = myTotleGold;
	}

	public String getMyFreezeGold() {
		return myFreezeGold;
	}

	public void setMyFreezeGold(String myFreezeGold) {
		this.myFreezeGold = myFreezeGold;
	}

	public String getMyMoney() {
		return myMoney;
	}

	public void setMyMoney(String myMoney) {
		this.myMoney = myMoney;
	}

	public String getMyCredit() {
		return myCredit;
	}

	public void setMyCredit(String myCredit) {
		this.myCredit = myCredit;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Declared after their accessors; field position has no effect in Java, so these behave like
	 * the fields at the top.
	 */
	private String myTotleGold;//String 金币
	private String myFreezeGold;//String 冻结金币
	private String myMoney;//String 现金
	private String myCredit;//String 信用
	private String phone;//String 电话

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPersonalIncome() {
		return personalIncome;
	}

	public void setPersonalIncome(String personalIncome) {
		this.personalIncome = personalIncome;
	}

	public String getFamilyIncome() {
		return familyIncome;
	}

	public void setFamilyIncome(String familyIncome) {
		this.familyIncome = familyIncome;
	}

	public String getSchooling() {
		return schooling;
	}

	public void setSchooling(String schooling) {
		this.schooling = schooling;
	}

	public String getMarrige() {
		return marrige;
	}

	public void setMarrige(String marrige) {
		this.marrige = marrige;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}
	
}
