/*
 * Runs a search entry screen: the typed keyword, or a history entry tapped in the list, is sent as
 * the "keys" extra to AllProductActivity, and then this screen finishes. History is one
 * comma-separated string read and written through UserInfoUtils. save appends to it, getKeys
 * splits it back into keyDatas, and bindAdapter shows keyDatas in lv_key. The history list is
 * bound only when checkLogin reports a logged-in user, so checkLogin must run before isLogin is
 * read in onCreate and onResume. A one-shot timer focuses the input shortly after creation and
 * toggles the soft keyboard.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.SearchKeysAdapter;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: SearchPageActivity
 * @Description: 全局搜索页面
 */
public class SearchPageActivity extends Activity {

    private EditText et_keyword_search;
    private TextView btn_search_home;// 搜索监听
    private TextView clean;// 清空搜索历史
    private ListView lv_key;
    private ImageView im_search_cancel;// 清空图标
    private ImageView img_search;
    private SearchKeysAdapter searchKeysAdapter;// 搜索历史adapter
    private LinearLayout ll_history;
    private LinearLayout ll_background;
    /**
     * Current keyword: it starts as the "keys" extra, then follows the field's text on every edit
     * and is read again on each search action.
     */
    private String keys;
    /**
     * Set once by checkLogin inside onCreate; onResume reads it, which works because onCreate
     * always runs before the first onResume.
     */
    private Boolean isLogin;
    private UserModel userModel;
    /**
     * Backs the history list. bindAdapter replaces it and item clicks index into it, so it must
     * stay the same list the adapter holds.
     */
    private ArrayList<String> keyDatas = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        // getStringExtra returns null when the screen is opened without this extra.
        keys = getIntent().getStringExtra("keys");
        et_keyword_search = (EditText) findViewById(R.id.et_keyword_search);
        btn_search_home = (TextView) findViewById(R.id.btn_search_home);
        clean = (TextView) findViewById(R.id.clean);
        lv_key = (ListView) findViewById(R.id.lv_key);
        im_search_cancel = (ImageView) findViewById(R.id.im_search_cancel);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        ll_background = (LinearLayout) findViewById(R.id.ll_background);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The entry is saved to history before the empty check. A non-empty keyword then
                // opens the product list, and this screen finishes so that back does not return
                // here.
                keys = et_keyword_search.getText().toString();
                save(keys);
                if (StringUtils.isEmpty(keys)) {
                    ToastUtils.showShortToast(SearchPageActivity.this,
                            "请输入搜索内容");
                } else {
                    Intent f_intent = new Intent(SearchPageActivity.this,
                            AllProductActivity.class);
                    f_intent.putExtra("keys", keys);
                    startActivity(f_intent);
                    finish();
                }
            }
        });
        if (!StringUtils.isEmpty(keys)) {
            et_keyword_search.setText(keys);
            // Puts the cursor after the prefilled text, e.g. offset 5 for a five-character
            // keyword.
            et_keyword_search.setSelection(keys.length());
        }
        // Tapping the background closes the screen. For logged-in users the background is set to
        // GONE below, so this path only takes clicks when logged out.
        ll_background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchPageActivity.this.finish();
            }
        });
        // 初始化键盘定时器
        openSoftInput();
        // 初始化用户信息，是否登录
        checkLogin();
        // Logged-in users see the history and lose the background overlay; everyone else keeps the
        // overlay and has the history section hidden.
        if (isLogin) {
            bindAdapter();
            ll_background.setVisibility(View.GONE);
        } else {
            ll_history.setVisibility(View.GONE);
        }
        lv_key.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                Intent intent = new Intent(SearchPageActivity.this, AllProductActivity.class);
                // position indexes keyDatas directly, which holds the filtered entries the current
                // adapter was built from.
                intent.putExtra("keys", keyDatas.get(position));
                startActivity(intent);
                finish();
            }
        });
        // 清除搜索记录
        clean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cleanHistory();
            }
        });
        // 返回
        btn_search_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 软键盘搜索键
        et_keyword_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // Both the search and the done keys trigger a search. Returning true consumes
                // every editor action, including other action ids.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    keys = et_keyword_search.getText().toString();
                    save(keys);
                    if (StringUtils.isEmpty(keys)) {
                        ToastUtils.showShortToast(SearchPageActivity.this,
                                "请输入搜索内容");
                    } else {
                        // 转向搜索过滤页面
                        Intent f_intent = new Intent(SearchPageActivity.this,
                                AllProductActivity.class);
                        f_intent.putExtra("keys", keys);
                        startActivity(f_intent);
                        finish();
                    }
                }
                return true;
            }
        });
        et_keyword_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                keys = et_keyword_search.getText().toString();
                // Shows the clear icon only while the field has text. Clearing through the icon
                // fires this listener again and hides the icon.
                if ((keys == null) || keys.equals("")) {
                    im_search_cancel.setVisibility(View.GONE);
                } else {
                    im_search_cancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // 匡中清除键监听
        im_search_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                et_keyword_search.setText("");
            }
        });
    }

    /**
     * 检查用户是否登录
     *
     * @Title: checkLogin
     * @Description: 检查用户是否登录
     * @return: void
     */
    private void checkLogin() {
        // 拿到是否登录于用户信息
        isLogin = UserInfoUtils.isLogin();
        // The user model is loaded only for logged-in users; otherwise userModel stays null.
        if (isLogin) {
            userModel = UserInfoUtils.getUserInfo();
        }

    }

    @Override
    protected void onResume() {
        // Rebuilds the history each time the screen comes to the front, so the list reflects the
        // stored string at that moment.
        if (isLogin) {
            bindAdapter();
            ll_background.setVisibility(View.GONE);
        } else {
            ll_history.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * 保存本次搜索内容
     */
    private void save(String key) {
        // Placeholder first entry used when nothing is stored. A first save of "shoes" writes the
        // placeholder, a comma, then "shoes,", and getKeys filters the placeholder out again.
        String old_keys = "暂时没有搜索记录,";
        if ((UserInfoUtils.getKeyword() != null)
                && !"".equals(UserInfoUtils.getKeyword())) {
            old_keys = UserInfoUtils.getKeyword();
        }
        StringBuilder builder = new StringBuilder(old_keys);
        // Every entry ends in a comma, so the check looks for the key plus a comma. If "toys," is
        // already in the string, nothing is written. Example: "<placeholder>,shoes," plus "toys"
        // becomes "<placeholder>,shoes,toys,".
        if (!old_keys.contains(key + ",")) {
            builder.append(key + ",");
            UserInfoUtils.setKeyword(builder.toString());
        }
    }

    private ArrayList<String> getKeys() {
        String keys;
        String[] key_arr = {};
        ArrayList<String> keyTemp = new ArrayList<String>();
        keys = UserInfoUtils.getKeyword();
        if (keys != null) {
            // split drops trailing empty strings, so "<placeholder>,shoes,toys," gives three
            // parts, and the loop below keeps shoes and toys.
            key_arr = keys.split(",");
        }
        if (key_arr != null) {
            for (int i = 0; i < key_arr.length; i++) {
                // Skips empty segments, such as the one between two adjacent commas, and the
                // placeholder entry.
                if (!"".equals(key_arr[i])
                        && !"暂时没有搜索记录".equals(key_arr[i])) {
                    keyTemp.add(key_arr[i]);
                }
            }
            return keyTemp;
        }
        return keyTemp;
    }

    /**
     * 绑定数据
     *
     * @Title: bindAdapter
     * @Description: 绑定数据
     * @return: void
     */
    private void bindAdapter() {
        // A fresh adapter is built each time instead of updating the old one, so keyDatas and the
        // adapter refer to the same list.
        keyDatas = getKeys();
        searchKeysAdapter = new SearchKeysAdapter(keyDatas, this);
        lv_key.setAdapter(searchKeysAdapter);
    }

    /**
     * 清除所有搜索记录
     *
     * @Title: cleanHistory
     * @Description: 清除所有搜索记录
     * @return: void
     */
    private void cleanHistory() {
        // After removal the history is rebuilt from whatever remains stored, which updates the
        // visible list at once.
        UserInfoUtils.removeKeyWord("keyword");
        bindAdapter();
    }

    /**
     * 打开键盘
     */
    private void openSoftInput() {
        // The task runs once on the Timer's own background thread after 777 ms.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                et_keyword_search.setFocusable(true);
                et_keyword_search.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // With the field just focused, the toggle opens the keyboard if it is currently
                // hidden.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 777);
    }
}
