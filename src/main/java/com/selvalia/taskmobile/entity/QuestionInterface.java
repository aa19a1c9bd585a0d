package com.selvalia.taskmobile.entity;

import android.view.View;

/**
 * 一道题的页面。getView 返回的 View 以 Integer 标签标明题型（见 QuestionFactory）。
 */
public interface QuestionInterface {
	View getView();
}
