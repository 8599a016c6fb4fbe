/*
 * Groups Image objects under a folder name, with the cover image placed first in the list.
 */
package com.welnorex.bangwa.model;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder {
    private Image coverImage;
    private ArrayList<Image> imageList=new ArrayList<Image>();
    private String name;

    public ImageFolder(List<Image> imageList, Image coverImage, String name) {
        this.coverImage = coverImage;
        this.name = name;
        // The cover goes in before the given images, e.g. cover c with [a, b] gives [c, a, b] and
        // getImageNum 3; a cover already in the list then appears twice.
        if(coverImage != null)
            this.imageList.add(coverImage);
        if(imageList != null)
            this.imageList.addAll(imageList);
    }

    public ImageFolder(Image coverImage, String name) {
        // Passes an empty list, so the folder holds only the cover, or nothing when the cover is
        // null.
        this(new ArrayList<Image>(0), coverImage, name);
    }

    public ArrayList<Image> getImageList() {
        // Replaces a null left by setImageList, so callers never get null.
        if(imageList==null) imageList=new ArrayList<Image>();
        return imageList;
    }

    public void setImageList(ArrayList<Image> imageList) {
        this.imageList = imageList;
    }

    public Image getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(Image coverImage) {
        this.coverImage = coverImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageNum(){
        return imageList==null?0:imageList.size();
    }
}
