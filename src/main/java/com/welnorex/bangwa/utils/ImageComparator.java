/*
 * Orders images by their bucket id string, so that images of one folder sit next to each other.
 */
package com.welnorex.bangwa.utils;

import com.welnorex.bangwa.model.Image;

import java.util.Comparator;

public class ImageComparator implements Comparator<Image> {

	@Override
	public int compare(Image lhs, Image rhs) {
		return lhs.getBucketId().compareTo(rhs.getBucketId());
	}
}
