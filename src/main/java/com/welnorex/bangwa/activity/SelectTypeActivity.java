/*
 * Registration step that receives the captcha and phone extras, lets the user pick one of three
 * account types, and forwards all three values to RegisterActivity. The selection lives in mType,
 * which starts at the member value. The chosen button gets the cyan background while the other two
 * turn yellow. RegisterActivity is started with request code 120. When it returns RESULT_OK, this
 * screen passes RESULT_OK to its own caller and closes, so a finished registration unwinds both
 * screens.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnorex.bangwa.R;

/**
 * 选择账户类型
 */
public class SelectTypeActivity extends Activity implements View.OnClickListener{

    /**
     * Only passed through to RegisterActivity; each is null if the launching intent omitted it.
     */
    private String captcha,phone;
    // 账号类型：64 会员，128 旗舰店，256 代理商
    private int mType = 64;
    private TextView tv_user_type;
    private Button btn_member,btn_flagship,btn_agent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);
        TextView text_head = (TextView) findViewById(R.id.txt_head_title);
        text_head.setText("选择账号类型");
        tv_user_type= (TextView) findViewById(R.id.tv_user_type);
        captcha = getIntent().getStringExtra("captcha");
        phone = getIntent().getStringExtra("phone");
        //会员
        btn_member= (Button) findViewById(R.id.btn_member);
        // The member button starts highlighted so the display matches the initial mType of 64.
        btn_member.setBackgroundResource(R.drawable.corner_cyan);
        btn_member.setOnClickListener(this);
        //代理商
        btn_agent= (Button) findViewById(R.id.btn_agent);
        btn_agent.setOnClickListener(this);
        //旗舰店
        btn_flagship= (Button) findViewById(R.id.btn_flagship);
        btn_flagship.setOnClickListener(this);
        //完成
        Button btn_finish= (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
        //返回
        TextView txt_left= (TextView) findViewById(R.id.btn_head_left);
        // No result is set on this path, so the caller receives RESULT_CANCELED.
        txt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each type case sets the label, mType and all three backgrounds together. A new type
        // needs its own case that resets every other button. For example, tapping flagship sets
        // mType to 128 and leaves only that button cyan.
        switch (view.getId()) {
            case R.id.btn_member:
                tv_user_type.setText("会员");
                mType = 64;
                btn_member.setBackgroundResource(R.drawable.corner_cyan);
                btn_agent.setBackgroundResource(R.drawable.corner_yellow);
                btn_flagship.setBackgroundResource(R.drawable.corner_yellow);
                break;
            case R.id.btn_flagship:
                tv_user_type.setText("旗舰店");
                mType = 128;
                btn_member.setBackgroundResource(R.drawable.corner_yellow);
                btn_agent.setBackgroundResource(R.drawable.corner_yellow);
                btn_flagship.setBackgroundResource(R.drawable.corner_cyan);
                break;
            case R.id.btn_agent:
                tv_user_type.setText("代理商");
                mType = 256;
                btn_member.setBackgroundResource(R.drawable.corner_yellow);
                btn_agent.setBackgroundResource(R.drawable.corner_cyan);
                btn_flagship.setBackgroundResource(R.drawable.corner_yellow);
                break;
            case R.id.btn_finish:
                // The type travels as the int extra "mType", next to the unchanged captcha and
                // phone.
                Intent mIntent = new Intent(this, RegisterActivity.class);
                mIntent.putExtra("captcha", captcha);
                mIntent.putExtra("phone", phone);
                mIntent.putExtra("mType", mType);
                startActivityForResult(mIntent, 120);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as backing out of RegisterActivity, keeps this screen open so
        // another type can be picked.
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==120){
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
