package com.welnorex.bangwa.activity;

/**
 * Stand-in for the map renderer: the company's place, shown as BaiDuMapActivity shows it.
 */
public class BusinessMapActivity extends BaiDuMapActivity {
}
