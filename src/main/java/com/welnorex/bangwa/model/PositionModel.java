/*
 * Serializable holder of a two-level position, a selection flag and a cid string.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class PositionModel implements Serializable {
    public int parentPosition;  //第一级分类位置
    public int childPosition;  //第二级分类位置
    /**
     * This is a boxed Boolean, so it is null until set, and unboxing it then throws.
     */
    public Boolean status;      //选中状态
    public String cid;
}
