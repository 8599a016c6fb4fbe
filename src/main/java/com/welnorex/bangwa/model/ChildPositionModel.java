/*
 * status is a boxed Boolean, so it stays null until set.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

/*切换列表状态*/
public class ChildPositionModel implements Serializable{

	public Boolean status;
	public int childPosition;
}
