package com.selnolin.syb;

/**
 * The add-video screen under the name P_Video_ListActivity and P_JingxuanVieso_Activity open;
 * the work is in P_SiYi_AddShiPinActivity (layout activity_p__si_yi__add_shi_pin).
 */
public class SiYiAddshipinActivity extends P_SiYi_AddShiPinActivity {
}
