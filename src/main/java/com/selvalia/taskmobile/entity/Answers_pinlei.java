/*
 * Row type stored through the afinal SQLite layer in the table named by @Table: one answer to one
 * question of a subtask, with the answer text, an optional image with its location and time, the
 * extra text field for choice questions, and fields tying it to other items. Every field has only
 * a plain getter and setter with no checks, and the two int fields, id and position, read 0 until
 * assigned.
 */
package com.selvalia.taskmobile.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The table name is given as a fixed string, so renaming the class keeps rows in the same table.
 */
@Table(name = "Answers_pinlei")
public class Answers_pinlei {
	private String subtaskid;
	private String questionNum;  //排雷排第几题
	public String getSubtaskid() {
		return subtaskid;
	}
	public void setSubtaskid(String subtaskid) {
		this.subtaskid = subtaskid;
	}
	public String getQuestionNum() {
		return questionNum;
	}
	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}
	private String imgGps;    	//图片的指纹位置信息
	public String getImgGps() {
		return imgGps;
	}
	public void setImgGps(String imgGps) {
		this.imgGps = imgGps;
	}
	public String getImgTime() {
		return imgTime;
	}
	public void setImgTime(String imgTime) {
		this.imgTime = imgTime;
	}
	private String imgTime;    	//图片的上传时间
	/**
	 * Kept as a String like the other flags here; nothing in this class checks or converts it.
	 */
	private String mustAnswer;
	public String getMustAnswer() {
		return mustAnswer;
	}
	public void setMustAnswer(String mustAnswer) {
		this.mustAnswer = mustAnswer;
	}
	private String pinleixiangId;  //大类信息的排雷项ID
	public String getPinleixiangId() {
		return pinleixiangId;
	}
	public void setPinleixiangId(String pinleixiangId) {
		this.pinleixiangId = pinleixiangId;
	}
	private int position;   		//自增ID
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	private String pinleiId;    //自定义ID，通过毫秒区分
	public String getPinleiId() {
		return pinleiId;
	}
	public void setPinleiId(String pinleiId) {
		this.pinleiId = pinleiId;
	}
	private String idGlo;       //对应的父ID
	public String getIdGlo() {
		return idGlo;
	}
	public void setIdGlo(String idGlo) {
		this.idGlo = idGlo;
	}
	private int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	private String answer;
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	private String image;
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	private String otherAnswer;       //针对多选类型：多传过去的其他有文本框的值
	public String getOtherAnswer() {
		return otherAnswer;
	}
	public void setOtherAnswer(String otherAnswer) {
		this.otherAnswer = otherAnswer;
	}
	private String qid;
	private String type;
	public String getQid() {
		return qid;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
