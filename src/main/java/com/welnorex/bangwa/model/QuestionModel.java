/*
 * Serializable record of an int id plus title, content and type strings.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class QuestionModel implements Serializable {

    public int id;
    public String title;
    public String content;
    public String type;
}
