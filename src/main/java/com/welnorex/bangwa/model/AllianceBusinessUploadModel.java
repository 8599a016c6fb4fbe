/*
 * Serializable record of public String fields: uid, status and four cert values.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class AllianceBusinessUploadModel implements Serializable{

	public String uid;
	public String status;
	public String cert;
	public String cert1;
	public String cert2;
	public String cert3;
}
