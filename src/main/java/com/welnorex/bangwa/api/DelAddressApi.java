package com.welnorex.bangwa.api;

// 删除地址
public class DelAddressApi extends EditAddressApi {
}
