/*
 * Serializable store listing entry. Distance and both freight values are held as strings, so any
 * arithmetic on them needs parsing first.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

/**
 * 店铺投放列表
 *
 */
public class StoreModel implements Serializable {

    public int storeId;
    public String storeName;
    public String logo;
    public String storelocation;
    public int entity;   // 停用码
    public String distance; //距离
    public String freight_one;
    public String freight_sec;
}
