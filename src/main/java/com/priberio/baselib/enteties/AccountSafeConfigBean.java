/*
 * Holds account-security settings: password strength and character-class rules, a minimum length,
 * an error-count limit, and login and captcha switches. It exposes only getters and never assigns
 * fields beyond their initial values.
 */
package com.priberio.baselib.enteties;

public class AccountSafeConfigBean {
    /**
     * Only the two enable flags start as false; the other Boolean and Integer fields start null,
     * so unboxing their getters without a null check can throw.
     */
    private Boolean passwdLevelEnable = false;
    private Boolean passwdRuleEnable = false;
    private Integer passwdLevel;
    private boolean containNum;
    private boolean containCapitalLetter;

    public Integer getLimitErrorNum() {
        return limitErrorNum;
    }

    private Integer limitErrorNum;
    private boolean containSmallLetter;
    private boolean containOtherChar;
    private int passwdMinLength;
    private Boolean loginDisabledUser;
    private Boolean turnOnCaptcha;

    public Boolean getLoginDisabledUser() {
        return loginDisabledUser;
    }

    public Integer getPasswdLevel() {
        return passwdLevel;
    }

    public Boolean getPasswdLevelEnable() {
        return passwdLevelEnable;
    }

    public int getPasswdMinLength() {
        return passwdMinLength;
    }

    public Boolean getPasswdRuleEnable() {
        return passwdRuleEnable;
    }

    public Boolean getTurnOnCaptcha() {
        return turnOnCaptcha;
    }

    public boolean isContainCapitalLetter() {
        return containCapitalLetter;
    }

    public boolean isContainNum() {
        return containNum;
    }

    public boolean isContainOtherChar() {
        return containOtherChar;
    }

    public boolean isContainSmallLetter() {
        return containSmallLetter;
    }
}
