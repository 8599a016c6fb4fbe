/*
 * Hosts the app's main tabs: a FragmentTabHost holds five fragments tagged "0" to "4", and a
 * RadioGroup chooses which one shows, except the first button, which opens StartActivity2 and
 * finishes this activity. The static mHandler and changeTabByTag let other code switch tabs by
 * index, and changeRadioButtonByTag ticks the matching button, which in turn drives the RadioGroup
 * listener. onCreate also starts a Baidu location client that stores the first fix in
 * LocationUtils and then stops, checks for Umeng updates, and starts Baidu push. onResume starts
 * MySerVice, and a quick double Back press stops it before finishing.
 */
package com.welnorex.bangwa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.service.MySerVice;
import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;
import com.welnorex.bangwa.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Calendar;
import java.util.Date;

/**
 * APP主界面 采用tab+group
 *
 * @Title: MainTabActivity.java
 */
public class MainTabActivity extends FragmentActivity {
    // 定义FragmentTabHost对象
    private static FragmentTabHost mTabHost;
    /**
     * Static so that changeRadioButtonByTag can tick them without an instance; button n+1
     * corresponds to tab index n.
     */
    private static RadioButton tab_rb_1, tab_rb_2, tab_rb_3, tab_rb_4, tab_rb_5;
    private ImageView tab_iv_1, tab_iv_2, tab_iv_3, tab_iv_4;
    /**
     * 命令 安全输入
     */
    private InputMethodManager mInputMethodManager;

    // 定义一个布局
    private LayoutInflater layoutInflater;
    // Fragment数组界面
    private Class fragmentArray[] = {HomeFragment.class,
            FindProductFragment.class, ProductCategoryFragment.class,
            ShopFragment.class, MyFragment.class};

    // 定义数组来存放按钮图片
    private int mImageViewArray[] = {R.drawable.tab_home_btn,
            R.drawable.tab_newest_btn, R.drawable.tab_hot_btn,
            R.drawable.tab_show_btn, R.drawable.tab_contact_btn};

    private RadioGroup mTabRg;
    /**
     * Used as string tags "0" to "4", matching the indexes that the handler and changeTabByTag
     * pass to setCurrentTab.
     */
    private int[] mTabTagArray = {0, 1, 2, 3, 4};
    /**
     * View id of the last ticked radio button, ticked again when a child activity returns without
     * RESULT_OK.
     */
    private int vId = 0;
    private UserModel user;

