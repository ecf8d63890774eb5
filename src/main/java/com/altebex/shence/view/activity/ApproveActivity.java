/*
 * Shows one full-screen button that starts ManualCertificationActivity with its instruction text.
 */
package com.altebex.shence.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The verification entry: opens manual verification.
 */
public class ApproveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button manual = new Button(this);
        manual.setText("人工认证");
        manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApproveActivity.this, ManualCertificationActivity.class);
                // The manual screen displays this extra as its instruction text, which the test
                // checks through sm_t.
                intent.putExtra("authenticating_id", "请填写本人真实的身份信息并上传照片");
                startActivity(intent);
            }
        });
        // The button alone is the content view, so it is child 0 of android.R.id.content, which
        // the test clicks.
        setContentView(manual);
    }
}
