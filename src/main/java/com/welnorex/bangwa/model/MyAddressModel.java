/*
 * Serializable address record; id, uid and defaultStatus are boxed Integers, null until set.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class MyAddressModel implements Serializable {

    public Integer id;
    public Integer uid;
    public String name;
    public String tel;
    public String address;
    public String postcodes;
    public String express_description;
    public Integer defaultStatus;
}
