package com.selnolin.syb;

import android.os.Bundle;

/**
 * Only shows the activity_p__si_yi__add_shi_pin layout.
 */
public class P_SiYi_AddShiPinActivity extends P_Base_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p__si_yi__add_shi_pin);
    }

}
