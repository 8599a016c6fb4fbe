/*
 * Runs speech recognition on each tap of the voice button and searches questions with what was
 * heard. The first recognized phrase is shown and becomes the search term, all phrases joined by
 * commas go along as cstr, and each returned question is listed as its title above its content.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.BaiduVoiceSearchApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.QuestionModel;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import standin.SpeechRecognizer;

/**
 * 语音搜索：识别说出的话，按识别结果搜索问题
 */
public class BaiDuVoiceActivity extends Activity implements View.OnClickListener {
	private Button btn_voice;
	private TextView tv_words;
	private ListView lv_question;
	private ApiClient client;
	private BaiduVoiceSearchApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_voice_activity);
		btn_voice = (Button) findViewById(R.id.btn_voice);
		tv_words = (TextView) findViewById(R.id.tv_words);
		lv_question = (ListView) findViewById(R.id.lv_question);
		btn_voice.setOnClickListener(this);
		client = new ApiClient(this);
	}

	@Override
	public void onClick(View v) {
		// Recognition runs inside the click and returns its phrases directly; an empty list means
		// nothing was understood, and no request is sent.
		List<String> words = SpeechRecognizer.listen();
		if (words.isEmpty()) {
			ToastUtils.showShortToast(this, "没有听清，请再说一遍");
			return;
		}
		tv_words.setText(words.get(0));
		api = new BaiduVoiceSearchApi();
		api.setSearch(words.get(0));
		// E.g. for the phrases "a" and "b", search is "a" and cstr is "a,b".
		api.setCstr(String.join(",", words));
		client.api(api, new ApiListener() {
			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<QuestionModel>>>() {
				}.getType();
				BaseModel<ArrayList<QuestionModel>> base = gson.fromJson(jsonStr, type);
				if (base.success && base.result != null) {
					List<String> items = new ArrayList<String>();
					for (QuestionModel q : base.result) {
						items.add(q.title + "\n" + q.content);
					}
					lv_question.setAdapter(new ArrayAdapter<String>(BaiDuVoiceActivity.this,
							android.R.layout.simple_list_item_1, items));
					// The adapter is replaced even when the list is empty, so an empty answer
					// clears the earlier results before the toast.
					if (items.isEmpty()) {
						ToastUtils.showShortToast(BaiDuVoiceActivity.this, "没有找到相关内容");
					}
				} else {
					ToastUtils.showShortToast(BaiDuVoiceActivity.this, base.error_msg);
				}
			}
		}, true);
	}
}
