/*
 * Sends a search query together with a cstr value to a fixed URL; both fields are set through
 * setters before getParamMap is called.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class BaiduVoiceSearchApi implements BaseApi {
    private String cstr;
    private String search;

    @Override
    public String getUrl() {
        return "http://app.shop-server.example/api/question_search.php";
    }

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> map = new HashMap<String, String>();
        // Both values pass through + "", so an unset field reaches the map as the text "null"
        // rather than as a missing key.
        map.put("cstr", cstr+"");
        map.put("search", search+"");
        return map;
    }

    public String getCstr() {
        return cstr;
    }

    public void setCstr(String cstr) {
        this.cstr = cstr;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