    private BDLocationListener mBDLocationListener;
    private LocationClient mLocationClient;
    private LocationManager manager;
    private Intent serviceIntent;
    /**
     * True from onResume until onDestroy.
     */
    public static boolean isOnScreen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        serviceIntent = new Intent(this, MySerVice.class);
        mLocationClient = new LocationClient(getApplicationContext());
        mBDLocationListener = new MyBDLocationListener();
        mLocationClient.registerLocationListener(mBDLocationListener); //注册监听函数
        // The client repeats requests until the listener gets a non-null fix, after which the
        // listener stops it.
        getLocation();
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);

        // 设置布局
        setContentView(R.layout.main_tab_layout);
        // 初始化控件
        initView();
        initHandler();
        isLogin();

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        LogUtil.Log("MainTabActivity");
        LogUtil.Log("before start work at " + Calendar.getInstance().getTimeInMillis());
        PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
        LogUtil.Log("after start work at " + Calendar.getInstance().getTimeInMillis());
    }

    public void getLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");
        //可选，设置发起定位请求的间隔，需要大于等于1000ms才是有效的
        option.setScanSpan(5000);

        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 注册控件
     */
    private void initView() { // 实例化布局对象
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        // setup must run before addTab; the fragments are placed into realtabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        int count = fragmentArray.length;

        for (int i = 0; i < count; i++) {
            // 给每个Tab按钮设置标签和文字
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabTagArray[i] + "")
                    .setIndicator(i + "");
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }

        layoutInflater = LayoutInflater.from(this);

        mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
        tab_rb_1 = (RadioButton) findViewById(R.id.tab_rb_1);
        tab_rb_2 = (RadioButton) findViewById(R.id.tab_rb_2);
        tab_rb_3 = (RadioButton) findViewById(R.id.tab_rb_3);
        tab_rb_4 = (RadioButton) findViewById(R.id.tab_rb_4);
        tab_rb_5 = (RadioButton) findViewById(R.id.tab_rb_5);

        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // 点击首页
                    case R.id.tab_rb_1:
                        // The first button does not show tab 0; it replaces this whole activity.
                        startActivity(new Intent(MainTabActivity.this, StartActivity2.class));
                        finish();
                        break;

                    case R.id.tab_rb_2:
                        mTabHost.setCurrentTab(1);
                        break;
                    case R.id.tab_rb_3:
                        mTabHost.setCurrentTab(2);
                        break;
                    case R.id.tab_rb_4:
                        mTabHost.setCurrentTab(3);
                        break;
                    case R.id.tab_rb_5:
                        mTabHost.setCurrentTab(4);
                        break;
                    default:
                        break;
                }
                // Remembered for onActivityResult, so that a cancelled child activity restores
                // this button.
                vId = checkedId;

            }
        });
        vId = R.id.tab_rb_1;
    }

    public static Handler mHandler;

    private void initHandler() {
        // Bound to the looper of the thread running onCreate, so changeTabByTag can be called from
        // elsewhere and the switch still runs on that thread. A what value of 1 to 4 is the tab
        // index, and any other value is ignored.
        mHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mTabHost.setCurrentTab(1);
                        break;
                    case 2:
                        mTabHost.setCurrentTab(2);
                        break;
                    case 3:
                        mTabHost.setCurrentTab(3);
                        break;
                    case 4:
                        mTabHost.setCurrentTab(4);
                        break;
                }
            }

        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.Log("Main onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Request 9 returning OK shows tab 3 and request 10 shows tab 4; any other result ticks
        // the last chosen button again.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {// tag为3
                changeTabByTag(3);
            }
            if (requestCode == 10) {// tag为4
                changeTabByTag(4);
            }

        } else {
            ((RadioButton) findViewById(vId)).setChecked(true);
        }
    }

    public static void changeTabByTag(int index) {
        // mHandler exists only after initHandler has run in onCreate, so this call needs an
        // instance to have been created first.
        Message msg = mHandler.obtainMessage();
        msg.what = index;
        mHandler.sendMessage(msg);
    }

    public static void changeRadioButtonByTag(int vId) {
        // The argument is a tab index, not a view id: 1 ticks the second button and 4 the fifth,
        // while 0 and any other value do nothing.
        switch (vId) {
            case 1:
                tab_rb_2.setChecked(true);
                break;
            case 2:
                tab_rb_3.setChecked(true);
                break;
            case 3:
                tab_rb_4.setChecked(true);
                break;
            case 4:
                tab_rb_5.setChecked(true);
                break;
            default:
                break;
        }
    }

    private long keyBackClick = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = new Date().getTime();
            // A first press, or a press 2000 ms or more after the last one, only shows a toast and
            // arms the timer. For example, presses at 0 and 1500 ms exit, while presses at 0 and
            // 2500 ms just re-arm.
            if (keyBackClick <= 0 || (now - keyBackClick) >= 2000) {
                keyBackClick = now;
                ToastUtils.showShortToast(this, "再按一次退出程序!");
                return false;
            } else {
                if (serviceIntent != null) {
                    stopService(serviceIntent);
                }
                finish();
            }
        }
        // Back is reported as handled on the exit path; other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void isLogin() {
        if (UserInfoUtils.isLogin()) {
            user = UserInfoUtils.getUserInfo();
        }
    }

    private BroadcastReceiver mainfinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes this activity when it receives an intent whose action is "action.finish".
            if (intent.getAction().equals("action.finish")) {
                finish();
            }
        }
    };

    @Override
    public void onResume() {
        LogUtil.Log("ting", "onResume");
        super.onResume();
        // The service is started on every resume; startService on a running service only delivers
        // another start request.
        if (serviceIntent == null) {
            serviceIntent = new Intent(this, MySerVice.class);
            startService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
        isOnScreen = true;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        LogUtil.Log("ting", "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtil.Log("ting", "onDestroy");
        isOnScreen = false;
        super.onDestroy();
        // The listener is unregistered before the client is stopped, so no fix arrives after
        // destruction.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
            mLocationClient.stop();
        }
    }


    @Override
    public void onPause() {
        LogUtil.Log("ting", "onPause");
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // Coordinates are stored as strings in the gcj02 system set in getLocation.
                String Latitude = String.valueOf(latitude);
                String Longitude = String.valueOf(longitude);
                LocationUtils.setLat(Latitude);
                LocationUtils.setLng(Longitude);
                location.getAddrStr();
                // Stopping after the first fix turns the 5000 ms repeating scan into a single
                // lookup.
                if (mLocationClient.isStarted()) {
                    mLocationClient.stop();
                }
            }
        }

    }
}
