/*
 * Plain record of an int uid, an int userType and four String fields.
 */
package com.welnorex.bangwa.model;

public class MyCashInfoModel {

    public int uid;
    /*0普通用户,1-经营机构2-生产企业*/
    public int userType;
    public String cardholder;
    public String bankcard;
    public String alipay;
    public String alipaybindname;
}
