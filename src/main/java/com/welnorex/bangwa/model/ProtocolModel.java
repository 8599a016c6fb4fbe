/*
 * Serializable holder of a title, content and time, all strings, with no logic.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class ProtocolModel implements Serializable {

    public String title;
    public String content;
    public String time;
}
