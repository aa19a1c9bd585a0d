/*
 * Reuses the whole picker with Constant.max as the limit. Instead of image_count, it copies back
 * each of the two question-id extras that is present in the launching intent, so the caller can
 * tie the result to its question.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Intent;

/**
 * 品类题、分页题的相册选图：同 BucketListActivity，最多 Constant.max 张；
 * 收到的题目 id（分页题 id_QuesPinLei，请求码 25；品类题 quesPinleiId，请求码 21）用同一个键带回。
 */
public class BucketListActivity_pinlei extends BucketListActivity {

	@Override
	protected int maxCount() {
		return Constant.max;
	}

	@Override
	protected void putResult(Intent data) {
		for (String key : new String[] { "id_QuesPinLei", "quesPinleiId" }) {
			if (getIntent().hasExtra(key)) {
				data.putExtra(key, getIntent().getStringExtra(key));
			}
		}
	}
}
