/*
 * Posts a reply to a buyer inquiry; the four String values come in through the constructor and are
 * put into the map unchanged.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class InquiryReplyApi implements BaseApi
{

    private String id;
    private String uid;
    private String buyerId;
    private String reply;

    public InquiryReplyApi(String id, String uid, String buyerId, String reply)
    {
        this.id = id;
        this.uid = uid;
        this.buyerId = buyerId;
        this.reply = reply;
    }

    @Override
    public Map<String, String> getParamMap()
    {
        // No concatenation here, so a null constructor argument stays a null map value rather than
        // becoming the text "null".
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("uid", uid);
        map.put("buyerId", buyerId);
        map.put("reply", reply);
        return map;
    }

    @Override
    public String getUrl()
    {
        return "http://app.shop-server.example/api/inquiry_reply.php";
    }

}
