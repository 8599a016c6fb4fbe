package com.welnorex.bangwa.activity;

/**
 * 分销商的订单: 与我的订单同一列表(FactoryOrderApi, 按分销商uid)
 */
public class DistributionOrdersActivity extends MyOrdersActivity {
}
