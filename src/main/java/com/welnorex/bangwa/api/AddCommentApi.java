/*
 * Carries the fields of a product comment on an order. The scalar fields become string form
 * parameters through getParamMap, while images sit in a separate map of FileItem values that
 * getParamMap leaves out. Fields are public and also have setters, so either route fills the same
 * state before the map is built.
 */
package com.welnorex.bangwa.api;

import com.welnorex.bangwa.http.FileItem;

import java.util.HashMap;
import java.util.Map;

public class AddCommentApi implements BaseApi {
    public int product_id;// 商品id
    public int uid;// uid
    public int order_id;// 订单id
    public int score;// 评分
    public String comment;// 评论
    public int table_type;// 商品表标志
    /**
     * Starts as an empty map, so getImage returns null only if setImage was given null; the keys
     * are whatever strings the caller picks.
     */
    public HashMap<String, FileItem> image = new HashMap<String, FileItem>();// 图片
    @Override
    public Map<String, String> getParamMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The int fields go through + "" and arrive as decimal text, with "0" when unset.
        map.put("product_id", product_id + "");
        map.put("uid", uid + "");
        map.put("order_id", order_id + "");
        map.put("score", score + "");
        map.put("table_type", table_type + "");
        // comment is put as is, so a null comment gives a null map value instead of the text
        // "null".
        map.put("comment", comment);
        return map;
    }
    @Override
    public String getUrl() {
        return "http://app.shop-server.example/api/product_comment.php";
    }
    public int getProduct_id() {
        return product_id;
    }
    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }
    public int getUid() {
        return uid;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    public int getOrder_id() {
        return order_id;
    }
    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }
    public int getScore() {
        return score;
    }
    public void setScore(int score) {
        this.score = score;
    }
    public String getComment() {
        return comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public int getTable_type() {
        return table_type;
    }
    public void setTable_type(int table_type) {
        this.table_type = table_type;
    }
    public HashMap<String, FileItem> getImage() {
        return image;
    }
    public void setImage(HashMap<String, FileItem> image) {
        this.image = image;
    }
}
