/*
 * Binds each InformationMessageModel row into a list row that shows up to four info entries in
 * fixed slots, each slot with an image and a title, and slots two to four also with an add-time.
 * getView inflates a row or reuses one, caches its views in a ViewHolder stored as the view tag,
 * and then gathers the four slots into parallel arrays so that one loop can fill them by index.
 * Tapping a filled slot opens InformationDetailActivity with that entry's id as the "id" extra.
 * Unfilled slots are blanked and lose their click listener, because a recycled row would otherwise
 * keep the content and listener of the row it last showed.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.InformationDetailActivity;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.InformationMessageModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.List;

public class InformationListAdapter extends BaseAdapter {

	private Context context;
	private List<InformationMessageModel> list;
	private LayoutInflater layoutInflater;
	private int id;
	/**
	 * Holds the row bound most recently and is overwritten on every getView call, so listeners
	 * must not read it at click time.
	 */
	private InformationMessageModel informationMessageModel;
	/**
	 * Rebuilt on each getView from the current holder, so between calls it points at the views of
	 * the row bound last.
	 */
	private RelativeLayout relativeLayouts[];
	public InformationListAdapter(Context context,
			List<InformationMessageModel> list) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the item id, so ids are stable only while the list order is
		// unchanged.
		return position;

	}
	private TextView textViews[],textAddtimes[];
	private ImageView imageViews[];
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is available for reuse, so the views are looked up once
		// here and cached in the tag for later binds.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.information_list_item, null);
			holder = new ViewHolder();
			holder.img_image1 = (ImageView) convertView.findViewById(R.id.img_image1);
			holder.img_image2 = (ImageView) convertView.findViewById(R.id.img_image2);
			holder.img_image3 = (ImageView) convertView.findViewById(R.id.img_image3);
			holder.img_image4 = (ImageView) convertView.findViewById(R.id.img_image4);
			holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
			holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
			holder.tv_title3 = (TextView) convertView.findViewById(R.id.tv_title3);
			holder.tv_title4 = (TextView) convertView.findViewById(R.id.tv_title4);
			holder.rl_info1 = (RelativeLayout) convertView.findViewById(R.id.rl_info1);
			holder.rl_info2 = (RelativeLayout) convertView.findViewById(R.id.rl_info2);
			holder.rl_info3 = (RelativeLayout) convertView.findViewById(R.id.rl_info3);
			holder.rl_info4 = (RelativeLayout) convertView.findViewById(R.id.rl_info4);
			holder.tv_addtime2 = (TextView) convertView.findViewById(R.id.tv_addtime2);
			holder.tv_addtime3 = (TextView) convertView.findViewById(R.id.tv_addtime3);
			holder.tv_addtime4 = (TextView) convertView.findViewById(R.id.tv_addtime4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stored in the shared field and read by the slot loops below, and a local copy is taken
		// for the click listener.
		informationMessageModel = list.get(position);
		relativeLayouts = new RelativeLayout[] {
				holder.rl_info1, 
				holder.rl_info2,
				holder.rl_info3,
				holder.rl_info4,
		};
		textViews = new TextView[] {
				holder.tv_title1, 
				holder.tv_title2,
				holder.tv_title3,
				holder.tv_title4,
		};
		imageViews = new ImageView[]{
				holder.img_image1,
				holder.img_image2,
				holder.img_image3,
				holder.img_image4,
		};
		// The first item has no add-time view, so index i maps to textAddtimes[i - 1]
		textAddtimes = new TextView[]{
				holder.tv_addtime2,
				holder.tv_addtime3,
				holder.tv_addtime4,
			
		};
		// The listener runs after later getView calls have replaced informationMessageModel, so it
		// captures this row's model to open the entry that was actually tapped.
		final InformationMessageModel rowModel = informationMessageModel;
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each slot layout maps to the info entry at the same index; for example, tapping
				// rl_info3 sends info.get(2).id.
				switch (v.getId()) {
				case R.id.rl_info1:
					Intent intent1 = new Intent(context, InformationDetailActivity.class);
					intent1.putExtra("id", rowModel.info.get(0).id);
					context.startActivity(intent1);
					break;
				case R.id.rl_info2:
					Intent intent2 = new Intent(context, InformationDetailActivity.class);
					intent2.putExtra("id", rowModel.info.get(1).id);
					context.startActivity(intent2);
					break;
				case R.id.rl_info3:
					Intent intent3 = new Intent(context, InformationDetailActivity.class);
					intent3.putExtra("id", rowModel.info.get(2).id);
					context.startActivity(intent3);
					break;
				case R.id.rl_info4:
					Intent intent4 = new Intent(context, InformationDetailActivity.class);
					intent4.putExtra("id", rowModel.info.get(3).id);
					context.startActivity(intent4);
					break;
				default:
					break;
				}
			}
		};
		
		// info must hold at most four entries, because a fifth would index past the four-slot
		// arrays. With fewer entries, the trailing slots are cleared after this loop.
		for (int i=0; i<informationMessageModel.info.size(); i++) {
			// An empty image or title clears that slot's view.
			if (!StringUtils.isEmpty(informationMessageModel.info.get(i).image)){
			// The image worker loads the bitmap from the entry's image value into the slot's
			// ImageView.
			BaseApplication.getInstance().getImageWorker()
					.loadBitmap(informationMessageModel.info.get(i).image, imageViews[i]);
			} else {
				imageViews[i].setImageDrawable(null);
			}
			if (!StringUtils.isEmpty(informationMessageModel.info.get(i).title)){
				textViews[i].setText(informationMessageModel.info.get(i).title);
			} else {
				textViews[i].setText("");
			}
			if (i!=0) {
				if (!StringUtils.isEmpty(informationMessageModel.info.get(i).addtime)) {
					textAddtimes[i-1].setText(informationMessageModel.info.get(i).addtime);
				} else {
					textAddtimes[i-1].setText("");
				}
			}
			// The same listener serves all four slots and tells them apart by view id.
			relativeLayouts[i].setOnClickListener(onClickListener);
		}
		// With two entries, this loop blanks slots 2 and 3, clears textAddtimes[1] and [2], and
		// drops both listeners. With no entries it starts at 0, and the i != 0 check skips slot 0,
		// which has no add-time view.
		for (int i=informationMessageModel.info.size(); i<relativeLayouts.length; i++) {
			imageViews[i].setImageDrawable(null);
			textViews[i].setText("");
			if (i!=0) {
				textAddtimes[i-1].setText("");
			}
			// Removing the listener keeps a tap on an empty slot from calling info.get with an
			// index past the end of this row's shorter list.
			relativeLayouts[i].setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Caches each row's view lookups; it is attached to the row as its tag and read back when the
	 * row is recycled.
	 */
	private class ViewHolder {
		public ImageView img_image1, img_image2, img_image3, img_image4;
		public TextView tv_title1, tv_title2, tv_title3, tv_title4;
		public TextView tv_addtime2, tv_addtime3, tv_addtime4;
		public RelativeLayout rl_info1, rl_info2, rl_info3, rl_info4;
	}

}
