package com.king.photo.activity;

import com.selnolin.syb.P_SiYiAddAnLiActivity;

/**
 * The add-case screen under the name P_Image_list_Activity opens; the work is in
 * P_SiYiAddAnLiActivity (layout activity_p__si_yi_add_an_li).
 */
public class SiYiAddAnLiActivity extends P_SiYiAddAnLiActivity {
}
