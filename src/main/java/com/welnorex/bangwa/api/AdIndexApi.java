/*
 * Request description for the home page ad list: a fixed URL and no parameters, since getParamMap
 * returns null.
 */
package com.welnorex.bangwa.api;

import java.util.Map;

/**
 * 首页广告接口
 *
 */
public class AdIndexApi implements BaseApi {
    @Override
    public String getUrl() {
        return "http://app.shop-server.example/api/ad_index.php";
    }
    @Override
    public Map<String, String> getParamMap() {
        return null;
    }
}
