package com.peldeno.cc.modules.todo.provider;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.modules.todo.TodoAdapter;

public class TodoPictureProvider extends BaseTodoProvider {
    public TodoPictureProvider(TodoAdapter adapter) {
        super(adapter);
    }

    /**
     * Returns key 3, which differs from the text provider's 1, so the adapter can tell picture
     * rows from text rows.
     */
    @Override
    public int viewType() {
        return 3;
    }

    @Override
    public int childLayout() {
        return R.layout.item_todo_pic;
    }

    @Override
    public void convert(BaseViewHolder helper, final RemindPageListBean.RowsBean data, int position) {
        // Lets the base provider bind the shared parts of the row before the picture-specific
        // views are filled.
        super.convert(helper, data, position);

        ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(data.getMessageBean());
        ImageView ivContent = helper.getView(R.id.iv_content);

        // Thumbnails whose URL contains ".png" get a plain white placeholder, and all other URLs
        // get the small picture icon. For example, "x/a.png?t=1" gets white and "x/a.jpg" gets the
        // icon, because the check is a substring match.
        int placeHolder;
        if (imageMessageBean.getThumbUrl().contains(".png")) {
            placeHolder = R.color.white;
        } else {
            placeHolder = R.mipmap.file_picture_samll;
        }
        // Glide crossfades the loaded image over the placeholder and centre-crops it to fill the
        // view, using the item view's context.
        GlideApp.with(helper.itemView.getContext())
                .load(imageMessageBean.getThumbUrl()).transition(new DrawableTransitionOptions().crossFade())
                .placeholder(placeHolder)
                .centerCrop()
                .into(ivContent);

        // A new listener is set on every bind, so a recycled view always opens the row it
        // currently shows.
        ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPitcture(data);
            }
        });
    }
}
