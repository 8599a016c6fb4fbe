/*
 * Home page expansion request: a fixed URL and no parameters, as getParamMap returns null.
 */
package com.welnorex.bangwa.api;

import java.util.Map;

/**
 * 首页 拓展功能
 *
 */
public class IndexExpandApi implements BaseApi {
    @Override
    public String getUrl() {
        return "http://app.shop-server.example/api/index_expand.php";
    }
    @Override
    public Map<String, String> getParamMap() {
        return null;
    }
}
