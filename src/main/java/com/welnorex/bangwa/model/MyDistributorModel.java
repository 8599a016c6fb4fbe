/*
 * Plain record of a uid, a userType, three int counts and a String balance, plus ShareMyStore, an
 * inner non-static class that needs an enclosing instance.
 */
package com.welnorex.bangwa.model;

public class MyDistributorModel {

    public int uid;
    public int userType;
    public int visitorsToday;
    public int buyersToday;
    public int ordersToday;
    public String balancesToday;
    public ShareMyStore shareMyStore;

    public class ShareMyStore{
        public String shareStoreLink;
        public String shareStoreQCodeImg;
        public String shareStoreUserContactor;
        public String shareStoreUserHeadImg;
    }
}
