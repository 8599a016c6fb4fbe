/*
 * Serializable message record holding an id, title, content and an addTime string.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class SystemMessageModel implements Serializable {

    public int id;
    public String title;
    public String content;
    public String addTime;
}
