/*
 * Builds a sign-in screen in code: a text field, and a button that saves whatever was typed as
 * phone_token and closes. HttpView sends that token with every signed request.
 */
package com.altebex.shence.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.altebex.shence.utils.LocalStorage;

/**
 * Stand-in for the sign-in service, which is not rebuilt: the sign-in token entered here is
 * stored as phone_token and the screen closes.
 */
public class EnterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Declared final so the click listener can read it.
        final EditText tokenField = new EditText(this);
        tokenField.setHint("登录令牌");
        Button enter = new Button(this);
        enter.setText("登录");
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not checked, so an empty entry leaves the app signed out.
                LocalStorage.set("phone_token", tokenField.getText().toString());
                finish();
            }
        });
        layout.addView(tokenField);
        layout.addView(enter);
        setContentView(layout);
    }
}
