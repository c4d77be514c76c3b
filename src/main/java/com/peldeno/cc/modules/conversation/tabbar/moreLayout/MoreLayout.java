/*
 * Shows an attachment panel for the conversation input bar and turns taps on its entries into
 * screens opened for a result. The view inflates its own layout, and each entry's icon and label
 * share one click listener, so tapping either one triggers the same action. setFragment must run
 * before any tap, because it supplies both the fragment and the host activity that the launchers
 * use. File and collection picks come back under request codes 26 and 29, to the fragment when one
 * is set and otherwise to the activity.
 */
package com.peldeno.cc.modules.conversation.tabbar.moreLayout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportActivity;
import com.peldeno.cc.modules.collection.ui.SendCollectionActivity;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.file.FileActivity;
import com.peldeno.cc.modules.location.MapManager;

public class MoreLayout extends LinearLayout implements View.OnClickListener {
    private Fragment fragment;
    private BaseSupportActivity activity;
    private ImageView ivFile;
    private TextView  tvFile;
    private ImageView ivLocation;
    private TextView  tvLocation;
    private ImageView ivPoking;
    private TextView  tvPoking;
    private ImageView ivCollection;
    private TextView  tvCollection;

    public MoreLayout(Context context) {
        this(context, null);
    }

    public MoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Requires a fragment that is attached to an activity, since requireActivity throws otherwise.
     * The cast also requires the host to be a BaseSupportActivity, and the collection launcher
     * further casts it to ConversationActivity.
     */
    public void setFragment(Fragment _fragment) {
        this.fragment = _fragment;
        activity = (BaseSupportActivity) _fragment.requireActivity();
    }


    private void initView() {
        // Passing true attaches the inflated children to this LinearLayout, so the lookups below
        // search this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_more_layout, this, true);
        ivFile = (ImageView) view.findViewById(R.id.iv_file);
        tvFile = (TextView) view.findViewById(R.id.tv_file);
        ivFile.setOnClickListener(this);
        tvFile.setOnClickListener(this);
        ivLocation = (ImageView) view.findViewById(R.id.iv_location);
        tvLocation = (TextView) view.findViewById(R.id.tv_location);
        ivLocation.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        ivPoking = (ImageView) view.findViewById(R.id.iv_poking);
        tvPoking = (TextView) view.findViewById(R.id.tv_poking);
        ivPoking.setOnClickListener(this);
        tvPoking.setOnClickListener(this);
        ivCollection = (ImageView) view.findViewById(R.id.iv_collection);
        tvCollection = (TextView) view.findViewById(R.id.tv_collection);
        ivCollection.setOnClickListener(this);
        tvCollection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_file:
            case R.id.tv_file:
                startFileActivity();
                break;
            case R.id.iv_location:
            case R.id.tv_location:
                // Location opens only once setFragment has stored the activity.
                if (activity != null) {
                    startLocationActivity();
                }
                break;
            case R.id.iv_collection:
            case R.id.tv_collection:
                startCollectionActivity();
                break;
            default:
                break;
        }
    }
    private void startFileActivity() {
        Intent fileIntent = new Intent(activity, FileActivity.class);
        // Starting from the fragment routes the result to the fragment's onActivityResult under
        // request code 26; the activity branch delivers it to the activity instead.
        if (fragment !=null){
            fragment.startActivityForResult(fileIntent, 26);
        }else {
            activity.startActivityForResult(fileIntent, 26);
        }

        // Runs after the start call, so it applies to the transition just begun: the new screen
        // enters with the bottom slide-in and the exit uses no_anim.
        activity.overridePendingTransition(R.anim.translate_slide_in_bottom_500, R.anim.no_anim);
    }

    private void startLocationActivity() {
        // Passes the fragment exactly as setFragment stored it.
        MapManager.INSTANCE.selectLocationActivity(fragment);
    }

    private void startCollectionActivity() {
        Intent intent = new Intent(activity, SendCollectionActivity.class);
        // The session id and type are read from the host, so this path requires the host to be a
        // ConversationActivity; any other host fails the cast with a ClassCastException.
        intent.putExtra("Session_Id", ((ConversationActivity) activity).sessionId);
        intent.putExtra("Status_Type", ((ConversationActivity) activity).sessionType);
        if (fragment !=null){
            fragment.startActivityForResult(intent, 29);
        }else {
            activity.startActivityForResult(intent, 29);
        }

        activity.overridePendingTransition(R.anim.translate_slide_in_bottom_500, R.anim.no_anim);
    }
}
