/*
 * Shared binding for news list rows. A subclass supplies the row's root view through getLayoutView
 * and calls convert, setItemNewsContent and setItemNewsBottomInfo from its own bind. The title is
 * a spannable that puts rounded badge labels before the news name for pinned and new items;
 * RoundBackgroundColorSpan draws those badges. A tap greys the title and starts NewsViewActivity
 * for a result, passing the detail URL and the row's adapter position.
 */
package com.peldeno.cc.modules.work.adapter.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.NewsItemBean;
import com.peldeno.cc.modules.work.NewsViewActivity;
import com.peldeno.common.utils.FontUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract  class NewsItemBaseProvider {
    /**
     * convert casts this to FragmentActivity to start the detail screen, so it must be one.
     */
    protected Context context;
    NewsItemBaseProvider(Context context){
        this.context=context;
    }

    void setItemNewsContent(BaseViewHolder helper, NewsItemBean item,int colorId){

        TextView tvTile=(TextView)helper.getView(R.id.tv_content);
        // Rows are recycled, so the text is cleared before the title is rebuilt.
        tvTile.setText("");
       getLayoutView(helper).setBackgroundColor(context.getResources().getColor(colorId));
        SpannableStringBuilder ssb=new SpannableStringBuilder("");
        // Only the value 1 adds a badge; two spaces separate each badge from what follows.
        if(item.getStick()==1){
            ssb.append(getStickLabel()).append("  ");
        }
        if(item.getIsNew()==1){
            ssb.append(getNewestLabel()).append("  ");
        }
        ssb.append(item.getName());
        tvTile.setText(ssb);
    }


    /**
     * Uses colorContentBg when the caller gives no background color.
     */
    void setItemNewsContent(BaseViewHolder helper, NewsItemBean item){
        setItemNewsContent(helper,item,R.color.colorContentBg);

    }

    /**
     * The returned view receives the background color and is the click target for the whole row.
     */
    abstract View getLayoutView(BaseViewHolder helper);

    void setItemNewsBottomInfo(BaseViewHolder helper, NewsItemBean item){
        // The category view keeps a one-space pad on each side of the name.
        TextView tvType=(TextView) helper.getView(R.id.rstv_type);
        // The category is padded with one space on each side. When it is empty, the view is
        // cleared.
        if(!StringUtil.isEmpty(item.getCategoryName())){
            tvType.setText(
                    " "
                    .concat(item.getCategoryName())
                    .concat(" "));
        }else{
            tvType.setText("");
        }
        TextView tvCommentCount=(TextView) helper.getView(R.id.tv_comment_num);
        // A value of 0 shows the real comment count; any other value shows a count of 0, so
        // allowComment 1 with 5 comments shows 0.
        if(item.getAllowComment() == 0){
            tvCommentCount.setText(context.getString(R.string.news_type_comment_count,item.getCommentNum()));
        }else{
            tvCommentCount.setText(context.getString(R.string.news_type_comment_count, 0));
        }

        TextView tvPraisedNum = (TextView) helper.getView(R.id.tv_praised_num);
        tvPraisedNum.setText(context.getString(R.string.news_type_praise_count,item.getZanNum()));

        // The author view is hidden when the name is empty and shown again otherwise, so a
        // recycled row never keeps a stale visibility.
        if(!TextUtils.isEmpty(item.getAuthorName())){
            helper.setText(R.id.tv_author, item.getAuthorName());
            helper.getView(R.id.tv_author).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.tv_author).setVisibility(View.GONE);
        }
    }


    void convert(BaseViewHolder helper, NewsItemBean item){
        // The listener reads helper and item when it fires, so it acts on the row as it was last
        // bound.
        getLayoutView(helper).setOnClickListener(new FastClickListener(){
            @Override
            public void onFastClick(View v) {
                setWeakText(helper, item);
                //弱化已阅读
                String webViewUrl = UrlConst.BASE_NEWS_DETAIL_URL.concat("?newsId=").concat(String.valueOf(item.getNewsid()));
                Intent intent = new Intent(context, NewsViewActivity.class);
                intent.putExtra("launch_url", webViewUrl);
                // The adapter position is read at click time; it is -1 if the row no longer has a
                // position in the adapter.
                intent.putExtra(NewsViewActivity.INDEX_PARAM,helper.getAdapterPosition());
                ((FragmentActivity)context).startActivityForResult(intent,0);
            }
        });
    }

    /**
     * Rebuilds the same title that setItemNewsContent builds and then sets the weak text color on
     * it.
     */
    private void setWeakText(BaseViewHolder helper, NewsItemBean item){
        TextView tvTile=(TextView)helper.getView(R.id.tv_content);
        tvTile.setText("");
        SpannableStringBuilder ssb=new SpannableStringBuilder("");
        if(item.getStick()==1){
            ssb.append(getStickLabel()).append("  ");
        }
        if(item.getIsNew()==1){
            ssb.append(getNewestLabel()).append("  ");
        }
        ssb.append(item.getName());
        tvTile.setText(ssb);
        tvTile.setTextColor(ContextCompat.getColor(context,R.color.colorWeakText));
    }

    private SpannableString getStickLabel(){
        SpannableString ss = new SpannableString(context.getString(R.string.news_label_stick));
        // Badge text size is the enlarge setting times 2 plus 13 sp, so a setting of 1 gives 15
        // sp; -1 is the ARGB int for opaque white text.
        ss.setSpan(new RoundBackgroundColorSpan(getColor(R.color.colorReminder),-1, FontUtil.Companion.getEnlargeSettingValue()*2+13),0,ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private SpannableString getNewestLabel(){
        SpannableString ss = new SpannableString(context.getString(R.string.news_label_newest));
        ss.setSpan(new RoundBackgroundColorSpan(getColor(R.color.colorReminder),-1, FontUtil.Companion.getEnlargeSettingValue()*2+13),0,ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private int getColor(int colorId){
        return getColor(context,colorId);
    }

    private int getColor(Context context, int colorId){
        return ContextCompat.getColor(context,colorId);
    }

    public class RoundBackgroundColorSpan extends ReplacementSpan {
        private int bgColor;
        private int textColor;
        private int textSize;

        public RoundBackgroundColorSpan(int bgColor, int textColor,int textSize){
            super();
            this.bgColor = bgColor;
            this.textColor = textColor;
            this.textSize = textSize;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // Width is measured with the line's own paint, not the badge text size, plus 3dp on
            // each side; at density 2 a 40px word reserves 6+40+6 = 52px.
            int size=(int)(paint.measureText(text,start,end));
            return ConvertUtils.dp2px(3)+ size +ConvertUtils.dp2px(3);
        }


        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // The paint is shared with the rest of the line, so its color and size are saved here
            // and restored at the end.
            int color=paint.getColor();
            float textSizeOld=paint.getTextSize();
            paint.setColor(bgColor);
            paint.setTextSize(ConvertUtils.sp2px(textSize));
            int size=(int)(paint.measureText(text,start,end));
            // The rectangle is measured at the badge text size plus 11dp and runs from top to 2dp
            // above bottom; at density 2 a 30px word gives a right edge at x+52.
            RectF rect=new RectF(x,top,size+ConvertUtils.dp2px(11)+x,bottom- ConvertUtils.dp2px(2));
            canvas.drawRoundRect(rect, ConvertUtils.dp2px(4), ConvertUtils.dp2px(4), paint);
            paint.setColor(textColor);
            // Text starts 5dp in from the left edge and sits 3dp above the baseline.
            canvas.drawText(text, start, end, x +ConvertUtils.dp2px(5), y-ConvertUtils.dp2px(3), paint);
            paint.setColor(color);
            paint.setTextSize(textSizeOld);
        }
    }

    public void setItemNewsBottomInfoMain(BaseViewHolder helper, NewsItemBean item){
        TextView tvCreateTime = (TextView) helper.getView(R.id.tv_create_time);

        // Date(long) reads the timestamp as epoch milliseconds and formats it in the default
        // locale and time zone.
        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        tvCreateTime.setText(format.format(new Date(item.getCreatedTimestamp())));

        TextView tvVisitors=(TextView) helper.getView(R.id.tv_visitors);
        tvVisitors.setText(context.getString(R.string.news_type_visitor_count,item.getVisits()));

    }

}
