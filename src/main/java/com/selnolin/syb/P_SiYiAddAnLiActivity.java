package com.selnolin.syb;

import android.os.Bundle;

/**
 * Only shows the activity_p__si_yi_add_an_li layout.
 */
public class P_SiYiAddAnLiActivity extends P_Base_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p__si_yi_add_an_li);

    }

}
