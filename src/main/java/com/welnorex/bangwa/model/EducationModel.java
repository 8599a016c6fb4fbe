/*
 * Plain record whose info list holds more EducationModel records, so entries can nest.
 */
package com.welnorex.bangwa.model;

import java.util.ArrayList;

public class EducationModel {

	public int id;
	public String author;
	public String title;
	public String image;
	public String addtime;
	public String source;
	public String content;
	public int type;
	public ArrayList<EducationModel>info;

}
