/*
 * Web page activity that carries a list index through: it reads the index extra before setup and
 * hands it back with result code 0 on finish, or -1 if none was passed.
 */
package com.peldeno.cc.modules.work;

import android.content.Intent;
import android.os.Bundle;

import com.peldeno.cc.modules.miniapp.HtmlCordovaWebActivity;

public class NewsViewActivity extends HtmlCordovaWebActivity {
    public static String INDEX_PARAM = "";
    private int listIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        listIndex = getIntent().getIntExtra(INDEX_PARAM, -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(INDEX_PARAM, listIndex);
        setResult(0, intent);
        super.finish();
    }
}
