/*
 * A password input row built from an inflated layout: a text field, a clear icon, a divider and a
 * show/hide icon. init() fetches the child views and wires three listeners that share the view's
 * fields. The eye click flips isPwdVisible and swaps both the text transformation and the icon. A
 * text watcher shows the clear icon, divider and eye while the field has text and hides them when
 * it is empty. The public methods only forward to the inner EditText, so every constructor must
 * run init() before any of them is called.
 */
package com.peldeno.cc.common.views.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.peldeno.cc.R;

public class PasswordEditView extends LinearLayout {

    private ImageView ivShowPassword;
    private ImageView ivCleanEdit;
    private EditText edtPassword;
    private View vDivideLine;
    /**
     * Starts false, so the first click on the eye takes the "show" branch.
     */
    private boolean isPwdVisible;//密码是否可见

    public void setTextSize(int textSize) {
        // ConvertUtils.sp2px turns the value into pixels, and the pixel unit is passed so Android
        // does not scale it a second time.
        edtPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.sp2px(textSize));
    }

    public void setHint(String textHint) {
        edtPassword.setHint(textHint);
    }

    public PasswordEditView(Context context) {
        super(context);
        init();
    }

    public PasswordEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PasswordEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * All four constructors end here, so the child fields are set before any public method can use
     * them.
     */
    private void init() {
        // Attaching to this (the true argument) makes the layout's views children of this
        // LinearLayout, which is what lets findViewById below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_password_edit, this, true);
        ivShowPassword = findViewById(R.id.iv_password_show);
        ivCleanEdit = findViewById(R.id.iv_clear_edit);
        edtPassword = findViewById(R.id.edt_password);
        vDivideLine = findViewById(R.id.v_divide_line);

        // Each click flips the flag and sets the matching transformation and icon together, so the
        // icon always shows the current mode.
        ivShowPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPwdVisible) {
                    isPwdVisible = false;
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowPassword.setImageResource(R.mipmap.eyes_close);
                } else {
                    isPwdVisible = true;
                    // HideReturnsTransformationMethod shows the characters as typed.
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowPassword.setImageResource(R.mipmap.eyes_on);
                }
            }
        });

        ivCleanEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, which hides the clear icon, the
                // divider and the eye.
                edtPassword.setText("");
            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including programmatic setText, so icon visibility always
                // follows the current length.
                if (edtPassword.length() == 0) {
                    ivCleanEdit.setVisibility(GONE);
                    vDivideLine.setVisibility(GONE);
                    ivShowPassword.setVisibility(GONE);
                } else {
                    ivCleanEdit.setVisibility(VISIBLE);
                    vDivideLine.setVisibility(VISIBLE);
                    ivShowPassword.setVisibility(VISIBLE);
                }
            }
        });
    }

    public String getContent() {
        // Returns the real typed characters, whichever transformation is showing.
        return edtPassword.getText().toString();
    }

    public void setFocus() {
        edtPassword.requestFocus();
    }

}
