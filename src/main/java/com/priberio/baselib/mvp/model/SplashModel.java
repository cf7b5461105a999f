package com.priberio.baselib.mvp.model;

import com.priberio.baselib.mvp.basic.model.BaseModel;

/**
 * 闪屏页数据模型
 */
public class SplashModel extends BaseModel {
}
