/*
 * In onCreate, builds a plain ListView of app names and sets it as the dialog's whole content. A
 * tap passes the AppPersonal at the tapped position to the listener and then closes the dialog.
 */
package com.peldeno.cc.modules.miniapp.customerview;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.peldeno.cc.modules.miniapp.bean.AppPersonal;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of several child apps by name; the choice goes to the listener and the
 * dialog closes.
 */
public class DialogChooseApp extends Dialog {

    public interface OnChooseAppListener {
        void onChoose(AppPersonal choose);
    }

    /**
     * Held by reference, and the names are built from it only once in onCreate, so it must not
     * change while the dialog is open.
     */
    private final List<AppPersonal> apps;
    private final OnChooseAppListener listener;

    public DialogChooseApp(FragmentActivity activity, List<AppPersonal> apps, OnChooseAppListener listener) {
        super(activity);
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // names keeps the order of apps, so a list position is also an index into apps; an empty
        // list shows no rows, and nothing can be chosen.
        List<String> names = new ArrayList<>();
        for (AppPersonal app : apps) {
            names.add(app.getAppName());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The listener runs before dismiss, while the dialog is still showing.
            listener.onChoose(apps.get(position));
            dismiss();
        });
        setContentView(listView);
    }
}
