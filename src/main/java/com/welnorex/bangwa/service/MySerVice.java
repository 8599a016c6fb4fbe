/*
 * Watches the clipboard for a shared goods message and opens its detail screen. onStart replaces
 * any running Timer with a daemon Timer that posts an empty message to the handler at once and
 * then every 5000 ms. The handler checks the clipboard text for fixed markers and decrypts the
 * part after the 🍼 separator. It stores the id, table type and minfo fields as a MinfoModel, then
 * starts GoodDetailActivity with the numeric id and table type and clears the clipboard. onDestroy
 * cancels the timer.
 */
package com.welnorex.bangwa.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.ClipboardManager;

import com.welnorex.bangwa.activity.GoodDetailActivity;
import com.welnorex.bangwa.db.BangWaDB;
import com.welnorex.bangwa.model.MinfoModel;
import com.welnorex.bangwa.utils.AesCbcWithIntegrity;
import com.welnorex.bangwa.utils.LogUtil;

import java.security.GeneralSecurityException;
import java.util.Timer;
import java.util.TimerTask;

public class MySerVice extends Service {

	private String minfo;
	private String id;
	private String tableType;
	private String text = "";
	private Timer timer;
	private ClipboardManager clipboardManager;
	/**
	 * Created with the no-argument constructor, so messages are handled on the looper of the
	 * thread that builds the service. The Timer thread only posts messages, and all clipboard
	 * reads, database writes and activity starts run here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboardManager.hasText()) {
				// All four markers must appear; any other clipboard text is ignored and left in
				// place.
				if (clipboardManager.getText().toString().contains("复制这条信息，打开👉手机邦娃良品👈,即可看到") && clipboardManager.getText().toString().contains("🍼") && clipboardManager.getText().toString().contains("】") && clipboardManager.getText().toString().contains("【")) {
					text = clipboardManager.getText().toString();
					// Reset on every matching pass so the launch check below only passes for
					// values decrypted from the current text.
					id = null;
					tableType = null;
					// Example: "a🍼X🍼b" splits into "a", "X", "b", so the encrypted part is X; with
					// only one separator goods[1] runs to the end of the text.
					String[] goods = text.split("🍼");
					String key = "YOUR_AES_PASSWORD";
					if (goods.length > 1) {
						String encrypt = goods[1];
						// A GeneralSecurityException or IllegalArgumentException from decryption
						// leaves id and tableType null, so no screen opens.
						try {
							String string = AesCbcWithIntegrity.decrypt(key, encrypt);
							// The plaintext needs at least three #-separated fields: "12#3#abc"
							// gives id "12", tableType "3", minfo "abc"; any further fields are
							// ignored.
							if (string != null && string.contains("#")) {
								String[] fields = string.split("#");
								if (fields.length > 2) {
									id = fields[0];
									tableType = fields[1];
									minfo = fields[2];
									MinfoModel minfoModel = new MinfoModel(id, tableType, minfo);
									// The record is stored before the numeric check below, so it
									// is kept even when no screen opens.
									BangWaDB.getMinfoDB(getApplicationContext()).addMinfo(minfoModel);
								}
							}
						} catch (GeneralSecurityException e) {
						} catch (IllegalArgumentException e) {
						}
					}
					if (id != null && tableType != null) {
						Integer idValue;
						Integer tableTypeValue;
						try {
							idValue = Integer.valueOf(id);
							tableTypeValue = Integer.valueOf(tableType);
						} catch (NumberFormatException e) {
							// Leaves the clipboard as it is, so the same text is handled again on
							// the next tick.
							return;
						}
						Intent iIntent = new Intent();
						iIntent.putExtra("id", idValue);
						iIntent.putExtra("table_type", tableTypeValue);
						// Needed because the activity is started from a Service context, which has
						// no task of its own.
						iIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						iIntent.setClass(getApplicationContext(), GoodDetailActivity.class);
						startActivity(iIntent);
						// Clearing the text stops the next tick from opening the same item again.
						clipboardManager.setText("");
					}
				}
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only through start requests.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.Log("ting", "Create");
	}

	@Override
	public void onDestroy() {
		LogUtil.Log("ting", "Destroy");
		super.onDestroy();
		if (timer != null) {
			// Stops the polling so no further ticks are posted to the handler after the service
			// ends.
			timer.cancel();
		}
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtil.Log("ting", "Rebind");
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.Log("ting", "StartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.Log("ting", "Start");
		// Cancels a timer left from an earlier start, so repeated starts keep one poller, not
		// several.
		if (timer != null) {
			timer.cancel();
		}
		// The daemon timer fires at once, then every 5000 ms, and each tick only posts an empty
		// message to the handler.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0, 5000);
		super.onStart(intent, startId);

	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.Log("ting", "Unbind");
		return super.onUnbind(intent);
	}

}
