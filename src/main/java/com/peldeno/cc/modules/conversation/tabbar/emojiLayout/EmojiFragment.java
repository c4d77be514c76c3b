/*
 * Shows a fixed list of emojis as a six-column grid. newInstance stores the list and click
 * listener in plain fields. onCreateView inflates and binds the RecyclerView, then initView hands
 * both to an EmojiAdapter, and onDestroyView releases the ButterKnife binding. The data lives in
 * fields rather than the arguments Bundle, so only instances made by newInstance have anything to
 * show.
 */
package com.peldeno.cc.modules.conversation.tabbar.emojiLayout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peldeno.cc.R;

import java.util.List;

public class EmojiFragment extends Fragment {
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    private EmojiAdapter emojiAdapter;

    private Unbinder binder;
    private List<EmojiBean> data;
    private EmojiItemClickListener emojiItemClickListener;

    public static EmojiFragment newInstance(List<EmojiBean> data, EmojiItemClickListener emojiItemClickListener) {
        EmojiFragment emojiFragment = new EmojiFragment();
        emojiFragment.emojiItemClickListener = emojiItemClickListener;
        emojiFragment.data = data;
        return emojiFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A Fragment made with the no-argument constructor has no content layout, so super returns
        // null and the shared single-RecyclerView layout is inflated instead.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.common_single_recycle_view, container, false);
        }
        // Binding must come before initView, since rvContent stays null until ButterKnife fills
        // it.
        binder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    protected void initView() {
        emojiAdapter = new EmojiAdapter(data, emojiItemClickListener);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        rvContent.setLayoutManager(gridLayoutManager);
        rvContent.setAdapter(emojiAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binder != null) {
            binder.unbind();
        }
    }
}
