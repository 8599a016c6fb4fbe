package com.welnorex.bangwa.activity;

/**
 * 展会详情: 展会与行业资讯同为行业信息, 按id取详情
 */
public class ExhibitionDetailActivity extends InformationDetailActivity {
}
