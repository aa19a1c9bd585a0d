package com.selvalia.taskmobile.entity;

/**
 * 不带 retStatus 外壳的简单返回 {"retCode","errMsg"}，字段同 RetStatus。
 */
public class MessageBean extends RetStatus {

}
