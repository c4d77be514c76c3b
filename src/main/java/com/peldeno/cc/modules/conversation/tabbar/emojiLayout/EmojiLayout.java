/*
 * Hosts the emoji panel: a ViewPager inflated from the custom layout, whose pages are fragments
 * built on demand. A caller must invoke one of the setEmojiAdapter overloads with an activity or
 * FragmentManager. That builds a NormalEmojiFragment from the parser's emoji array, attaches the
 * pager adapter and records the selected page on each change. The click listener can be set before
 * or after that call, because it is both passed to newly built fragments and pushed into an
 * existing first page.
 */
package com.peldeno.cc.modules.conversation.tabbar.emojiLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportActivity;

import java.util.ArrayList;
import java.util.List;

public class EmojiLayout extends LinearLayout {
    private ViewPager vpContent;

    /**
     * Pages handed to the pager adapter. initFragments appends to this list, so each
     * setEmojiAdapter call adds another NormalEmojiFragment.
     */
    private List<Fragment> fragments;
    EmojiFragmentPageAdapter adapter;
    private int lastSelectedPosition;

    private EmojiItemClickListener emojiItemClickListener;

    public void setEmojiItemClickListener(EmojiItemClickListener emojiItemClickListener) {
        this.emojiItemClickListener = emojiItemClickListener;
        // Before setEmojiAdapter the list is empty and the listener is only stored for
        // initFragments to pass on. Afterwards the first page is cast to NormalEmojiFragment and
        // updated directly.
        if (fragments.size() > 0) {
            ((NormalEmojiFragment) fragments.get(0)).setEmojiItemClickListener(this.emojiItemClickListener);
        }
    }

    public EmojiLayout(Context context) {
        this(context, null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fragments = new ArrayList<>();
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's children are added under this LinearLayout and
        // rootView is this view itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.custom_emoji_layout, this, true);
        vpContent = rootView.findViewById(R.id.vp_content);
    }

    /**
     * Same wiring as the FragmentManager overload, but the manager comes from the activity.
     */
    public void setEmojiAdapter(BaseSupportActivity fragmentActivity) {
        initFragments();
        adapter = new EmojiFragmentPageAdapter(fragmentActivity.getSupportFragmentManager(), fragments);
        vpContent.setAdapter(adapter);
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPageSelectedStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setEmojiAdapter(FragmentManager fragmentManager) {
        initFragments();
        adapter = new EmojiFragmentPageAdapter(fragmentManager, fragments);
        vpContent.setAdapter(adapter);
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPageSelectedStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setPageSelectedStatus(int position) {
        lastSelectedPosition = position;
    }

    private void initFragments() {
        NormalEmojiFragment normalEmojiFragment = NormalEmojiFragment.newInstance(EmojiParser.INSTANCE.getSingleArray(), emojiItemClickListener);
        fragments.add(normalEmojiFragment);
    }
}
