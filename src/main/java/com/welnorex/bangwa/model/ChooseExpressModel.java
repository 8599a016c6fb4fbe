/*
 * Serializable record of three public Strings: id, express_name and express_type.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

/*新增地址赋值models*/
public class ChooseExpressModel implements Serializable {

	public String id;
	public String express_name;
	public String express_type;
	
}
