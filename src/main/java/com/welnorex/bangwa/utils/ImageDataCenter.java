/*
 * Loads the external images from MediaStore and groups them into folders. The constructor and
 * refresh call initAllImage before initAllFolder, and that order matters because grouping relies
 * on allImages being sorted by bucket id. Images are queried newest-modified first, and
 * Collections.sort is stable, so each folder keeps that date order. getAllFolder returns the live
 * list, which refresh clears and refills.
 */
package com.welnorex.bangwa.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.Image;
import com.welnorex.bangwa.model.ImageFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageDataCenter {
	private List<Image> allImages;
	private List<ImageFolder> folders;
	private ImageComparator comparator;


	/**  files columns */
	private final String idCol = "_id";
	/** full path */
	private final String pathCol = "_data";
	private final String modifiedDateCol = "date_modified";
	private final String addedDateCol = "date_added";
	private final String fullNameCol = "_display_name";
	private final String typeCol = "mime_type";
	private final String sizeCol = "_size";
	private final String shortNameCol = "title";
	/** bucket columns */
	private final String folderNameCol = "bucket_display_name";
	private final String folderIDCol = "bucket_id";

	public ImageDataCenter() {

		allImages = new ArrayList<>();
		folders  = new ArrayList<>();
		comparator = new ImageComparator();
		initAllImage();
		initAllFolder();
	}
	
	public void initAllImage(){
		// The application's ContentResolver is used, so no activity context is needed.
		ContentResolver cr = BaseApplication.getInstance().getContentResolver();
		// A null projection returns all columns; getAImageFromCursor then finds each needed column
		// by name.
		Cursor cursor = MediaStore.Images.Media.query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// A null cursor leaves allImages empty, and so no folders are built.
		if (cursor != null) {
			if(cursor.moveToFirst()){
				do{
					allImages.add(getAImageFromCursor(cursor));
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		Collections.sort(allImages, comparator);
	}
	
	/**
	 * Column indexes are looked up again for each row. Size is read as a long and every other
	 * field as a string.
	 */
	private Image getAImageFromCursor(Cursor c){
		int id = c.getColumnIndex(idCol);
		int path = c.getColumnIndex(pathCol);
		int name = c.getColumnIndex(shortNameCol);
		int fullName = c.getColumnIndex(fullNameCol);
		int type = c.getColumnIndex(typeCol);
		int date = c.getColumnIndex(modifiedDateCol);
		int folderID = c.getColumnIndex(folderIDCol);
		int folderName = c.getColumnIndex(folderNameCol);
		int dateAdded = c.getColumnIndex(addedDateCol);
		int size = c.getColumnIndex(sizeCol);
		return new Image(c.getString(id), c.getString(path), c.getLong(size), c.getString(fullName), c.getString(type), c.getString(name), c.getString(dateAdded), c.getString(date), c.getString(folderID), c.getString(folderName));
	}
	
	// images are sorted by bucket id, so each run of equal ids forms one folder
	public void initAllFolder(){
		Image last = null;
		ImageFolder folder = null;
		// Example: bucket ids A, A, B. A's folder starts with the first image and gets the second
		// appended. B then pushes A's folder into folders and starts its own, which is added after
		// the loop.
		for(int i = 0; i<allImages.size();i++){
			Image now = allImages.get(i);
			if(i==0){
				folder = new ImageFolder(now,now.getBucketDisplayName());
			}else{
				if(now.getBucketId().equals(last.getBucketId())){
					folder.getImageList().add(now);
				}else{
					folders.add(folder);
					folder = new ImageFolder(now,now.getBucketDisplayName());
				}
			}
			last = now;
		}
		// folder stays null only when there are no images, so an empty gallery yields no folders.
		if(folder != null){
			folders.add(folder);
		}
	}

	
	public List<ImageFolder>getAllFolder(){
		return folders;
	}
	
	public void refresh(){
		// Both lists are cleared first, because the init methods append and would otherwise
		// duplicate entries.
		folders.clear();
		allImages.clear();
		initAllImage();
		initAllFolder();
	}
}
