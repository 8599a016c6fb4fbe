/*
 * Plain record of uid, type, image and authenticate as public fields.
 */
package com.welnorex.bangwa.model;

/*认证入驻*/
public class AuthenticateModel {

	public int uid;
	/*0-未认证,1-经营机构2-生产企业*/
    public int type;
    public String image;
    public int authenticate;
    
}
