package com.selnolin.syb;

/**
 * 待付款订单详情，opened by W_MyOrderDetail_Activity's 待付款 rows with "oid". It is the balance
 * payment screen DaiFuWeiKuanActivity under the name its caller uses.
 */
public class W_daifukuaninfo_Activity extends DaiFuWeiKuanActivity {
}
