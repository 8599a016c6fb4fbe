/*
 * Binds a list of exhibition models to rows that each show four entries from the model's info
 * list. Each entry gets an image and a title, and entries two to four also get an add time.
 * getView reuses recycled rows through a ViewHolder kept in the view tag and fills every slot from
 * info indices 0 to 3. It then attaches one click listener to all four entry layouts, and a click
 * opens ExhibitionDetailActivity with the clicked entry's id as the "id" extra. Every row's info
 * list is read at indices 0 to 3, so it must hold at least four entries.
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
import com.welnorex.bangwa.activity.ExhibitionDetailActivity;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.ExhibitionInformationModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.List;

public class ExhibitionListAdapter extends BaseAdapter
{
	/**
	 * Held as passed, not copied; getCount, getItem and getView all read it directly.
	 */
	private List<ExhibitionInformationModel> list;
	private LayoutInflater layoutInflater;
	/**
	 * Points to the row currently being bound and is reassigned at the start of every getView, so
	 * it only reflects the most recent bind.
	 */
	private ExhibitionInformationModel exhibitionInformationModel;
	/**
	 * Rebuilt on each getView from the current holder; index k holds the add-time view for info
	 * entry k + 1.
	 */
	private TextView[] textAddtimes;
	/**
	 * Rebuilt on each getView; index k holds the clickable layout for info entry k.
	 */
	private RelativeLayout[] relativeLayouts;
	private int id;
	private Context context;
	
	public ExhibitionListAdapter(Context context,List<ExhibitionInformationModel> list)
	{
		this.list = list;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// holder stored in their tag and skip the findViewById calls.
		if(convertView==null)
		{
			convertView = layoutInflater.inflate(R.layout.information_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img_image1 = (ImageView)convertView.findViewById(R.id.img_image1);
			viewHolder.img_image2 = (ImageView)convertView.findViewById(R.id.img_image2);
			viewHolder.img_image3 = (ImageView)convertView.findViewById(R.id.img_image3);
			viewHolder.img_image4 = (ImageView)convertView.findViewById(R.id.img_image4);
			viewHolder.tv_title1 = (TextView)convertView.findViewById(R.id.tv_title1);
			viewHolder.tv_title2 = (TextView)convertView.findViewById(R.id.tv_title2);
			viewHolder.tv_title3 = (TextView)convertView.findViewById(R.id.tv_title3);
			viewHolder.tv_title4 = (TextView)convertView.findViewById(R.id.tv_title4);
			viewHolder.rl_info1 = (RelativeLayout)convertView.findViewById(R.id.rl_info1);
			viewHolder.rl_info2 = (RelativeLayout)convertView.findViewById(R.id.rl_info2);
			viewHolder.rl_info3 = (RelativeLayout)convertView.findViewById(R.id.rl_info3);
			viewHolder.rl_info4 = (RelativeLayout)convertView.findViewById(R.id.rl_info4);
			viewHolder.tv_addtime2 = (TextView)convertView.findViewById(R.id.tv_addtime2);
			viewHolder.tv_addtime3 = (TextView)convertView.findViewById(R.id.tv_addtime3);
			viewHolder.tv_addtime4 = (TextView)convertView.findViewById(R.id.tv_addtime4);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		exhibitionInformationModel = list.get(position);
		// Final local copy captured by the anonymous listener below. The field is overwritten by
		// every later getView, so reading it at click time could resolve to a different row.
		final ExhibitionInformationModel rowModel = exhibitionInformationModel;
		//addTime
		textAddtimes = new TextView[] { 
				viewHolder.tv_addtime2, viewHolder.tv_addtime3,
				viewHolder.tv_addtime4 
		} ;

		// Images and titles are set only when non-empty. An empty value clears the view, so a
		// recycled row does not keep the previous row's image or title.
		if (!StringUtils.isEmpty(exhibitionInformationModel.info.get(0).image)) {
			BaseApplication
					.getInstance()
					.getImageWorker()
					.loadBitmap(
							exhibitionInformationModel.info.get(0).image,
							viewHolder.img_image1);
		} else {
			viewHolder.img_image1.setImageDrawable(null);
		}
		if (!StringUtils.isEmpty(exhibitionInformationModel.info.get(0).title)) {
			viewHolder.tv_title1
					.setText(exhibitionInformationModel.info.get(0).title);
		} else {
			viewHolder.tv_title1.setText("");
		}
		if (!StringUtils.isEmpty(exhibitionInformationModel.info.get(1).image)) {
			BaseApplication
					.getInstance()
					.getImageWorker()
					.loadBitmap(
							exhibitionInformationModel.info.get(1).image,
							viewHolder.img_image2);
		} else {
			viewHolder.img_image2.setImageDrawable(null);
		}
		if (!StringUtils.isEmpty(exhibitionInformationModel.info.get(1).title)) {
			viewHolder.tv_title2
					.setText(exhibitionInformationModel.info.get(1).title);
		} else {
			viewHolder.tv_title2.setText("");
		}
		if (!StringUtils.isEmpty(exhibitionInformationModel.info.get(2).image)) {
			BaseApplication
					.getInstance()
					.getImageWorker()
					.loadBitmap(
							exhibitionInformationModel.info.get(2).image,
							viewHolder.img_image3);
		} else {
			viewHolder.img_image3.setImageDrawable(null);
		}
		if (!StringUtils.isEmpty(exhibitionInformationModel.info.get(2).title)) {
			viewHolder.tv_title3
					.setText(exhibitionInformationModel.info.get(2).title);
		} else {
			viewHolder.tv_title3.setText("");
		}
		if (!StringUtils.isEmpty(exhibitionInformationModel.info.get(3).image)) {
			BaseApplication
					.getInstance()
					.getImageWorker()
					.loadBitmap(
							exhibitionInformationModel.info.get(3).image,
							viewHolder.img_image4);
		} else {
			viewHolder.img_image4.setImageDrawable(null);
		}
		if (!StringUtils.isEmpty(exhibitionInformationModel.info.get(3).title)) {
			viewHolder.tv_title4
					.setText(exhibitionInformationModel.info.get(3).title);
		} else {
			viewHolder.tv_title4.setText("");
		}
		// Entry 0 has no add-time view, so entries from index 1 map to textAddtimes[i - 1]. Entry
		// 3 lands in slot 2, and a fifth entry would index past the three-slot array. An add time
		// is written only when it is non-empty.
		for (int i = 0; i < exhibitionInformationModel.info.size(); i++) {
			if (i != 0) {
				if (!StringUtils
						.isEmpty(exhibitionInformationModel.info.get(i).addtime)) {
					textAddtimes[i - 1]
							.setText(exhibitionInformationModel.info.get(i).addtime);
				}
			}
		}		
		
		relativeLayouts = new RelativeLayout[]{
				viewHolder.rl_info1,
				viewHolder.rl_info2,
				viewHolder.rl_info3,
				viewHolder.rl_info4
		};
		// One listener serves all four layouts and dispatches on the clicked view's id. Each case
		// starts the detail screen with that entry's int id as the "id" extra; for example,
		// tapping rl_info3 sends rowModel.info.get(2).id.
		View.OnClickListener rlListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switch(v.getId())
				{
				case R.id.rl_info1:
					Intent intent = new Intent(context,ExhibitionDetailActivity.class);
					intent.putExtra("id", rowModel.info.get(0).id);
					context.startActivity(intent);
					break;
				case R.id.rl_info2:
					Intent intent2 = new Intent(context,ExhibitionDetailActivity.class);
					intent2.putExtra("id", rowModel.info.get(1).id);
					context.startActivity(intent2);
					break;
				case R.id.rl_info3:
					Intent intent3 = new Intent(context,ExhibitionDetailActivity.class);
					intent3.putExtra("id", rowModel.info.get(2).id);
					context.startActivity(intent3);
					break;
				case R.id.rl_info4:
					Intent intent4 = new Intent(context,ExhibitionDetailActivity.class);
					intent4.putExtra("id", rowModel.info.get(3).id);
					context.startActivity(intent4);
					break;
				default:
					break;
				}
				
			}
		};
		// Attaches the shared listener to each of the four layouts. The loop also reads
		// info.get(i).id into the id field, so it too needs four entries.
		for(int i =0;i<relativeLayouts.length;i++)
		{
			id = exhibitionInformationModel.info.get(i).id;
			relativeLayouts[i].setOnClickListener(rlListener);
		}
		return convertView;
	}
	
	/**
	 * Caches the fifteen child views found at inflation, so rebinding a recycled row needs no
	 * lookups. Slot n of images, titles and layouts maps to info index n - 1, while add-time views
	 * exist only for slots 2 to 4.
	 */
	private class ViewHolder
	{
		public RelativeLayout rl_info1;
		public RelativeLayout rl_info2;
		public RelativeLayout rl_info3;
		public RelativeLayout rl_info4;
		public ImageView img_image1;
		public ImageView img_image2;
		public ImageView img_image3;
		public ImageView img_image4;
		public TextView tv_title1;
		public TextView tv_title2;
		public TextView tv_title3;
		public TextView tv_title4;
		public TextView tv_addtime2;
		public TextView tv_addtime3;
		public TextView tv_addtime4;
	}

}
