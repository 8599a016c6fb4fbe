/*
 * Plain record of public fields; info is a list of the same type, so one record can carry nested
 * records.
 */
package com.welnorex.bangwa.model;

import java.util.ArrayList;

public class ExhibitionInformationModel {

    public int id;
    public String author;
    public String title;
    public String exhibitionTime;
    public String location;
    public String image;
    public String addtime;
    public String source;
    public String content;
    public ArrayList<ExhibitionInformationModel> info;

}
