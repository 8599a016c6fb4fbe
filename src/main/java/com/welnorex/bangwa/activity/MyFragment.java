/*
 * Builds and refreshes an account page whose menu rows, labels and five order-count badges change
 * with the logged-in user's numeric type and three local role flags (isMember, isBusiness,
 * isDistribution). intn looks up every view, wires taps to onClick and relabels the rows for the
 * current type and flags. checkLogin, LoadNameandImage and the load*Num methods send asynchronous
 * requests. Their callbacks save the returned user record through UserInfoUtils and fill the
 * header name, avatar and badges. onClick sends each row to a screen or, for some rows, flips the
 * role flags and reruns checkLogin and intn so the same rows take another role's meaning.
 * onActivityResult reloads data when edit and login screens return, keyed by the request codes
 * passed to startActivityForResult.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ApplyToBeDistributorApi;
import com.welnorex.bangwa.api.ApplyforDistributorApi;
import com.welnorex.bangwa.api.AuthenticateApi;
import com.welnorex.bangwa.api.OrdernumApi;
import com.welnorex.bangwa.api.UserInfoApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.AuthenticateModel;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.ImageUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;
import com.welnorex.bangwa.widget.RoundAngleImageView;

import java.lang.reflect.Type;

/**
 * The fragment registers itself as the listener for every tappable row in intn, so all taps arrive
 * at the single onClick switch keyed by view id.
 */
