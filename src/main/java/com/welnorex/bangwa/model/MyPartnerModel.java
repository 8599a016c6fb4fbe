/*
 * Plain data holder with no logic: one Superior plus three lists of Subordinates entries, each
 * only a username and image string, along with uid and userType.
 */
package com.welnorex.bangwa.model;

import java.util.List;

public class MyPartnerModel {

    public class Superior{
        public String username;
        public String userimg;
    }

    public class Subordinates{
        public String username;
        public String userimg;
    }
    public Superior superior;
    public List<Subordinates> subordinates;
    public List<Subordinates> subordinates2;
    public List<Subordinates> subordinates3;
    public int uid;
    public int userType;
}
