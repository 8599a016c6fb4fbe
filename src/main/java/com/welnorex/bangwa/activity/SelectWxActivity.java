/*
 * Dialog-style screen that shares one piece of content to WeChat chat or WeChat Moments through
 * the ShareSDK OnekeyShare helper. The launching intent supplies textWhat and isCode. Tapping a
 * share row builds and shows the share, then closes the screen. The background layout and the
 * cancel text only close it.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welnorex.bangwa.R;

/**
 * 微信分享弹窗
 */
public class SelectWxActivity extends Activity implements View.OnClickListener{
    public static final String TAG = SelectWxActivity.class.getSimpleName();
    private LinearLayout llwx,llwx_moment;
    private String textWhat;
    private RelativeLayout rl;
    private TextView tvCancel;
    private boolean isCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_choose);
        initView();
    }

    private void initView() {
        // getExtras() must be non-null here; isCode falls back to false when that key is absent.
        textWhat = getIntent().getExtras().getString("textWhat");
        isCode = getIntent().getExtras().getBoolean("isCode");
        llwx = (LinearLayout) findViewById(R.id.ll_wx);
        llwx_moment= (LinearLayout) findViewById(R.id.ll_wx_moment);
        rl = (RelativeLayout) findViewById(R.id.rl);
        tvCancel = (TextView) findViewById(R.id.tvwx_cancel);
        rl.setOnClickListener(this);
        llwx.setOnClickListener(this);
        llwx_moment.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }
    /**
     * A which of 0 picks Wechat, and any other value picks WechatMoments. isCode decides whether
     * textWhat is sent as an image URL or as text.
     */
    private void onekeyshare(int which) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("邦娃良品");
        if(which==0){
            oks.setPlatform("Wechat");
        }else{
            oks.setPlatform("WechatMoments");
        }
        if(isCode){//二维码
            oks.setImageUrl(textWhat);
        }else{//文字
            oks.setText(textWhat);
        }
        oks.show(SelectWxActivity.this);
        // finish is called straight after show, so this screen does not remain behind the share.
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wx:
                onekeyshare(0);
                break;
            case R.id.ll_wx_moment:
                onekeyshare(1);
                break;
            default:
                finish();
                break;
        }
    }
}
