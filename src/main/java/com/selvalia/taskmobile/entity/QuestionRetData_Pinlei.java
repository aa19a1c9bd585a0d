package com.selvalia.taskmobile.entity;

/**
 * 品类题的返回（调用处只声明了变量）。
 */
public class QuestionRetData_Pinlei {

}
