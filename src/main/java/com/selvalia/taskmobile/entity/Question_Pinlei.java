package com.selvalia.taskmobile.entity;

/**
 * 品类题的小题（调用处只声明了变量）。
 */
public class Question_Pinlei {

}