public class MyFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout. Every findViewById in intn searches it, so intn must not run
     * before onCreateView has assigned it.
     */
    private View v;

    private LinearLayout my_wallet;
    private LinearLayout my_orders;
    private LinearLayout my_stores;
    private LinearLayout my_commodity;

    private LinearLayout my_address;
    private LinearLayout my_site;
    private LinearLayout my_voice;
    private LinearLayout my_code;
    private LinearLayout my_apply;
    private LinearLayout my_four;
    private LinearLayout my_apply08;
    private LinearLayout my_apply09;
    private LinearLayout my_red;
    private LinearLayout ll_shouhou;
    private LinearLayout ll_daipingjia;
    private LinearLayout ll_daishouhuo;
    private LinearLayout ll_daifahuo;
    private LinearLayout ll_daifukuan;
    private LinearLayout ll_order_list;
    private LinearLayout my_account;

    /**
     * The badges come in pairs: a count view and its _bg view. The badge methods and intn's
     * logged-out branch always show exactly one of each pair and hide the other.
     */
    private TextView tv_daifukuan;
    private TextView tv_daifukuan_bg;
    private TextView tv_daifahuo;
    private TextView tv_daifahuo_bg;
    private TextView tv_daishouhuo;
    private TextView tv_daishouhuo_bg;
    private TextView tv_daipingjia;
    private TextView tv_daipingjia_bg;
    private TextView tv_shouhou;
    private TextView tv_shouhou_bg;
    private TextView tv_login;
    private TextView text_title_style;

    private RoundAngleImageView my_head;
    private TextView tv_username;
    private ImageView my_image1;
    private ImageView my_image2;
    private ImageView my_image3;
    private ImageView my_image4;
    private ImageView my_image5;
    private ImageView my_image6;
    private ImageView my_image7;

    private TextView my_text1;
    private TextView my_text2;
    private TextView my_text3;
    private TextView my_text4;
    private TextView my_text5;
    private TextView my_text6;
    private TextView my_text7;

    private TextView my_number1;
    private TextView my_number2;
    private TextView my_number3;
    private TextView my_number4;
    private TextView my_number5;
    private TextView my_number6;
    private TextView my_number7;

    private ImageView iv_bg_top;
    /**
     * The latest record from the server. Each request first resets it to an empty UserModel, and a
     * successful callback replaces it with the parsed result. The badge methods read ordernum or
     * ordernum2 from whatever it holds at that moment.
     */
    private UserModel userModel;
    private UserInfoApi userInfoApi;

    /**
     * The cached logged-in user that every type check in intn and onClick reads. checkLogin loads
     * it from UserInfoUtils, intn from BaseApplication's login user, and loadNum's callback
     * overwrites it, so the checks see whichever assignment ran last.
     */
    private UserModel userInfo;
    private UserInfoApi userInfoApi2;
    /**
     * A new ApiClient is built for each request and stored here; the fields hold only the most
     * recent client of each slot.
     */
    private ApiClient client;
    private ApiClient client2;
    private ApiClient client3;


    private ApplyforDistributorApi applyforDistributorApi;
    private OrdernumApi ordernumApi;
    /**
     * Boxed flag filled by checkLogin from UserInfoUtils.isLogin; the other methods call isLogin
     * directly instead of reading it.
     */
    private Boolean isLogin;//是否登录
    /**
     * All three role flags start false. The first onResume takes its last branch and sets isMember
     * true, so member is the default role until a tap switches it.
     */
    private boolean isMember;//是否会员
    private boolean isBusiness;//是否加盟商
    private boolean isDistribution;//是否分销商
    private AuthenticateApi authenticateApi;
    private AuthenticateModel authenticateModel;
    private TextView tv_edit_page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // intn must run before checkLogin. checkLogin's logged-out path calls
        // tv_edit_page.setVisibility, and its callbacks write tv_username and my_head, all fields
        // that intn assigns.
        v = inflater.inflate(R.layout.my_activity, null);
        intn();
        checkLogin();
        return v;
    }


    /**
     * On first display this runs right after onCreateView, so checkLogin and intn run a second
     * time and their requests are sent again.
     */
    @Override
    public void onResume() {
        // This visibility is only a first pass; intn, called below, sets tv_edit_page again for
        // each user type.
        if (UserInfoUtils.isLogin()) {
            tv_edit_page.setVisibility(View.VISIBLE);
        } else {
            tv_edit_page.setVisibility(View.GONE);
        }

        // Keeps the current role and rebuilds the page for it. isBusiness wins over
        // isDistribution. When neither is set, isMember is forced true. Example: on first resume
        // all flags are false, so the last branch gives isMember true and isBusiness false.
        if (isBusiness) {
            isBusiness = true;
            isMember = false;
            checkLogin();
            intn();
        } else if (isDistribution) {

            // This branch leaves isMember unchanged, so a flag value set earlier by a tap is kept
            // alongside isDistribution.
            isBusiness = false;
            isDistribution = true;
            checkLogin();
            intn();
        } else {

            isBusiness = false;
            isMember = true;
            checkLogin();
            intn();
        }

        super.onResume();
    }


    /**
     * Does nothing but hide the edit button when logged out. Otherwise it sends one request for
     * the header, picked by role, and then a second OrdernumApi request for the badges, picked by
     * type.
     */
    private void checkLogin() {
        isLogin = UserInfoUtils.isLogin();
        // Returning here sends no request, so the badges keep whatever intn's logged-out branch
        // set.
        if (!isLogin) {
            tv_edit_page.setVisibility(View.GONE);
            return;
        }

        // Snapshot of the stored user. Each callback below copies minfo and isDistributor from
        // this snapshot into the fresh record before saving it.
        userInfo = UserInfoUtils.getUserInfo();
        // Member role, meaning neither business nor distribution, asks UserInfoApi for profile
        // data. Business and distribution roles use OrdernumApi in the else branch.
        if (!isBusiness && !isDistribution) {

            client = new ApiClient(getActivity());
            userModel = new UserModel();
            userInfoApi2 = new UserInfoApi();
            userInfoApi2.setUid(UserInfoUtils.getUserInfo().uid);
            // A type-32 account in this role asks for type 64 data. Example: stored type 32 sends
            // 64, stored type 64 sends 64, and any other type passes through unchanged.
            if (userInfo.type.intValue() == 32) {
                userInfoApi2.setType(64);
            } else {
                userInfoApi2.setType(userInfo.type);
            }
            userInfoApi2.setAct("edit");

            client.api(userInfoApi2, new ApiListener() {
                @Override
                public void onError(String error) {
                    LogUtil.Log("error=" + error);
                }

                @Override
                public void onException(Exception e) {
                    LogUtil.Log("Exception=" + e);
                    super.onException(e);
                }

                @Override
                public void onComplete(String jsonStr) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseModel<UserModel>>() {
                    }.getType();
                    BaseModel<UserModel> base = gson.fromJson(jsonStr, type);
                    // Nothing is updated unless the reply parses with success set and a non-null
                    // result. The reply's minfo and isDistributor are then replaced with the
                    // cached ones, so those two fields survive the refresh.
                    if (base.success && base.result != null) {
                        userModel = base.result;
                        userModel.minfo = userInfo.minfo;
                        userModel.isDistributor = userInfo.isDistributor;
                        UserInfoUtils.setUserInfo(userModel);

                        // The flags are read when the reply arrives, not when the request was
                        // sent, so a role switch in between decides whether the header is written.
                        if (isDistribution || isMember) {
                            if (StringUtils.isNotEmpty(userModel.logo))
                                ImageUtils.loadImage(getActivity(), userModel.logo, my_head);
                            tv_username.setText(userModel.contactor);
                        }
                    }
                }

            }, true);

        } else {
            // Business and distribution roles take the header from the OrdernumApi reply and show
            // storeName rather than contactor.
            userModel = new UserModel();
            client3 = new ApiClient(getActivity());
            ordernumApi = new OrdernumApi();
            ordernumApi.setUid(UserInfoUtils.getUserInfo().uid);
            ordernumApi.setType(UserInfoUtils.getUserInfo().type);
            client3.api(ordernumApi, new ApiListener() {
                @Override
                public void onComplete(String jsonStr) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseModel<UserModel>>() {
                    }.getType();
                    BaseModel<UserModel> base = gson.fromJson(jsonStr, type);
                    if (base.success && base.result != null) {
                        userModel = base.result;
                        userModel.minfo = userInfo.minfo;
                        userModel.isDistributor = userInfo.isDistributor;
                        UserInfoUtils.setUserInfo(userModel);

                        // As above, the flags are checked at reply time. If the role has since
                        // become member only, the saved record is updated but the header is left
                        // alone.
                        if (isDistribution || isBusiness) {
                            if (StringUtils.isNotEmpty(userModel.logo))
                                ImageUtils.loadImage(getActivity(), userModel.logo, my_head);
                            tv_username.setText(userModel.storeName);
                        }

                    }
                }

            }, true);
        }


        // The badge request goes out in every logged-in case, separate from the header request.
        // Type 32 goes through loadBusinessNum so the role can pick which count set to show; all
        // other types use loadNum.
        if (userInfo.type.intValue() == 32) {
            loadBusinessNum();
        } else {
            loadNum();
        }

    }

    //加载   代付款   代收货  代评价  订单数量
    public void loadNum() {
        // Asks OrdernumApi for the stored uid and type. On success the reply is saved, becomes
        // userInfo and fills the badges through initNum. On failure no badge changes.
        userModel = new UserModel();
        client3 = new ApiClient(getActivity());
        ordernumApi = new OrdernumApi();
        ordernumApi.setUid(UserInfoUtils.getUserInfo().uid);
        ordernumApi.setType(UserInfoUtils.getUserInfo().type);

        client3.api(ordernumApi, new ApiListener() {
            @Override
            public void onComplete(String jsonStr) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<UserModel>>() {
                }.getType();
                BaseModel<UserModel> base = gson.fromJson(jsonStr, type);
                if (base.success && base.result != null) {
                    userModel = base.result;
                    userModel.minfo = userInfo.minfo;
                    userModel.isDistributor = userInfo.isDistributor;
                    // This callback also replaces userInfo. minfo and isDistributor are kept from
                    // the cached record before saving.
                    userInfo = base.result;
                    UserInfoUtils.setUserInfo(userModel);

                    // initNum reads userModel.ordernum, which was just assigned from this reply.
                    initNum();
                }
            }

        }, true);
    }

    /**
     * Same request as loadNum, but the reply does not replace userInfo, and the role picks the
     * counters. Example: a type-32 user in member role has isBusiness false, so initMemberNum
     * shows ordernum instead of ordernum2.
     */
    public void loadBusinessNum() {
        userModel = new UserModel();
        client3 = new ApiClient(getActivity());
        ordernumApi = new OrdernumApi();
        ordernumApi.setUid(UserInfoUtils.getUserInfo().uid);
        ordernumApi.setType(UserInfoUtils.getUserInfo().type);

        client3.api(ordernumApi, new ApiListener() {
            @Override
            public void onComplete(String jsonStr) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<UserModel>>() {
                }.getType();
                BaseModel<UserModel> base = gson.fromJson(jsonStr, type);
                if (base.success && base.result != null) {
                    userModel = base.result;
                    userModel.minfo = userInfo.minfo;
                    userModel.isDistributor = userInfo.isDistributor;
                    UserInfoUtils.setUserInfo(userModel);
                    // isBusiness is read at reply time, so a role switch that lands before the
                    // reply changes which count set is shown.
                    if (isBusiness) {
                        initBusinessNum();
                    } else {
                        initMemberNum();
                    }
                }
            }

        }, true);
    }

    /**
     * Fills the five badges from userModel.ordernum. A count shows only when it is nonzero.
     * Example: nopay 3 shows "3" in tv_daifukuan and hides tv_daifukuan_bg; nopay 0 hides the
     * count and shows the _bg view.
     */
    protected void initMemberNum() {
        if (!StringUtils.isEmpty(userModel.ordernum.nopay + "") && userModel.ordernum.nopay != 0) {//待付款
            tv_daifukuan_bg.setVisibility(View.GONE);
            tv_daifukuan.setVisibility(View.VISIBLE);
            tv_daifukuan.setText(userModel.ordernum.nopay + "");
        } else {
            tv_daifukuan_bg.setVisibility(View.VISIBLE);
            tv_daifukuan.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(userModel.ordernum.waitdelivery + "") && userModel.ordernum.waitdelivery != 0) {//待发货
            tv_daifahuo_bg.setVisibility(View.GONE);
            tv_daifahuo.setVisibility(View.VISIBLE);
            tv_daifahuo.setText(userModel.ordernum.waitdelivery + "");
        } else {
            tv_daifahuo_bg.setVisibility(View.VISIBLE);
            tv_daifahuo.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(userModel.ordernum.waitgoods + "") && userModel.ordernum.waitgoods != 0) {//待收货
            tv_daishouhuo.setVisibility(View.VISIBLE);
            tv_daishouhuo_bg.setVisibility(View.GONE);
            tv_daishouhuo.setText(userModel.ordernum.waitgoods + "");
        } else {
            tv_daishouhuo.setVisibility(View.GONE);
            tv_daishouhuo_bg.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(userModel.ordernum.waitevaluation + "") && userModel.ordernum.waitevaluation != 0) {//待评价
            tv_daipingjia.setVisibility(View.VISIBLE);
            tv_daipingjia_bg.setVisibility(View.GONE);
            tv_daipingjia.setText(userModel.ordernum.waitevaluation + "");
        } else {
            tv_daipingjia_bg.setVisibility(View.VISIBLE);
            tv_daipingjia.setVisibility(View.GONE);
        }


        if (!StringUtils.isEmpty(userModel.ordernum.returngoods + "") && userModel.ordernum.returngoods != 0) {//售后
            tv_shouhou.setVisibility(View.VISIBLE);
            tv_shouhou_bg.setVisibility(View.GONE);
            tv_shouhou.setText(userModel.ordernum.returngoods + "");
        } else {
            tv_shouhou_bg.setVisibility(View.VISIBLE);
            tv_shouhou.setVisibility(View.GONE);
        }
    }

    /**
     * Same badge rule and same ordernum source as initMemberNum; this is the path loadNum's
     * callback takes.
     */
    protected void initNum() {
        if (!StringUtils.isEmpty(userModel.ordernum.nopay + "") && userModel.ordernum.nopay != 0) {//待付款
            tv_daifukuan_bg.setVisibility(View.GONE);
            tv_daifukuan.setVisibility(View.VISIBLE);
            tv_daifukuan.setText(userModel.ordernum.nopay + "");
        } else {
            tv_daifukuan_bg.setVisibility(View.VISIBLE);
            tv_daifukuan.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(userModel.ordernum.waitdelivery + "") && userModel.ordernum.waitdelivery != 0) {//待发货
            tv_daifahuo_bg.setVisibility(View.GONE);
            tv_daifahuo.setVisibility(View.VISIBLE);
            tv_daifahuo.setText(userModel.ordernum.waitdelivery + "");
        } else {
            tv_daifahuo_bg.setVisibility(View.VISIBLE);
            tv_daifahuo.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(userModel.ordernum.waitgoods + "") && userModel.ordernum.waitgoods != 0) {//待收货
            tv_daishouhuo.setVisibility(View.VISIBLE);
            tv_daishouhuo_bg.setVisibility(View.GONE);
            tv_daishouhuo.setText(userModel.ordernum.waitgoods + "");
        } else {
            tv_daishouhuo.setVisibility(View.GONE);
            tv_daishouhuo_bg.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(userModel.ordernum.waitevaluation + "") && userModel.ordernum.waitevaluation != 0) {//待评价
            tv_daipingjia.setVisibility(View.VISIBLE);
            tv_daipingjia_bg.setVisibility(View.GONE);
            tv_daipingjia.setText(userModel.ordernum.waitevaluation + "");
        } else {
            tv_daipingjia_bg.setVisibility(View.VISIBLE);
            tv_daipingjia.setVisibility(View.GONE);
        }


        if (!StringUtils.isEmpty(userModel.ordernum.returngoods + "") && userModel.ordernum.returngoods != 0) {//售后
            tv_shouhou.setVisibility(View.VISIBLE);
            tv_shouhou_bg.setVisibility(View.GONE);
            tv_shouhou.setText(userModel.ordernum.returngoods + "");
        } else {
            tv_shouhou_bg.setVisibility(View.VISIBLE);
            tv_shouhou.setVisibility(View.GONE);
        }
    }

    /**
     * Same badge rule as initMemberNum, but reads the ordernum2 counters. It runs from
     * loadBusinessNum for the business role, and from onActivityResult code 322, where it reuses
     * whatever userModel already holds.
     */
    protected void initBusinessNum() {
        if (!StringUtils.isEmpty(userModel.ordernum2.nopay + "") && userModel.ordernum2.nopay != 0) {//待付款
            tv_daifukuan_bg.setVisibility(View.GONE);
            tv_daifukuan.setVisibility(View.VISIBLE);
            tv_daifukuan.setText(userModel.ordernum2.nopay + "");
        } else {
            tv_daifukuan_bg.setVisibility(View.VISIBLE);
            tv_daifukuan.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(userModel.ordernum2.waitdelivery + "") && userModel.ordernum2.waitdelivery != 0) {//待发货
            tv_daifahuo_bg.setVisibility(View.GONE);
            tv_daifahuo.setVisibility(View.VISIBLE);
            tv_daifahuo.setText(userModel.ordernum2.waitdelivery + "");
        } else {
            tv_daifahuo_bg.setVisibility(View.VISIBLE);
            tv_daifahuo.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(userModel.ordernum2.waitgoods + "") && userModel.ordernum2.waitgoods != 0) {//待收货
            tv_daishouhuo.setVisibility(View.VISIBLE);
            tv_daishouhuo_bg.setVisibility(View.GONE);
            tv_daishouhuo.setText(userModel.ordernum2.waitgoods + "");
        } else {
            tv_daishouhuo.setVisibility(View.GONE);
            tv_daishouhuo_bg.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(userModel.ordernum2.waitevaluation + "") && userModel.ordernum2.waitevaluation != 0) {//待评价
            tv_daipingjia.setVisibility(View.VISIBLE);
            tv_daipingjia_bg.setVisibility(View.GONE);
            tv_daipingjia.setText(userModel.ordernum2.waitevaluation + "");
        } else {
            tv_daipingjia_bg.setVisibility(View.VISIBLE);
            tv_daipingjia.setVisibility(View.GONE);
        }


        if (!StringUtils.isEmpty(userModel.ordernum2.returngoods + "") && userModel.ordernum2.returngoods != 0) {//售后
            tv_shouhou.setVisibility(View.VISIBLE);
            tv_shouhou_bg.setVisibility(View.GONE);
            tv_shouhou.setText(userModel.ordernum2.returngoods + "");
        } else {
            tv_shouhou_bg.setVisibility(View.VISIBLE);
            tv_shouhou.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the whole page from the current login state, userInfo.type and role flags. It runs
     * again after every role switch, so each call looks up the views afresh, re-registers this
     * fragment as their listener, and resets labels and visibility before the type blocks apply.
     */
    private void intn() {

        // Found first because onResume and checkLogin change its visibility and rely on this field
        // being set.
        tv_edit_page = (TextView) v.findViewById(R.id.tv_edit_page);
        tv_edit_page.setOnClickListener(this);

        ll_order_list = (LinearLayout) v.findViewById(R.id.ll_order_list);
        tv_login = (TextView) v.findViewById(R.id.tv_login);

        ll_shouhou = (LinearLayout) v.findViewById(R.id.ll_shouhou);
        ll_shouhou.setOnClickListener(this);

        ll_daipingjia = (LinearLayout) v.findViewById(R.id.ll_daipingjia);
        ll_daipingjia.setOnClickListener(this);

        ll_daishouhuo = (LinearLayout) v.findViewById(R.id.ll_daishouhuo);
        ll_daishouhuo.setOnClickListener(this);

        ll_daifahuo = (LinearLayout) v.findViewById(R.id.ll_daifahuo);
        ll_daifahuo.setOnClickListener(this);

        ll_daifukuan = (LinearLayout) v.findViewById(R.id.ll_daifukuan);
        ll_daifukuan.setOnClickListener(this);

        tv_daifukuan = (TextView) v.findViewById(R.id.tv_daifukuan);
        tv_daifukuan_bg = (TextView) v.findViewById(R.id.tv_daifukuan_bg);

        tv_daifahuo = (TextView) v.findViewById(R.id.tv_daifahuo);
        tv_daifahuo_bg = (TextView) v.findViewById(R.id.tv_daifahuo_bg);

        tv_daishouhuo = (TextView) v.findViewById(R.id.tv_daishouhuo);
        tv_daishouhuo_bg = (TextView) v.findViewById(R.id.tv_daishouhuo_bg);

        tv_daipingjia = (TextView) v.findViewById(R.id.tv_daipingjia);
        tv_daipingjia_bg = (TextView) v.findViewById(R.id.tv_daipingjia_bg);

        tv_shouhou = (TextView) v.findViewById(R.id.tv_shouhou);
        tv_shouhou_bg = (TextView) v.findViewById(R.id.tv_shouhou_bg);


        text_title_style = (TextView) v.findViewById(R.id.text_title_style);
        tv_username = (TextView) v.findViewById(R.id.tv_username);

        my_image1 = (ImageView) v.findViewById(R.id.my_image1);
        my_image2 = (ImageView) v.findViewById(R.id.my_image2);
        my_image3 = (ImageView) v.findViewById(R.id.my_image3);
        my_image4 = (ImageView) v.findViewById(R.id.my_image4);
        my_image5 = (ImageView) v.findViewById(R.id.my_image5);
        my_image6 = (ImageView) v.findViewById(R.id.my_image6);
        my_image7 = (ImageView) v.findViewById(R.id.my_image7);

        iv_bg_top = (ImageView) v.findViewById(R.id.iv_bg_top);

        my_text1 = (TextView) v.findViewById(R.id.my_text1);
        my_text2 = (TextView) v.findViewById(R.id.my_text2);
        my_text3 = (TextView) v.findViewById(R.id.my_text3);
        my_text4 = (TextView) v.findViewById(R.id.my_text4);
        my_text5 = (TextView) v.findViewById(R.id.my_text5);
        my_text6 = (TextView) v.findViewById(R.id.my_text6);
        my_text7 = (TextView) v.findViewById(R.id.my_text7);

        my_number1 = (TextView) v.findViewById(R.id.my_number1);
        my_number2 = (TextView) v.findViewById(R.id.my_number2);
        my_number3 = (TextView) v.findViewById(R.id.my_number3);
        my_number4 = (TextView) v.findViewById(R.id.my_number4);
        my_number5 = (TextView) v.findViewById(R.id.my_number5);
        my_number6 = (TextView) v.findViewById(R.id.my_number6);
        my_number7 = (TextView) v.findViewById(R.id.my_number7);

        my_four = (LinearLayout) v.findViewById(R.id.my_four);//没登录的时候  我的钱包  我的资金  我的积分   我的红包
        my_account = (LinearLayout) v.findViewById(R.id.my_account);
        my_account.setOnClickListener(this);
        my_wallet = (LinearLayout) v.findViewById(R.id.my_wallet);
        my_wallet.setOnClickListener(this);
        my_orders = (LinearLayout) v.findViewById(R.id.my_orders);
        my_orders.setOnClickListener(this);
        my_stores = (LinearLayout) v.findViewById(R.id.my_stores);
        my_stores.setOnClickListener(this);
        my_commodity = (LinearLayout) v.findViewById(R.id.my_commodity);
        my_commodity.setOnClickListener(this);
        my_address = (LinearLayout) v.findViewById(R.id.my_address);
        my_address.setOnClickListener(this);

        my_site = (LinearLayout) v.findViewById(R.id.my_site);
        my_site.setOnClickListener(this);
        my_voice = (LinearLayout) v.findViewById(R.id.my_voice);
        my_voice.setOnClickListener(this);
        my_apply = (LinearLayout) v.findViewById(R.id.my_apply);
        my_apply.setOnClickListener(this);

        my_apply09 = (LinearLayout) v.findViewById(R.id.my_apply09);
        my_apply09.setOnClickListener(this);

        my_apply08 = (LinearLayout) v.findViewById(R.id.my_apply08);
        my_apply08.setOnClickListener(this);

        my_code = (LinearLayout) v.findViewById(R.id.my_code);
        my_code.setOnClickListener(this);

        my_red = (LinearLayout) v.findViewById(R.id.my_red);//我的红包
        my_red.setOnClickListener(this);

        my_head = (RoundAngleImageView) v.findViewById(R.id.my_head);
        // Puts the default avatar back on every rebuild. A server logo replaces it only when a
        // later callback loads userModel.logo.
        my_head.setImageResource(R.drawable.wdl);
        my_head.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        //判断没有登录的情况


        if (!UserInfoUtils.isLogin()) {
            // Logged-out layout: the login button replaces the avatar, the name and the edit
            // button, and every badge shows its _bg view with no count.
            tv_login.setVisibility(View.VISIBLE);
            my_head.setVisibility(View.GONE);
            tv_edit_page.setVisibility(View.GONE);
            tv_username.setVisibility(View.GONE);
            my_apply09.setVisibility(View.INVISIBLE);


            // These calls must come after setOnClickListener, since Android's setOnClickListener
            // makes a view clickable again. The onClick cases also check login as a second guard.
            ll_shouhou.setClickable(false);
            ll_daipingjia.setClickable(false);
            ll_daishouhuo.setClickable(false);
            ll_daifukuan.setClickable(false);
            ll_daifahuo.setClickable(false);

            tv_daifukuan_bg.setVisibility(View.VISIBLE);
            tv_daifukuan.setVisibility(View.GONE);

            tv_daifahuo_bg.setVisibility(View.VISIBLE);
            tv_daifahuo.setVisibility(View.GONE);

            tv_daishouhuo.setVisibility(View.GONE);
            tv_daishouhuo_bg.setVisibility(View.VISIBLE);

            tv_daipingjia_bg.setVisibility(View.VISIBLE);
            tv_daipingjia.setVisibility(View.GONE);

            tv_shouhou_bg.setVisibility(View.VISIBLE);
            tv_shouhou.setVisibility(View.GONE);

            my_four.setVisibility(View.GONE);

        } else {

            // Logged-in layout: the badge rows and main rows become clickable, and the type blocks
            // below decide which rows show and what they say.
            tv_username.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.GONE);
            my_head.setVisibility(View.VISIBLE);

            ll_shouhou.setClickable(true);
            ll_daipingjia.setClickable(true);
            ll_daishouhuo.setClickable(true);
            ll_daifukuan.setClickable(true);
            ll_daifahuo.setClickable(true);


            // Reloads userInfo from BaseApplication rather than UserInfoUtils, so every type check
            // below and in onClick uses this record.
            userInfo = BaseApplication.getInstance().getLoginUser();
            my_orders.setClickable(true);
            my_stores.setClickable(true);
            my_commodity.setClickable(true);
            my_address.setClickable(true);
            my_site.setClickable(true);
            my_voice.setClickable(true);
            my_apply.setClickable(true);
            my_apply08.setClickable(true);


            // Sends the header request for types 64, 128 and 256; for other types the header comes
            // from checkLogin's callbacks.
            LoadNameandImage();


            // The type blocks are separate ifs, so several can apply in turn and the later one
            // wins for any view both touch. Example: a type-32 user with isMember true passes this
            // block and the next, which relabels my_text5. A type-128 user with the default
            // isMember true passes this block first, then the 128 block hides rows and relabels
            // rows 1 and 2.
            if (userInfo.type == 64 || isMember) {     //会员

                LinearLayout my_xiapai = (LinearLayout) v.findViewById(R.id.my_xiapai);

                my_commodity.setVisibility(View.VISIBLE);
                tv_edit_page.setVisibility(View.VISIBLE);
                ll_order_list.setVisibility(View.VISIBLE);

                // The distributor-apply row shows only when the stored record has an isDistributor
                // value; a null value hides it but keeps its space.
                my_apply09.setVisibility(UserInfoUtils.getUserInfo().isDistributor == null ? View.INVISIBLE : View.VISIBLE);

                // The title text is only changed for "4"; for any other value it keeps whatever
                // the layout or an earlier call set.
                if ("4".equals(UserInfoUtils.getUserInfo().isDistributor)) {
                    text_title_style.setText("分销申请");
                }

                my_apply08.setVisibility(View.VISIBLE);
                my_apply.setVisibility(View.VISIBLE);

                my_site.setVisibility(View.VISIBLE);
                my_voice.setVisibility(View.VISIBLE);
                my_red.setVisibility(View.VISIBLE);

                // my_xiapai is looked up each time rather than kept in a field, so only these
                // blocks change its visibility.
                my_xiapai.setVisibility(View.VISIBLE);


                my_image1.setImageResource(R.drawable.my_orders);
                my_text1.setText("全部订单");
                my_number1.setText("查看全部");

                my_image2.setImageResource(R.drawable.my_commodity);
                my_text2.setText("商品收藏");
                my_number2.setText("我收藏的商品");

                my_image3.setImageResource(R.drawable.my_address);
                my_text3.setText("地址管理");
                my_number3.setText("收货地址管理");


                my_image4.setImageResource(R.drawable.msg);
                my_text4.setText("消息");
                my_number4.setText("我的消息");

                my_image5.setImageResource(R.drawable.apply_business);
                my_text5.setText("申请加盟");
                my_number5.setText("加盟合作");


                my_image6.setImageResource(R.drawable.sz);
                my_text6.setText("设置");
                my_number6.setText("系统设置");

                my_image7.setImageResource(R.drawable.iv_apps);
                my_text7.setText("相关应用");
                my_number7.setText("相关应用");

                my_four.setVisibility(View.VISIBLE);

            }

            //加盟商 并且暂时还是会员
            if (userInfo.type == 32 && isMember) {

                // Repeats the member layout for a type-32 account in member role. The differences
                // are that my_address is forced visible and row five gets its own label,
                // overriding the block above.
                LinearLayout my_xiapai = (LinearLayout) v.findViewById(R.id.my_xiapai);

                my_commodity.setVisibility(View.VISIBLE);
                tv_edit_page.setVisibility(View.VISIBLE);
                ll_order_list.setVisibility(View.VISIBLE);

                my_apply09.setVisibility(UserInfoUtils.getUserInfo().isDistributor == null ? View.INVISIBLE : View.VISIBLE);

                if ("4".equals(UserInfoUtils.getUserInfo().isDistributor)) {
                    text_title_style.setText("分销申请");
                }

                my_apply08.setVisibility(View.VISIBLE);
                my_apply.setVisibility(View.VISIBLE);

                my_site.setVisibility(View.VISIBLE);
                my_address.setVisibility(View.VISIBLE);
                my_voice.setVisibility(View.VISIBLE);
                my_red.setVisibility(View.VISIBLE);

                my_xiapai.setVisibility(View.VISIBLE);


                my_image1.setImageResource(R.drawable.my_orders);
                my_text1.setText("全部订单");
                my_number1.setText("查看全部");

                my_image2.setImageResource(R.drawable.my_commodity);
                my_text2.setText("商品收藏");
                my_number2.setText("我收藏的商品");

                my_image3.setImageResource(R.drawable.my_address);
                my_text3.setText("地址管理");
                my_number3.setText("收货地址管理");


                my_image4.setImageResource(R.drawable.msg);
                my_text4.setText("消息");
                my_number4.setText("我的消息");

                my_image5.setImageResource(R.drawable.apply_business);
                my_text5.setText("加盟管理");
                my_number5.setText("加盟合作");


                my_image6.setImageResource(R.drawable.sz);
                my_text6.setText("设置");
                my_number6.setText("系统设置");

                my_image7.setImageResource(R.drawable.iv_apps);
                my_text7.setText("相关应用");
                my_number7.setText("相关应用");

                my_four.setVisibility(View.VISIBLE);

            }

            // Type 128 relabels only rows 1 and 2. Rows 3 to 7 keep the text and images set by any
            // earlier block, and several are hidden here.
            if (userInfo.type == 128) {//货运中心

                tv_edit_page.setVisibility(View.VISIBLE);
                ll_order_list.setVisibility(View.VISIBLE);

                my_apply09.setVisibility(View.INVISIBLE);
                my_voice.setVisibility(View.INVISIBLE);
                my_apply08.setVisibility(View.INVISIBLE);
                my_apply.setVisibility(View.INVISIBLE);

                my_image1.setImageResource(R.drawable.my_orders);
                my_text1.setText("订单管理");
                my_number1.setText("我的订单");

                my_image2.setImageResource(R.drawable.sz);
                my_text2.setText("设置");
                my_number2.setText("系统设置");

                my_commodity.setVisibility(View.INVISIBLE);

                LinearLayout my_xiapai = (LinearLayout) v.findViewById(R.id.my_xiapai);

                my_xiapai.setVisibility(View.INVISIBLE);
                my_four.setVisibility(View.GONE);

            }

            // Rows 2 and 3 get new text but keep their earlier images, because no setImageResource
            // call is made for them in this block.
            if (userInfo.type.intValue() == 256) {//生产中心

                ll_order_list.setVisibility(View.VISIBLE);
                my_apply09.setVisibility(View.INVISIBLE);
                my_site.setVisibility(View.INVISIBLE);
                my_voice.setVisibility(View.INVISIBLE);
                my_apply.setVisibility(View.INVISIBLE);
                my_apply08.setVisibility(View.INVISIBLE);

                my_image1.setImageResource(R.drawable.my_orders);
                my_text1.setText("订单管理");
                my_number1.setText("我的订单");

                my_text2.setText("产品管理");
                my_number2.setText("代理的产品");

                my_text3.setText("产品收藏");
                my_number3.setText("收藏的产品");

                my_image4.setImageResource(R.drawable.sz);
                my_text4.setText("设置");
                my_number4.setText("系统设置");

                my_four.setVisibility(View.GONE);

            }

            // Type 16 relabels rows 1 to 6 and sets images only on rows 3 to 6, so row 2 keeps
            // whatever image it had before.
            if (userInfo.type.intValue() == 16) {//供货商

                ll_order_list.setVisibility(View.VISIBLE);
                my_commodity.setVisibility(View.VISIBLE);

                my_apply09.setVisibility(View.INVISIBLE);
                my_site.setVisibility(View.VISIBLE);
                my_address.setVisibility(View.VISIBLE);

                my_apply.setVisibility(View.INVISIBLE);
                my_apply08.setVisibility(View.INVISIBLE);

                my_image1.setImageResource(R.drawable.my_orders);
                my_text1.setText("订单管理");
                my_number1.setText("我的订单");

                my_text2.setText("产品管理");
                my_number2.setText("我的产品");

                my_text3.setText("设置");
                my_number3.setText("系统设置");
                my_image3.setImageResource(R.drawable.sz);

                my_text4.setText("我的认证");
                my_number4.setText("认证管理");
                my_image4.setImageResource(R.drawable.gysrz);

                my_text5.setText("账号安全");
                my_number5.setText("查看账号");
                my_image5.setImageResource(R.drawable.my_account);

                my_text6.setText("我的钱包");
                my_number6.setText("查看钱包");
                my_image6.setImageResource(R.drawable.my_wallet);

                my_four.setVisibility(View.GONE);
            }

            // Business role for type 32. my_address uses GONE rather than INVISIBLE, so the row
            // also gives up its space in the layout.
            if (userInfo.type == 32 && isBusiness) {//加盟商
                tv_edit_page.setVisibility(View.VISIBLE);

                ll_order_list.setVisibility(View.VISIBLE);

                my_apply09.setVisibility(View.INVISIBLE);
                my_apply08.setVisibility(View.INVISIBLE);
                my_apply.setVisibility(View.INVISIBLE);
                my_site.setVisibility(View.INVISIBLE);
                my_voice.setVisibility(View.INVISIBLE);
                my_address.setVisibility(View.GONE);

                my_image1.setImageResource(R.drawable.my_orders);
                my_text1.setText("订单管理");
                my_number1.setText("我的订单");

                my_image2.setImageResource(R.drawable.cpgl);
                my_text2.setText("产品管理");
                my_number2.setText("我的商品");

                my_image3.setImageResource(R.drawable.back_menber);
                my_text3.setText("我的会员");
                my_number3.setText("会员中心");

                my_four.setVisibility(View.GONE);

            }

            // && binds tighter than ||, so this reads as (type 32 and distribution) or (type 64
            // and distribution). Both forms of type comparison unbox to int, so == 64 and
            // intValue() == 64 behave the same.
            if (userInfo.type.intValue() == 32 && isDistribution || userInfo.type.intValue() == 64 && isDistribution) {//分销商

                tv_edit_page.setVisibility(View.VISIBLE);

                // Distribution role is the only one here that hides the badge row.
                ll_order_list.setVisibility(View.GONE);

                my_apply09.setVisibility(View.INVISIBLE);
                my_apply08.setVisibility(View.INVISIBLE);
                my_apply.setVisibility(View.INVISIBLE);
                my_site.setVisibility(View.INVISIBLE);
                my_voice.setVisibility(View.INVISIBLE);

                my_address.setVisibility(View.INVISIBLE);

                my_image1.setImageResource(R.drawable.my_orders);
                my_text1.setText("订单管理");
                my_number1.setText("我的订单");

                my_image2.setImageResource(R.drawable.my_distribution);
                my_text2.setText("分销商设置");
                my_number2.setText("查看信息");

                my_image3.setImageResource(R.drawable.apply_business);
                // Row three's text tells the two distribution cases apart. Type 64 gets the
                // member-centre label, and type 32 gets the store label.
                if (userInfo.type.intValue() == 64 && isDistribution) {
                    my_text3.setText("会员中心");
                    my_number3.setText("我的会员");
                } else {
                    my_text3.setText("店铺管理");
                    my_number3.setText("我的加盟");
                }


                my_four.setVisibility(View.GONE);

            }
        }


    }


    /**
     * Loads the header name and avatar for three types, each with its own request and name field.
     * Type 128 shows storeName and type 256 shows enterpriseName, both via OrdernumApi. Type 64
     * shows contactor via UserInfoApi with act "edit". No request is sent for other types.
     */
    private void LoadNameandImage() {

        if (userInfo.type.intValue() == 128) {// 货运中心

            userModel = new UserModel();
            client3 = new ApiClient(getActivity());
            ordernumApi = new OrdernumApi();
            ordernumApi.setUid(UserInfoUtils.getUserInfo().uid);
            ordernumApi.setType(UserInfoUtils.getUserInfo().type);

            client3.api(ordernumApi, new ApiListener() {

                @Override
                public void onComplete(String jsonStr) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseModel<UserModel>>() {
                    }.getType();
                    BaseModel<UserModel> base = gson.fromJson(jsonStr, type);
                    if (base.success && base.result != null) {
                        userModel = base.result;
                        userModel.minfo = userInfo.minfo;
                        userModel.isDistributor = userInfo.isDistributor;
                        UserInfoUtils.setUserInfo(userModel);

                        if (StringUtils.isNotEmpty(userModel.logo))
                            ImageUtils.loadImage(getActivity(), userModel.logo, my_head);
                        tv_username.setText(userModel.storeName);
                    }
                }

            }, true);
        } else if (userInfo.type.intValue() == 256) {// 生产中心

            // Unlike the other branches, this callback copies only minfo into the saved record, so
            // isDistributor comes from the reply.
            userModel = new UserModel();
            client3 = new ApiClient(getActivity());
            ordernumApi = new OrdernumApi();
            ordernumApi.setUid(UserInfoUtils.getUserInfo().uid);
            ordernumApi.setType(UserInfoUtils.getUserInfo().type);

            client3.api(ordernumApi, new ApiListener() {

                @Override
                public void onComplete(String jsonStr) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseModel<UserModel>>() {
                    }.getType();
                    BaseModel<UserModel> base = gson.fromJson(jsonStr, type);
                    if (base.success && base.result != null) {
                        userModel = base.result;
                        userModel.minfo = userInfo.minfo;
                        UserInfoUtils.setUserInfo(userModel);

                        if (StringUtils.isNotEmpty(userModel.logo))
                            ImageUtils.loadImage(getActivity(), userModel.logo, my_head);
                        tv_username.setText(userModel.enterpriseName);

                    }
                }

            }, true);
        } else if (userInfo.type.intValue() == 64) {// 会员

            // Unlike checkLogin, this sends the stored type unchanged, and a failure is shown as a
            // toast as well as logged.
            client = new ApiClient(getActivity());
            userModel = new UserModel();
            userInfoApi2 = new UserInfoApi();
            userInfoApi2.setUid(UserInfoUtils.getUserInfo().uid);
            userInfoApi2.setType(UserInfoUtils.getUserInfo().type);

            userInfoApi2.setAct("edit");
            client.api(userInfoApi2, new ApiListener() {
                @Override
                public void onError(String error) {
                    LogUtil.Log("error=" + error);
                    ToastUtils.showShortToast(getActivity(), error);
                    super.onError(error);
                }

                @Override
                public void onException(Exception e) {
                    LogUtil.Log("Exception=" + e);
                    super.onException(e);
                }

                @Override
                public void onComplete(String jsonStr) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseModel<UserModel>>() {
                    }.getType();
                    BaseModel<UserModel> base = gson.fromJson(jsonStr, type);
                    if (base.success && base.result != null) {
                        userModel = base.result;
                        userModel.isDistributor = userInfo.isDistributor;
                        userModel.minfo = userInfo.minfo;
                        UserInfoUtils.setUserInfo(userModel);
                        if (StringUtils.isNotEmpty(userModel.logo))
                            ImageUtils.loadImage(getActivity(), userModel.logo, my_head);
                        tv_username.setText(userModel.contactor);
                    }
                }

            }, true);

        }

    }

    /**
     * Sends an authentication request into authenticateModel, then opens MyAuthenticateActivity
     * with request code 83. The extra carries the authenticate value that authenticateModel holds
     * when the Intent is built right after api() returns.
     */
    private void authernticate() {
        authenticateApi = new AuthenticateApi();
        client2 = new ApiClient(getActivity());
        authenticateModel = new AuthenticateModel();

        client2.api(authenticateApi, new ApiListener() {
            // These empty handlers replace the base listener's behaviour, so failures produce no
            // log or toast.
            @Override
            public void onStart() {

            }

            @Override
            public void onException(Exception e) {

            }

            @Override
            public void onError(String error) {


            }

            @Override
            public void onComplete(String jsonStr) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<AuthenticateModel>>() {
                }.getType();
                BaseModel<AuthenticateModel> base = gson.fromJson(jsonStr, type);
                if (base.success && base.result != null) {
                    authenticateModel = base.result;
                }
            }

        }, true);
        Intent gm = new Intent(getActivity(), MyAuthenticateActivity.class);
        gm.putExtra("authenticate", authenticateModel.authenticate);//实名认证状态
        LogUtil.Log("" + userInfo.authenticate);
        startActivityForResult(gm, 83);
    }

    /**
     * Each case first sends a logged-out user to LoginRegisterActivity with code 66, except the
     * login, code, account, wallet and red rows. It then branches on userInfo.type and the role
     * flags, either starting a screen or switching role and rebuilding through checkLogin and
     * intn.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The five badge rows share one shape and differ only in orderStatus: 0 here, then 1,
            // 2, 3 and 4 for the next four rows. The business role adds "business" 1, the member
            // case adds "isMember" true, and any other role sends orderStatus alone.
            case R.id.ll_daifukuan: {//待付款
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent, 66);
                    break;
                }
                if (userInfo.type.intValue() == 32 && isBusiness) {//加盟商
                    Intent daifu = new Intent(getActivity(), MyOrdersActivity.class);
                    daifu.putExtra("orderStatus", 0);
                    daifu.putExtra("business", 1);
                    startActivity(daifu);
                    break;
                }

                // Parsed as (type 32 and member role) or type 64, so every type-64 user gets the
                // member extra whatever the flags say.
                if (userInfo.type.intValue() == 32 && isMember || userInfo.type.intValue() == 64) {//会员
                    Intent daifu = new Intent(getActivity(), MyOrdersActivity.class);
                    daifu.putExtra("isMember", true);
                    daifu.putExtra("orderStatus", 0);
                    startActivity(daifu);
                    break;
                }

                // Reached by types 16, 128 and 256, and by a type-32 user in distribution role.
                Intent daifu = new Intent(getActivity(), MyOrdersActivity.class);
                daifu.putExtra("orderStatus", 0);
                startActivity(daifu);
                break;
            }
            case R.id.ll_daifahuo: {//待发货
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent, 66);
                    break;
                }

                if (userInfo.type == 32 && isBusiness) {//加盟商
                    Intent daifa = new Intent(getActivity(), MyOrdersActivity.class);
                    daifa.putExtra("orderStatus", 1);
                    daifa.putExtra("business", 1);
                    startActivity(daifa);
                    break;
                }

                if (userInfo.type.intValue() == 32 && isMember || userInfo.type.intValue() == 64) {//会员
                    Intent daifu = new Intent(getActivity(), MyOrdersActivity.class);
                    daifu.putExtra("isMember", true);
                    daifu.putExtra("orderStatus", 1);
                    startActivity(daifu);
                    break;
                }

                Intent daifa = new Intent(getActivity(), MyOrdersActivity.class);
                daifa.putExtra("orderStatus", 1);
                startActivity(daifa);
                break;
            }
            case R.id.ll_daishouhuo: {//待收货
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent, 66);
                    break;
                }

                if (userInfo.type.intValue() == 32 && isBusiness) {//加盟商
                    Intent daishou = new Intent(getActivity(), MyOrdersActivity.class);
                    daishou.putExtra("orderStatus", 2);
                    daishou.putExtra("business", 1);
                    startActivity(daishou);
                    break;
                }
                if (userInfo.type.intValue() == 32 && isMember || userInfo.type.intValue() == 64) {//会员
                    Intent daifu = new Intent(getActivity(), MyOrdersActivity.class);
                    daifu.putExtra("isMember", true);
                    daifu.putExtra("orderStatus", 2);
                    startActivity(daifu);
                    break;
                }
                Intent daishou = new Intent(getActivity(), MyOrdersActivity.class);
                daishou.putExtra("orderStatus", 2);
                startActivity(daishou);
                break;
            }
            case R.id.ll_daipingjia: {//待评价
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent, 66);
                    break;
                }

                if (userInfo.type.intValue() == 32 && isBusiness) {//加盟商
                    Intent daipingjia = new Intent(getActivity(), MyOrdersActivity.class);
                    daipingjia.putExtra("orderStatus", 3);
                    daipingjia.putExtra("business", 1);
                    startActivity(daipingjia);
                    break;
                }
                if (userInfo.type.intValue() == 32 && isMember || userInfo.type.intValue() == 64) {//会员
                    Intent daifu = new Intent(getActivity(), MyOrdersActivity.class);
                    daifu.putExtra("isMember", true);
                    daifu.putExtra("orderStatus", 3);
                    startActivity(daifu);
                    break;
                }
                Intent daipingjia = new Intent(getActivity(), MyOrdersActivity.class);
                daipingjia.putExtra("orderStatus", 3);
                startActivity(daipingjia);
                break;
            }
            case R.id.ll_shouhou: {//售后
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent, 66);
                    break;
                }

                if (userInfo.type.intValue() == 32 && isBusiness) {//加盟商
                    Intent shouhou = new Intent(getActivity(), MyOrdersActivity.class);
                    shouhou.putExtra("orderStatus", 4);
                    shouhou.putExtra("business", 1);
                    startActivity(shouhou);
                    break;
                }
                if (userInfo.type.intValue() == 32 && isMember || userInfo.type.intValue() == 64) {//会员
                    Intent daifu = new Intent(getActivity(), MyOrdersActivity.class);
                    daifu.putExtra("isMember", true);
                    daifu.putExtra("orderStatus", 4);
                    startActivity(daifu);
                    break;
                }
                Intent shouhou = new Intent(getActivity(), MyOrdersActivity.class);
                shouhou.putExtra("orderStatus", 4);
                startActivity(shouhou);
                break;
            }
            case R.id.tv_login: {//登录按钮
                Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                startActivityForResult(intent, 66);
                break;
            }
            // Avatar taps open an editor chosen by type and role. MyDataEditActivity uses code
            // 664, and the other editors use 666; onActivityResult reloads the matching data. A
            // type-32 user with no role flag set matches no branch, and nothing opens.
            case R.id.my_head: {//头像
                if (UserInfoUtils.isLogin()) {
                    // Type 64 goes straight to MyDataEditActivity with no extra, whatever the
                    // distribution flag holds.
                    if (userInfo.type.intValue() == 64) {
                        Intent dIntent = new Intent(getActivity(), MyDataEditActivity.class);
                        startActivityForResult(dIntent, 664);
                    } else if (userInfo.type.intValue() == 128) {//货运中心
                        Intent editInfoIntent = new Intent(getActivity(), MyInformationActivity.class);
                        editInfoIntent.putExtra("act", "edit");
                        editInfoIntent.putExtra("type", 128);
                        editInfoIntent.putExtra("uid", userInfo.uid);
                        startActivityForResult(editInfoIntent, 666);
                    } else if (userInfo.type.intValue() == 256) {//生产中心
                        Intent editInfoIntent = new Intent(getActivity(), MyInformationActivity.class);
                        editInfoIntent.putExtra("act", "edit");
                        editInfoIntent.putExtra("type", 256);
                        editInfoIntent.putExtra("uid", userInfo.uid);
                        startActivityForResult(editInfoIntent, 666);
                    } else if (userInfo.type == 32 && isBusiness) {//加盟商
                        Intent editInfoIntent = new Intent(getActivity(), ApplyForBusinessActivity.class);
                        editInfoIntent.putExtra("act", "edit");
                        editInfoIntent.putExtra("type", 32);
                        editInfoIntent.putExtra("uid", userInfo.uid);
                        startActivityForResult(editInfoIntent, 666);
                    } else if (userInfo.type == 32 && isMember) {//暂时为会员的加盟商
                        Intent dIntent = new Intent(getActivity(), MyDataEditActivity.class);
                        dIntent.putExtra("isMember", 1);
                        startActivityForResult(dIntent, 664);
                    } else if (userInfo.type == 32 && isDistribution) {//分销商
                        Intent editInfoIntent = new Intent(getActivity(), ApplyForBusinessActivity.class);
                        editInfoIntent.putExtra("act", "edit");
                        editInfoIntent.putExtra("type", 32);
                        editInfoIntent.putExtra("uid", userInfo.uid);
                        startActivityForResult(editInfoIntent, 666);
                    } else if (userInfo.type.intValue() == 16) {//供货商
                        Intent editInfoIntent = new Intent(getActivity(), MyInformationActivity.class);
                        editInfoIntent.putExtra("act", "edit");
                        editInfoIntent.putExtra("type", 16);
                        editInfoIntent.putExtra("uid", userInfo.uid);
                        startActivityForResult(editInfoIntent, 666);
                    }
                } else {
                    LogUtil.Log("跳转到登录");
                    Intent intent1 = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent1, 66);
                }
                break;
            }
            // Same routing and request codes as the avatar tap.
            case R.id.tv_edit_page: {//编辑按钮
                if (UserInfoUtils.isLogin()) {
                    if (userInfo.type.intValue() == 64) {
                        Intent dIntent = new Intent(getActivity(), MyDataEditActivity.class);
                        startActivityForResult(dIntent, 664);
                    } else if (userInfo.type.intValue() == 128) {//货运中心
                        Intent editInfoIntent = new Intent(getActivity(), MyInformationActivity.class);
                        editInfoIntent.putExtra("act", "edit");
                        editInfoIntent.putExtra("type", 128);
                        editInfoIntent.putExtra("uid", userInfo.uid);
                        startActivityForResult(editInfoIntent, 666);
                    } else if (userInfo.type.intValue() == 256) {//生产中心
                        Intent editInfoIntent = new Intent(getActivity(), MyInformationActivity.class);
                        editInfoIntent.putExtra("act", "edit");
                        editInfoIntent.putExtra("type", 256);
                        editInfoIntent.putExtra("uid", userInfo.uid);
                        startActivityForResult(editInfoIntent, 666);
                    } else if (userInfo.type == 32 && isBusiness) {//加盟商
                        Intent editInfoIntent = new Intent(getActivity(), ApplyForBusinessActivity.class);
                        editInfoIntent.putExtra("act", "edit");
                        editInfoIntent.putExtra("type", 32);
                        editInfoIntent.putExtra("uid", userInfo.uid);
                        startActivityForResult(editInfoIntent, 666);
                    } else if (userInfo.type == 32 && isMember) {//暂时为会员的加盟商
                        Intent dIntent = new Intent(getActivity(), MyDataEditActivity.class);
                        dIntent.putExtra("isMember", 1);
                        startActivityForResult(dIntent, 664);
                    } else if (userInfo.type == 32 && isDistribution) {//分销商
                        Intent editInfoIntent = new Intent(getActivity(), ApplyForBusinessActivity.class);
                        editInfoIntent.putExtra("act", "edit");
                        editInfoIntent.putExtra("type", 32);
                        editInfoIntent.putExtra("uid", userInfo.uid);
                        startActivityForResult(editInfoIntent, 666);
                    } else if (userInfo.type.intValue() == 16) {//供货商
                        Intent editInfoIntent = new Intent(getActivity(), MyInformationActivity.class);
                        editInfoIntent.putExtra("act", "edit");
                        editInfoIntent.putExtra("type", 16);
                        editInfoIntent.putExtra("uid", userInfo.uid);
                        startActivityForResult(editInfoIntent, 666);
                    }
                } else {
                    LogUtil.Log("跳转到登录");
                    Intent intent1 = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent1, 66);
                }
                break;
            }

            // The checks are independent ifs, not else-if. If isMember and isDistribution are both
            // true for a type-32 user, both MyOrdersActivity and DistributionOrdersActivity start
            // from one tap.
            case R.id.my_orders: {//订单管理
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent1 = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent1, 66);
                    break;
                }
                if (userInfo.type == 16) {//供货商
                    Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                    startActivity(intent);
                }
                if (userInfo.type.intValue() == 64 && isMember) {
                    Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                    intent.putExtra("isMember", isMember);
                    startActivity(intent);
                }
                if (userInfo.type.intValue() == 32 && isMember) {
                    Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                    intent.putExtra("isMember", isMember);
                    startActivity(intent);
                }
                if (userInfo.type.intValue() == 128) {//货运中心
                    Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                    startActivity(intent);
                }
                if (userInfo.type.intValue() == 256) {//生产中心
                    Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                    startActivity(intent);
                }
                if (isDistribution) {//分销商
                    Intent intent = new Intent(getActivity(), DistributionOrdersActivity.class);
                    startActivity(intent);
                }
                // Only the business role waits for a result. Code 322 makes onActivityResult
                // redraw the badges from ordernum2.
                if (userInfo.type == 32 && isBusiness) {//加盟商
                    Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                    intent.putExtra("business", 1);
                    startActivityForResult(intent, 322);
                }
                break;
            }
            // Row two leads somewhere different for each type and role, and the checks are
            // separate ifs like those in my_orders.
            case R.id.my_stores: {//代理与收藏
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent1 = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent1, 66);
                    break;
                }
                if (userInfo.type == 16) {//供货商
                    Intent factoryIntent = new Intent(getActivity(), FactoryProductActivity.class);
                    startActivity(factoryIntent);
                }
                if (userInfo.type.intValue() == 128) {//货运中心
                    Intent site = new Intent(getActivity(), SiteActivity.class);
                    startActivityForResult(site, 6);
                }
                if (userInfo.type.intValue() == 256) {//生产中心
                    Intent gpe = new Intent(getActivity(), AgentProductManageListActivity.class);
                    // putExtra with a UserModel compiles only because UserModel is Serializable or
                    // Parcelable. The target screen gets the record held in userInfo at tap time.
                    gpe.putExtra("userInfo", userInfo);
                    gpe.putExtra("table_type", 1);
                    startActivity(gpe);
                }
                if (userInfo.type == 64 && isMember) {
                    Intent intent3 = new Intent(getActivity(), FavoritesActivity.class);
                    startActivity(intent3);
                }
                if (userInfo.type == 32 && isMember) {
                    Intent intent3 = new Intent(getActivity(), FavoritesActivity.class);
                    startActivity(intent3);
                }
                if (userInfo.type == 32 && isBusiness) {//加盟商
                    Intent gpe = new Intent(getActivity(), ProductManageListActivity.class);
                    gpe.putExtra("userInfo", userInfo);
                    gpe.putExtra("table_type", 2);
                    startActivity(gpe);
                }
                if (isDistribution) {//分销商
                    Intent distribution = new Intent(getActivity(), DistributionSettingActivity.class);
                    startActivity(distribution);
                }
                break;
            }
            // For members this opens the address screen; for business and distribution roles it
            // switches role and rebuilds the page in place. Type 16 opens SiteActivity with code
            // 6, and type 256 opens favourites.
            case R.id.my_commodity: {//地址管理
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent1 = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent1, 66);
                    break;
                }
                if (userInfo.type.intValue() == 128) {

                }
                if (userInfo.type.intValue() == 256) {//生产中心
                    Intent intent3 = new Intent(getActivity(), FavoritesActivity.class);
                    startActivity(intent3);
                }
                if (userInfo.type == 64 && isMember) {// 会员

                    Intent address = new Intent(getActivity(), MyAddressActivity.class);
                    address.putExtra("tag", "myFragment");
                    startActivity(address);
                }
                // This check runs before the business switch below, so a business user turned into
                // a member here isn't also sent to MyAddressActivity by the same tap.
                if (userInfo.type == 32 && isMember) {//暂时为会员的加盟商
                    Intent address = new Intent(getActivity(), MyAddressActivity.class);
                    address.putExtra("tag", "myFragment");
                    startActivity(address);
                }
                // Business goes to member. The distribution check below reads isDistribution,
                // which this block doesn't touch, so only one switch happens per tap.
                if (userInfo.type == 32 && isBusiness) {//加盟商
                    isBusiness = false;
                    isMember = true;
                    checkLogin();
                    intn();
                }
                // Distribution goes to business for type 32. It runs after the business check
                // above, so the new isBusiness doesn't send the user on to member within the same
                // tap.
                if (userInfo.type == 32 && isDistribution) {//分销商
                    isDistribution = false;
                    isBusiness = true;
                    checkLogin();
                    intn();
                }

                // A type-64 user in distribution role goes back to member. Then checkLogin fetches
                // member data again and intn restores the member rows.
                if (userInfo.type == 64 && isDistribution) {//分销商
                    isDistribution = false;
                    isMember = true;
                    checkLogin();
                    intn();
                }


                if (userInfo.type == 16) {// 供货商
                    Intent site = new Intent(getActivity(), SiteActivity.class);
                    startActivityForResult(site, 6);
                }
                break;
            }
            // Members open messages and type 256 opens SiteActivity with code 6. A type-32
            // business user applies to become a distributor through ApplyToBeDistributorApi, and
            // type 16 opens the certification screen.
            case R.id.my_address: {//消息
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent1 = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent1, 66);
                    break;
                }
                if (userInfo.type.intValue() == 64 && isMember) {//我的消息
                    Intent msg = new Intent(getActivity(), MsgActivity.class);
                    startActivity(msg);
                }
                if (userInfo.type.intValue() == 32 && isMember) {//我的消息
                    Intent msg = new Intent(getActivity(), MsgActivity.class);
                    startActivity(msg);
                }
                if (userInfo.type.intValue() == 256) {//生产中心
                    Intent site = new Intent(getActivity(), SiteActivity.class);
                    startActivityForResult(site, 6);
                }

                if (userInfo.type.intValue() == 32 && isBusiness) {//申请成为分销商
                    ApplyToBeDistributorApi api = new ApplyToBeDistributorApi();
                    ApiClient apiClient = new ApiClient(getActivity());
                    api.setUid(userInfo.uid);
                    api.setType(userInfo.type);
                    apiClient.api(api, new ApiListener() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onException(Exception e) {
                            super.onException(e);
                        }

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            ToastUtils.showToast(getActivity(), error);
                        }

                        @Override
                        public void onComplete(String jsonStr) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseModel<Integer>>() {
                            }.getType();

                            BaseModel<Integer> base = gson.fromJson(jsonStr, type);
                            // The reply's integer decides the outcome. 0 and 2 show a toast, 1
                            // switches this page to distribution role and rebuilds it, and any
                            // other value does nothing. When success is false, a generic busy
                            // toast is shown instead.
                            if (base.success) {
                                if (base.result.intValue() == 0) {
                                    ToastUtils.showToast(getActivity(), "待审核");
                                } else if (base.result.intValue() == 1) {
                                    isBusiness = false;
                                    isDistribution = true;
                                    checkLogin();
                                    intn();
                                } else if (base.result.intValue() == 2) {
                                    ToastUtils.showToast(getActivity(), "申请不通过");
                                }

                            } else {
                                ToastUtils.showToast(getActivity(), "系统繁忙");
                            }
                        }

                    }, true);
                }

                if (userInfo.type.intValue() == 16) {//认证

                    Intent gm = new Intent(getActivity(), CheckMyAuthenticationAvtivity.class);
                    startActivity(gm);
                }
                break;
            }
            // A type-64 member opens the franchise application with code 665, and on return
            // onActivityResult disables my_apply. A type-32 user in member role switches to
            // business role here, without any request to the server.
            case R.id.my_voice: {//申请加盟
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent1 = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent1, 66);
                    break;
                }
                if (userInfo.type.intValue() == 64 && isMember) {//会员
                    Intent applyIntent = new Intent(getActivity(),
                            ApplyForBusinessActivity.class);
                    applyIntent.putExtra("check", "checkapply");
                    applyIntent.putExtra("act", "add");
                    applyIntent.putExtra("type", 32);
                    applyIntent.putExtra("uid", userInfo.uid);
                    startActivityForResult(applyIntent, 665);
                }
                if (userInfo.type.intValue() == 16) {//供货商
                    Intent mycard = new Intent(getActivity(), MyCardActivity.class);
                    startActivity(mycard);
                }
                if (userInfo.type == 32 && isMember) {//暂时为会员的加盟商
                    isBusiness = true;
                    isMember = false;
                    checkLogin();
                    intn();
                }

                break;
            }
            // Type 16 gets the wallet screen and stops. Otherwise type 64 or any member role opens
            // SiteActivity with code 6; a RESULT_OK from it makes onActivityResult open login.
            case R.id.my_site: {//设置
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent1 = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent1, 66);
                    break;
                }
                if (userInfo.type.intValue() == 16) {//供货商
                    Intent intent = new Intent(getActivity(),
                            MyWalletActivity.class);
                    startActivity(intent);
                    break;
                }
                if (userInfo.type.intValue() == 64 || isMember) {

                    Intent site = new Intent(getActivity(), SiteActivity.class);
                    startActivityForResult(site, 6);
                }
                break;
            }

            // Opens without a login check, and so do the account, wallet and red-packet rows.
            case R.id.my_code: {//二维码
                Intent intent4 = new Intent(getActivity(), CodeActivity.class);
                startActivity(intent4);
                break;
            }
            case R.id.my_apply: {//相关应用
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent1 = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent1, 66);
                    break;
                }
                Intent voiceIntent = new Intent(getActivity(), RelatedApplicationsActivity.class);
                startActivity(voiceIntent);
                break;
            }
            case R.id.my_apply08: {//百度语音识别
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent1 = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent1, 66);
                    break;
                }
                Intent voiceIntent = new Intent(getActivity(), BaiDuVoiceActivity.class);
                startActivity(voiceIntent);
                break;
            }

            // Chooses an action from the stored isDistributor status listed in the comment further
            // down. For type 64 with "4" it opens the application screen. Types 64 and 32 with "1"
            // switch to distribution role, and "0", "2" and "3" show a toast. Any other case falls
            // through to the type-32 request after the else block.
            case R.id.my_apply09: {//分销申请
                if (!UserInfoUtils.isLogin()) {
                    LogUtil.Log("跳转到登录");
                    Intent intent1 = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivityForResult(intent1, 66);
                } else {

                    // The status is read from the stored user record, not from userModel or
                    // userInfo. The existing comment below lists what each value means.
                    if (userInfo.type.intValue() == 64 && "4".equals(UserInfoUtils.getUserInfo().isDistributor)) {
                        // intn runs right after startActivity, not when the new screen returns,
                        // because no result is requested.
                        Intent intent = new Intent(getActivity(), ApplyforDistributorActivity.class);
                        startActivity(intent);
                        intn();
                        break;
                    }

                    // "1" switches to distribution role in place, with no request to the server;
                    // checkLogin then sends the business-or-distribution OrdernumApi request.
                    if ((userInfo.type.intValue() == 64 || userInfo.type.intValue() == 32) && "1".equals(UserInfoUtils.getUserInfo().isDistributor)) {//会员申请
                        isMember = false;
                        isDistribution = true;
                        checkLogin();
                        intn();
                        break;
                    }
                    if ((userInfo.type.intValue() == 64 || userInfo.type.intValue() == 32) && "2".equals(UserInfoUtils.getUserInfo().isDistributor)) {
                        Toast.makeText(getActivity(), "审核不通过", Toast.LENGTH_SHORT).show();
                        intn();
                        break;
                    }
                    if ((userInfo.type.intValue() == 64 || userInfo.type.intValue() == 32) && "3".equals(UserInfoUtils.getUserInfo().isDistributor)) {

                        Toast.makeText(getActivity(), "暂停合作", Toast.LENGTH_SHORT).show();
                        intn();
                        break;
                    }
                    if ((userInfo.type.intValue() == 64 || userInfo.type.intValue() == 32) && "0".equals(UserInfoUtils.getUserInfo().isDistributor)) {
                        Toast.makeText(getActivity(), "待审核", Toast.LENGTH_SHORT).show();
                        intn();
                        break;
                    }
                }


                // "isDistributor" : "4" //不是分销申请0 申请待审核 1 申请成功 2 申请失败 3申请暂停
                // "isDistributor" : "1"  //申请成功
                //"isDistributor" : "2" //申请失败
                //"isDistributor" : "3"//申请暂停
                //"isDistributor" : "4"//不是分销申请
                if (userInfo.type == 32 && "4".equals(UserInfoUtils.getUserInfo().isDistributor)) {

                    // Reached for a type-32 user whose status is "4", since none of the checks
                    // above break for that case. It also runs after the logged-out branch if
                    // userInfo still holds a type-32 record. The reply is handled as in the
                    // my_address case.
                    ApplyToBeDistributorApi api = new ApplyToBeDistributorApi();
                    ApiClient apiClient = new ApiClient(getActivity());
                    api.setUid(userInfo.uid);
                    api.setType(userInfo.type);
                    apiClient.api(api, new ApiListener() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onException(Exception e) {
                            super.onException(e);
                        }

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            ToastUtils.showToast(getActivity(), error);
                        }

                        @Override
                        public void onComplete(String jsonStr) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseModel<Integer>>() {
                            }.getType();

                            BaseModel<Integer> base = gson.fromJson(jsonStr, type);
                            if (base.success) {
                                if (base.result.intValue() == 0) {
                                    ToastUtils.showToast(getActivity(), "待审核");
                                } else if (base.result.intValue() == 1) {
                                    isBusiness = false;
                                    isDistribution = true;
                                    checkLogin();
                                    intn();
                                } else if (base.result.intValue() == 2) {
                                    ToastUtils.showToast(getActivity(), "申请不通过");
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), "系统繁忙");
                            }
                        }

                    }, true);
                }
                break;
            }
            // Opens with no login check; the target screen handles a logged-out user itself.
            case R.id.my_account: {//账号安全
                Intent mycard = new Intent(getActivity(), MyCardActivity.class);
                startActivity(mycard);
                break;
            }
            case R.id.my_wallet://我的钱包。
                startActivity(new Intent(getActivity(),
                        MyWalletActivity.class));

                break;
            // Like the wallet row, this has no login check and no result code.
            case R.id.my_red: {
                Intent intent5 = new Intent(getActivity(), RedPacketActivity.class);
                startActivity(intent5);
                break;
            }
        }
    }

    /**
     * Android delivers results before the host resumes, so onResume's checkLogin and intn run
     * after this. Any result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 6 is used by every SiteActivity launch. An OK result from it opens login with
            // code 66.
            if (requestCode == 6) {
                //跳转到登录
                Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                startActivityForResult(intent, 66);
            } else if (requestCode == 66) {
                // After login, intn rebuilds the page and the returned "type" extra picks a
                // follow-up editor. 64 opens MyDataEditActivity with code 664, 256 opens
                // MyInformationActivity with code 666, and any other type or a missing extra
                // (default 0) opens nothing.
                intn();
                //跳转到注册和编辑页面
                int type = data.getIntExtra("type", 0);
                if (type == 64) {
                    Intent mIntent = new Intent(getActivity(), MyDataEditActivity.class);
                    startActivityForResult(mIntent, 664);
                } else if (type == 256) {
                    Intent editInfoIntent = new Intent(getActivity(), MyInformationActivity.class);
                    editInfoIntent.putExtra("act", "edit");
                    editInfoIntent.putExtra("type", 256);
                    editInfoIntent.putExtra("uid", userInfo.uid);
                    startActivityForResult(editInfoIntent, 666);
                }
            } else if (requestCode == 666) {
                //加载用户数据
                int type = userInfo.type;

                // Code 666 follows the information and franchise editors and refreshes the header
                // from OrdernumApi for the stored uid and type.
                userModel = new UserModel();
                client3 = new ApiClient(getActivity());
                ordernumApi = new OrdernumApi();
                ordernumApi.setUid(UserInfoUtils.getUserInfo().uid);
                ordernumApi.setType(UserInfoUtils.getUserInfo().type);

                client3.api(ordernumApi, new ApiListener() {

                    @Override
                    public void onComplete(String jsonStr) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseModel<UserModel>>() {
                        }.getType();
                        BaseModel<UserModel> base = gson.fromJson(jsonStr, type);
                        if (base.success && base.result != null) {
                            userModel = base.result;
                            // Here minfo and isDistributor are copied from the stored record
                            // through UserInfoUtils, not from the userInfo field.
                            userModel.minfo = UserInfoUtils.getUserInfo().minfo;
                            userModel.isDistributor = UserInfoUtils.getUserInfo().isDistributor;

                            UserInfoUtils.setUserInfo(userModel);

                            // Type 256 shows enterpriseName, and every other type shows storeName,
                            // matching the name fields LoadNameandImage uses.
                            if (userInfo.type.intValue() == 256) {
                                tv_username.setText(userModel.enterpriseName);
                            } else {
                                tv_username.setText(userModel.storeName);
                            }
                            if (!StringUtils.isEmpty(userModel.logo))
                                ImageUtils.loadImage(getActivity(), userModel.logo, my_head);

                        }
                    }

                }, true);

            } else if (requestCode == 664) {
                // 重新获取用户信息
                client = new ApiClient(getActivity());
                // Code 664 follows MyDataEditActivity and reloads profile data to show contactor
                // in the header.
                userModel = new UserModel();
                userInfoApi2 = new UserInfoApi();
                userInfoApi2.setUid(UserInfoUtils.getUserInfo().uid);
                // The type is always 64 here, whatever the stored type; checkLogin likewise maps
                // type 32 to 64 for this request.
                userInfoApi2.setType(64);
                userInfoApi2.setAct("edit");

                client.api(userInfoApi2, new ApiListener() {
                    @Override
                    public void onError(String error) {
                        LogUtil.Log("error=" + error);
                        ToastUtils.showShortToast(getActivity(), error);
                        super.onError(error);
                    }

                    @Override
                    public void onException(Exception e) {
                        LogUtil.Log("Exception=" + e);
                        super.onException(e);
                    }

                    @Override
                    public void onComplete(String jsonStr) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseModel<UserModel>>() {
                        }.getType();
                        BaseModel<UserModel> base = gson.fromJson(jsonStr, type);
                        if (base.success && base.result != null) {
                            userModel = base.result;
                            userModel.minfo = UserInfoUtils.getUserInfo().minfo;
                            userModel.isDistributor = UserInfoUtils.getUserInfo().isDistributor;

                            UserInfoUtils.setUserInfo(userModel);
                            if (StringUtils.isNotEmpty(userModel.logo))
                                ImageUtils.loadImage(getActivity(), userModel.logo, my_head);
                            tv_username.setText(userModel.contactor);
                        }
                    }

                }, true);

            } else if (requestCode == 665) {
                // Code 665 comes back from the franchise application, and only my_apply stops
                // taking taps. The change lasts until intn runs again and calls setClickable(true)
                // on it.
                my_apply.setClickable(false);
            } else if (requestCode == 322) {
                // No request is sent; the badges are redrawn from the ordernum2 counters already
                // in userModel.
                initBusinessNum();
            }
        }
    }


}
