package com.welnorex.bangwa.model;

import java.io.Serializable;

/**
 * 账户详情
 */
public class UserModel implements Serializable {

    /**
     * Boxed Integer and Float fields may be null; unboxing one to a primitive throws
     * NullPointerException.
     */
    public Integer uid;//用户ID
    public String openid;//小程序OPENID
    public String captcha; //获取验证码
    public String storeName;   //店铺名
    public String userid;  //用户名
    public String cell;  //手机号
    /**
     * cell and cellphone are independent fields; nothing here keeps them in step. The same holds
     * for located and location, and for baiduUid and baidu_uid.
     */
    public String cellphone; //手机号
    public String qq;   //QQ号
    public String contactor;  // 联系人
    public Integer provinceId; //省份ID
    public Integer cityId;  //城市ID
    private String provinceName;  //省份名称
    private String cityName;   //城市名称
    public String phone;  //电话
    public String address; //联系地址
    /**
     * Float keeps about 7 significant digits: near 116 degrees the step is 2^-17, about 7.6e-6
     * degrees or 0.85 m.
     */
    public Float lng;  //商家当前Lng
    public Float lat; //商家当前Lat
    public String website;  //官方网站
    public String memberContactor; //联系人
    public String bankcard; //银行卡号
    public String enterpriseName;  //公司名称
    public String minfo;
    public String located; //位置信息
    public String location; //位置信息
    public String isDistributor; //判断是否是分销商
    public String introduction;   //介绍
    public Integer authenticate; //是否验证
    public Integer searchRemindNumber; //重新搜索次数
    public Integer inquiryRemindNumber; //重新询价次数
    public Integer entity;
    public String memberLevel; // 会员等级
    public String memberLogo; // 会员等级图片
    public String baiduUid; //百度推送使用

    public String mainBusiness; //主营业务
    public String mainProduct; //主营产品

    public String logo;
    public String sex;
    public String email;
    public String telephone;
    public String baidu_uid;
    public String cert1;

    public String cert2;
    public String cert3;
    public String identification;//身份证
    public String fax; //传真
    /**
     * ordernum and ordernum2 share the OrdernumModels type but each holds its own counts.
     */
    public OrdernumModels ordernum; //买方
    public OrdernumModels ordernum2; //卖方
    public Integer type ; // 用户类型: 1.终端客户2.商家
    /**
     * Non-static inner class: each instance keeps a reference to its enclosing UserModel.
     */
    public class  OrdernumModels  implements Serializable {
        public int nopay; // 待付款
        public int waitdelivery; // 待发货
        public int waitgoods; // 待收货

        public int all;

        public int waitevaluation;
        public int returngoods;
    }

}
