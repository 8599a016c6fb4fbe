/*
 * Plain holder of one user's money figures as doubles, plus uid and userType, with no logic.
 */
package com.welnorex.bangwa.model;

public class MyPocketModel {

    public int uid;
    public double already;
    public double wait;
    public double balance;
    public double during;
    public int userType;
    public double permit;

}
