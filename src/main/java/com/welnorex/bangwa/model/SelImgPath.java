/*
 * Wraps an image path with a selection flag. The path is fixed at construction, and only the flag
 * can change afterwards.
 */
package com.welnorex.bangwa.model;

/**
 * 封装选择的图片路径
 */

public class SelImgPath {

    private boolean selected;
    private String path;

    /**
     * Delegates to the two-argument constructor, so a path built this way starts unselected.
     */
    public SelImgPath(String path) {
        this(false, path);
    }

    public SelImgPath(boolean selected, String path) {
        this.selected = selected;
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getPath() {
        return path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
