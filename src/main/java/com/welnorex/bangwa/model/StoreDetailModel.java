/*
 * Serializable store record: an int id plus name, logo, location and number strings.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class StoreDetailModel implements Serializable {
    public int id;
    public String name;
    public String logo;
    public String location;
    public String number;
}
