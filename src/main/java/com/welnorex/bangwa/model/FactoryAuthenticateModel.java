/*
 * Serializable record of Strings: uid, status and three cert values.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class FactoryAuthenticateModel implements Serializable{

    public String uid;
    public String status;
    public String cert1;
    public String cert2;
    public String cert3;
}
