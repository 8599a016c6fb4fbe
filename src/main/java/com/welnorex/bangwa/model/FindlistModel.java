/*
 * Serializable entry with int id, type and pid, plus String image, content and time.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class FindlistModel implements Serializable{
 
   public int id;
   public int type;
   public int pid;
   public String image;
   public String content;
   public String time;
}
