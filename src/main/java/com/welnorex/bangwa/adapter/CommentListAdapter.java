/*
 * Binds comments to rows showing text, author name, time and up to three pictures loaded through
 * the application's image worker. Each picture slot opens ViewPagerActivity with the comment's
 * whole picture array and the slot index 0, 1 or 2. Views are inflated once and reused through a
 * holder in the view's tag, with visibility and listeners reset on each bind.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.ViewPagerActivity;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.CommentlistModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @Description: 评论的adapter
 */
public class CommentListAdapter extends BaseAdapter {
	private Context c;
	private LayoutInflater layoutInflater;
	/**
	 * Read directly by getCount and getView; kept by reference, not copied.
	 */
	private ArrayList<CommentlistModel> list;
	
	public CommentListAdapter(Context c,ArrayList<CommentlistModel> list) {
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
			view = layoutInflater.inflate(R.layout.comment_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_content =(TextView) view.findViewById(R.id.tv_content);
			viewHolder.tv_username =(TextView) view.findViewById(R.id.tv_username);
			viewHolder.tv_time =(TextView) view.findViewById(R.id.tv_time);
			viewHolder.im_comment_picture_1=(ImageView) view.findViewById(R.id.im_comment_picture_1);
			viewHolder.im_comment_picture_2=(ImageView) view.findViewById(R.id.im_comment_picture_2);
			viewHolder.im_comment_picture_3=(ImageView) view.findViewById(R.id.im_comment_picture_3);
			viewHolder.ll_images=(LinearLayout)view.findViewById(R.id.ll_images);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		// Final so the listeners below capture this row's comment; each bind replaces a recycled
		// view's old listeners.
		final CommentlistModel info = list.get(position);
		viewHolder.tv_content.setText(info.comment);
		viewHolder.tv_username.setText(info.name);
		viewHolder.tv_time.setText(info.time);
		// Loads only as many pictures as exist, at most three. Unfilled slots are hidden, and
		// the picture row is hidden when there are no pictures, so a recycled row shows none
		// of its earlier pictures.
		if(info.images!=null&&info.images.length>0){
			viewHolder.ll_images.setVisibility(View.VISIBLE);
		// The first slot is only loaded, never hidden or shown here; the row's visibility alone
		// controls it.
		BaseApplication.getInstance().getImageWorker().loadBitmap(info.images[0], viewHolder.im_comment_picture_1);

		if(info.images.length>1){
			viewHolder.im_comment_picture_2.setVisibility(View.VISIBLE);
			BaseApplication.getInstance().getImageWorker().loadBitmap(info.images[1], viewHolder.im_comment_picture_2);
		}else{
			// INVISIBLE rather than GONE keeps the empty slot's space, so filled pictures keep
			// their place in the row.
			viewHolder.im_comment_picture_2.setVisibility(View.INVISIBLE);
		}
		
		if(info.images.length>2){
			viewHolder.im_comment_picture_3.setVisibility(View.VISIBLE);
			BaseApplication.getInstance().getImageWorker().loadBitmap(info.images[2], viewHolder.im_comment_picture_3);
		}else{
			viewHolder.im_comment_picture_3.setVisibility(View.INVISIBLE);
		}
		}else{
			viewHolder.ll_images.setVisibility(View.GONE);
		}
		
		// Each listener sends the array under "infoImages" and its fixed slot index under
		// "position"; listeners are set even for hidden slots.
		viewHolder.im_comment_picture_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(c,ViewPagerActivity.class);
				// The cast selects the Serializable overload of putExtra; Java arrays are
				// serializable.
				intent.putExtra("infoImages", (Serializable) info.images);
				intent.putExtra("position", 0);
				c.startActivity(intent);
			}
		});
		
		viewHolder.im_comment_picture_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(c,ViewPagerActivity.class);
				intent.putExtra("infoImages", (Serializable) info.images);
				intent.putExtra("position", 1);
				c.startActivity(intent);
			}
		});
		
		viewHolder.im_comment_picture_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(c,ViewPagerActivity.class);
				intent.putExtra("infoImages", (Serializable) info.images);
				intent.putExtra("position", 2);
				c.startActivity(intent);
			}
		});
		
		return view;
	}
	/**
	 * Caches the seven child views found once at inflation and stored as the row's tag.
	 */
	private class ViewHolder {
		TextView tv_username;
		TextView tv_content;
		TextView tv_time;
		ImageView im_comment_picture_1;
		ImageView im_comment_picture_2;
		ImageView im_comment_picture_3;
		LinearLayout ll_images;
	}

}
