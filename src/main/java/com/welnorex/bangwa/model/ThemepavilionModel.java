/*
 * Serializable record of a title, an int subTypeId and an images string.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class ThemepavilionModel implements Serializable {

    public String title;
    public int subTypeId;
    public String images;
}
