/*
 * Binds rows that each hold up to four education entries from one EducationModel's info list. Each
 * slot shows an image and a title, slots two to four also show an add time, and a tap opens
 * EducationDetailActivity with that entry's id. getView clears all slots, fills one slot per entry
 * and attaches a single listener that maps the tapped layout's id to an entry index. The array
 * fields and educationModel are reassigned on every bind and hold only the last bound row.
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
import com.welnorex.bangwa.activity.EducationDetailActivity;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.EducationModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.List;

/**
 * 
 * @Description:商学院列表adapter
 */
public class EducationListAdapter extends BaseAdapter {
	/**
	 * Reassigned in each getView to the current row's holder views; between calls they point at
	 * the last bound row.
	 */
	private RelativeLayout[] relativeLayouts;
	private EducationModel educationModel;
	private TextView[] textViews;
	private ImageView[] imageViews;
	private List<EducationModel> list;
	private Context c;
	private int id;
	private LayoutInflater layoutInflater;
	private TextView[] textAddtimes;

	public EducationListAdapter(Context c, List<EducationModel> list) {
		this.list = list;
		this.c = c;
		layoutInflater = LayoutInflater.from(c);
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			// Inflated without a parent, so layout attributes on the item's root are ignored.
			view = layoutInflater.inflate(R.layout.information_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img_image1 = (ImageView) view
					.findViewById(R.id.img_image1);
			viewHolder.img_image2 = (ImageView) view
					.findViewById(R.id.img_image2);
			viewHolder.img_image3 = (ImageView) view
					.findViewById(R.id.img_image3);
			viewHolder.img_image4 = (ImageView) view
					.findViewById(R.id.img_image4);
			viewHolder.tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
			viewHolder.tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
			viewHolder.tv_title3 = (TextView) view.findViewById(R.id.tv_title3);
			viewHolder.tv_title4 = (TextView) view.findViewById(R.id.tv_title4);
			viewHolder.rl_info1 = (RelativeLayout) view
					.findViewById(R.id.rl_info1);
			viewHolder.rl_info2 = (RelativeLayout) view
					.findViewById(R.id.rl_info2);
			viewHolder.rl_info3 = (RelativeLayout) view
					.findViewById(R.id.rl_info3);
			viewHolder.rl_info4 = (RelativeLayout) view
					.findViewById(R.id.rl_info4);
			viewHolder.tv_addtime2=(TextView)view.findViewById(R.id.tv_addtime2);
			viewHolder.tv_addtime3=(TextView)view.findViewById(R.id.tv_addtime3);
			viewHolder.tv_addtime4=(TextView)view.findViewById(R.id.tv_addtime4);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		educationModel = list.get(position);
		// the listener must use this row's model, the field is overwritten by later rows
		final EducationModel rowModel = educationModel;
		relativeLayouts = new RelativeLayout[] { viewHolder.rl_info1,
				viewHolder.rl_info2, viewHolder.rl_info3, viewHolder.rl_info4 };
		textViews = new TextView[] { viewHolder.tv_title1,
				viewHolder.tv_title2, viewHolder.tv_title3,viewHolder.tv_title4 };
		imageViews = new ImageView[] { viewHolder.img_image1,
				viewHolder.img_image2, viewHolder.img_image3,viewHolder.img_image4 };
		
		// Three views for four slots: the first slot has no time, so entry i writes
		// textAddtimes[i-1].
		textAddtimes=new TextView[]{ viewHolder.tv_addtime2,viewHolder.tv_addtime3,viewHolder.tv_addtime4};
		
		// One listener per bind serves all four slots; through rowModel, rl_info1 to rl_info4 map
		// to info indices 0 to 3.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ids outside the four layouts fall to default and do nothing.
				switch (v.getId()) {
				case R.id.rl_info1:
					Intent intent1 = new Intent(c, EducationDetailActivity.class);
					intent1.putExtra("id", rowModel.info.get(0).id);
					c.startActivity(intent1);
					break;
				case R.id.rl_info2:
					Intent intent2 = new Intent(c, EducationDetailActivity.class);
					intent2.putExtra("id", rowModel.info.get(1).id);
					c.startActivity(intent2);
					break;
				case R.id.rl_info3:
					Intent intent3 = new Intent(c, EducationDetailActivity.class);
					intent3.putExtra("id", rowModel.info.get(2).id);
					c.startActivity(intent3);
					break;
				case R.id.rl_info4:
					Intent intent4 = new Intent(c, EducationDetailActivity.class);
					intent4.putExtra("id", rowModel.info.get(3).id);
					c.startActivity(intent4);
					break;
				default:
					break;
				}

			}
		};
		// The view arrays hold four slots, so more than four entries throw
		// ArrayIndexOutOfBoundsException. Images, titles and listeners of all slots are cleared
		// first; time views of unused slots keep what the recycled view showed.
		for (int i = 0; i < relativeLayouts.length; i++) {
			relativeLayouts[i].setOnClickListener(null);
			imageViews[i].setImageDrawable(null);
			textViews[i].setText("");
		}
		// With two entries, slots one and two get content and the listener, while slots three and
		// four stay blank and ignore taps.
		for (int i = 0; i < educationModel.info.size(); i++) {
			// An empty image or title skips that step, leaving the slot as cleared above.
			if (!StringUtils.isEmpty(educationModel.info.get(i).image)) {
				BaseApplication.getInstance().getImageWorker()
						.loadBitmap(educationModel.info.get(i).image,
								imageViews[i]);

			}
			if (!StringUtils.isEmpty(educationModel.info.get(i).title)) {
				textViews[i].setText(educationModel.info.get(i).title);
			}
			
		// Entry 0 has no time view; entry 3, for example, writes textAddtimes[2], which is
		// tv_addtime4.
		if(i!=0){
			if(!StringUtils.isEmpty(educationModel.info.get(i).addtime)){
				textAddtimes[i-1].setText(educationModel.info.get(i).addtime);
			}
		}
			
			relativeLayouts[i].setOnClickListener(onClickListener);

		}

		return view;
	}

	/**
	 * Holds the fifteen child views found once at inflation; getView regroups them into per-slot
	 * arrays.
	 */
	private class ViewHolder {
		public RelativeLayout rl_info1, rl_info2, rl_info3, rl_info4;
		public TextView tv_title1, tv_title2, tv_title3, tv_title4,
				tv_addtime2, tv_addtime3, tv_addtime4;
		public ImageView img_image1, img_image2, img_image3, img_image4;
	}

}
