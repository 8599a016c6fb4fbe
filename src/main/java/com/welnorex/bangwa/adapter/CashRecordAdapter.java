/*
 * Binds cash records to list rows. Each row shows the balance after a yuan sign, the payout mode,
 * a colored status label and the add time, which timeStamp2Date turns from a seconds timestamp
 * into text. Row views are inflated once and reused through a holder kept in the view's tag.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.model.CashRecordModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 
 * @Description:提现流水的adapter
 */
public class CashRecordAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	private List<CashRecordModel.Records> list;
	private Context context;

	public CashRecordAdapter(Context context, List<CashRecordModel.Records> list) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_cashrecord_item, parent, false);
			holder = new ViewHolder();
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tvStatus);
			holder.tvBalance = (TextView) convertView
					.findViewById(R.id.tvBalance);
			holder.tvMode = (TextView) convertView.findViewById(R.id.tvMode);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvBalance.setText("￥"
				+ StringUtils.decimal(list.get(position).balance));
		// Mode "0" shows the account label; any other value shows the bank card label. A null mode
		// throws NullPointerException.
		holder.tvMode.setText(list.get(position).mode.equals("0") ? "支付宝账号"
				: "银行卡");
		// Statuses 0 to 3 show pending, processing, rejected and paid, using the gray, yellow, red
		// and green color resources; any other value changes neither text nor color.
		if (list.get(position).status.equals("0")) {
			holder.tvStatus.setTextColor(context.getResources().getColor(
					R.color.gray));
			holder.tvStatus.setText("待处理");
		}
		if(list.get(position).status.equals("1")){
			holder.tvStatus.setTextColor(context.getResources().getColor(
					R.color.yellow));
			holder.tvStatus.setText("处理中");
		}
		if(list.get(position).status.equals("2")){
			holder.tvStatus.setTextColor(context.getResources().getColor(
					R.color.red));
			holder.tvStatus.setText("拒绝");
		}
		if(list.get(position).status.equals("3")){
			holder.tvStatus.setText("已打款");
			holder.tvStatus.setTextColor(context.getResources().getColor(
					R.color.green));
		}
		
		holder.tvDate.setText(timeStamp2Date(list.get(position).addtime,
				"yyyy-MM-dd HH:mm:ss"));
		return convertView;
	}

	/**
	 * 将秒级时间戳按指定格式转为日期字符串
	 * 
	 * @param seconds
	 *            秒级时间戳
	 * @param format
	 *            日期格式，为空时使用 yyyy-MM-dd HH:mm:ss
	 * @return 格式化后的日期，时间戳为空时返回空字符串
	 */
	public static String timeStamp2Date(String seconds, String format) {
		// Null, empty and the literal text "null" give an empty string instead of a parse error.
		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}
		if (format == null || format.isEmpty()) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Appending "000" turns seconds into milliseconds without multiplying: "1500000000"
		// becomes 1500000000000. Non-numeric text throws NumberFormatException, and the default
		// time zone applies.
		return sdf.format(new Date(Long.valueOf(seconds + "000")));
	}

	class ViewHolder {
		private TextView tvStatus;
		private TextView tvBalance;
		private TextView tvMode;
		private TextView tvDate;
	}
}
