/*
 * Types the older login reply as a BaseResponse whose data is a DataBean. DataBean adds email and
 * phone to the fields LoginResponseBean already holds.
 */
package com.selvario.qcct.android.oldproject.bean;

import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.LoginResponseBean;

/**
 * 旧版登录接口的返回: {success, message, data:{username, nickName, token, orgName, email, phone}}
 */
public class LoginBean extends BaseResponse<LoginBean.DataBean> {

    public static class DataBean extends LoginResponseBean {
        String email;
        String phone;

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }
    }
}
