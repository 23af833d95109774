/*
 * Asks for a name and hands it back to the caller, trimmed, as the "name" extra with result code
 * 106, then closes. Blank input shows a prompt instead and keeps the screen open.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnolin.utils.PromptManager;

public class P_SearchByNameActivity extends P_Base_Activity{
    private EditText et_name;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_search_by_name);
        
        et_name = (EditText) findViewById(R.id.et_name);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of whitespace counts as empty here.
                if(TextUtils.isEmpty(et_name.getText().toString().trim())){
                    PromptManager.showToast(getApplicationContext(),"请输入姓名");
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("name",et_name.getText().toString().trim());
                    // Callers that use startActivityForResult tell this result apart by code 106.
                    setResult(106,intent);
                    finish();
                }
            }
        });
    }
}
