/*
 * Serializable id and name pair with no logic.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class SortingModel implements Serializable {

    public int id;
    public String name;
}
