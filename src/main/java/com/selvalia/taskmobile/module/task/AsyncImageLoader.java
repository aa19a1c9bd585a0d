package com.selvalia.taskmobile.module.task;

/**
 * 图片异步加载器：仅由 Constant.loader 创建，未被使用
 */
public class AsyncImageLoader {
}
