/*
 * Serializable record whose six public fields are all Strings, ids included.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class IndexExpandModel implements Serializable{

	public String id;
	public String images;
	public String url;
	public String addtime;
	public String factory_id;
	public String table_type;
}
