package com.selvario.qcct.android.oldproject.bean;

import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.LoginResponseBean;

/**
 * 旧版登录接口的返回: {success, message, data:{username, nickName, token}}
 */
public class LoginBean extends BaseResponse<LoginResponseBean> {

}
