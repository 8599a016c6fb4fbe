/*
 * Serializable holder of four strings behind plain getters and setters that store and return
 * values unchanged, with no validation, so null or empty values pass straight through. No
 * constructor is declared, so all four fields start null.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class UserInfoModel implements Serializable {

    private String openid;
    private String wxname;
    private String wxsex;
    private String wxheadimgurl;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getWxname() {
        return wxname;
    }

    public void setWxname(String wxname) {
        this.wxname = wxname;
    }

    public String getWxsex() {
        return wxsex;
    }

    public void setWxsex(String wxsex) {
        this.wxsex = wxsex;
    }

    public String getWxheadimgurl() {
        return wxheadimgurl;
    }

    public void setWxheadimgurl(String wxheadimgurl) {
        this.wxheadimgurl = wxheadimgurl;
    }

}
