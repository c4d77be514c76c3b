package com.peldeno.cc.modules.work.adapter.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.peldeno.cc.common.views.clickView.RecShapeTextView;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.NewsItemBean;
import com.peldeno.cc.modules.work.NewsViewActivity;
import com.peldeno.common.utils.FontUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared binding for news rows in the main list, built like NewsItemBaseProvider with different
 * title and footer rules. setItemNewsContent puts pinned, new and category badges before the news
 * name. setItemNewsBottomInfo resets the category view's style and shows the counts as plain
 * numbers. A tap opens NewsViewActivity for a result without greying the title. Subclasses can
 * call setWeakText, which shows at most one badge.
 */
public abstract  class NewsItemMainBaseProvider {
    /**
     * convert casts this to FragmentActivity, so it must be one.
     */
    protected Context context;
    NewsItemMainBaseProvider(Context context){
        this.context=context;
    }

    void setItemNewsContent(BaseViewHolder helper, NewsItemBean item, int colorId){

        TextView tvTile=(TextView)helper.getView(R.id.tv_content);
        // The text is cleared first because rows are recycled.
        tvTile.setText("");
       getLayoutView(helper).setBackgroundColor(context.getResources().getColor(colorId));
        SpannableStringBuilder ssb=new SpannableStringBuilder("");
        // Three spaces follow the pinned badge and two follow the others.
        if(item.getStick()==1){
            ssb.append(getStickLabel()).append("   ");
        }
        if(item.getIsNew()==1){
            ssb.append(getNewestLabel()).append("  ");
        }
        // The category becomes a rounded badge in the title only when its name is not empty.
        if(!StringUtil.isEmpty(item.getCategoryName())) {
            ssb.append(getCategoryLabel(item)).append("  ");
        }
        ssb.append(item.getName());
        tvTile.setText(ssb);
    }


    void setItemNewsContent(BaseViewHolder helper, NewsItemBean item){
        setItemNewsContent(helper,item,R.color.colorContentBg);

    }

    abstract View getLayoutView(BaseViewHolder helper);

    void setItemNewsBottomInfo(BaseViewHolder helper, NewsItemBean item){
        RecShapeTextView tvType=(RecShapeTextView) helper.getView(R.id.rstv_type);
        // Reapplies the default style on every bind so a style from a previous row does not carry
        // over to this one.
        tvType.setTextAppearance(context,R.style.item_news_type_default);
        // An empty category clears the text.
        if(!StringUtil.isEmpty(item.getCategoryName())){
            tvType.setText(
                    " "
                    .concat(item.getCategoryName())
                    .concat(" "));

        }else{
            tvType.setText("");
        }
        TextView tvCommentCount=(TextView) helper.getView(R.id.tv_comment_num);
        // A value of 0 shows the real count; any other value shows "0".
        if(item.getAllowComment() == 0){
            tvCommentCount.setText(String.valueOf(item.getCommentNum()));
        }else{
            tvCommentCount.setText("0");
        }

        TextView tvPraisedNum = (TextView) helper.getView(R.id.tv_praised_num);
        tvPraisedNum.setText(String.valueOf(item.getZanNum()));

        // The author is set even when empty, and the view's visibility is left as it was.
        helper.setText(R.id.tv_author, item.getAuthorName());
    }

    void convert(BaseViewHolder helper,NewsItemBean item){
        // Unlike NewsItemBaseProvider, the click does not call setWeakText.
        getLayoutView(helper).setOnClickListener(new FastClickListener(){
            @Override
            public void onFastClick(View v) {
                String webViewUrl = UrlConst.BASE_NEWS_DETAIL_URL.concat("?newsId=").concat(String.valueOf(item.getNewsid()));
                Intent intent = new Intent(context, NewsViewActivity.class);
                intent.putExtra("launch_url", webViewUrl);
                intent.putExtra(NewsViewActivity.INDEX_PARAM,helper.getAdapterPosition());
                ((FragmentActivity)context).startActivityForResult(intent,0);
            }
        });
    }

    protected void setWeakText(BaseViewHolder helper, NewsItemBean item) {
        TextView tvTile = (TextView) helper.getView(R.id.tv_content);
        tvTile.setText("");
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        // Pinned wins over new, so at most one badge is shown; the new badge gets no trailing
        // space.
        if (item.getStick() == 1) {
            ssb.append(getStickLabel()).append(" ");
        }else if (item.getIsNew() == 1) {
            ssb.append(getNewestLabel());
        }
        ssb.append(item.getName());
        tvTile.setText(ssb);
        tvTile.setTextColor(ContextCompat.getColor(context,R.color.colorWeakText));
    }

    private SpannableString getStickLabel(){
        SpannableString ss = new SpannableString(context.getString(R.string.news_label_stick));
        // Badge size is the enlarge setting times 2 plus 12 sp, 1 sp smaller than in
        // NewsItemBaseProvider; -1 is opaque white text.
        ss.setSpan(new RoundBackgroundColorSpan(getColor(R.color.colorReminder),-1, FontUtil.Companion.getEnlargeSettingValue()*2+12),0,ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private SpannableString getNewestLabel(){
        SpannableString ss = new SpannableString(context.getString(R.string.news_label_newest));
        ss.setSpan(new RoundBackgroundColorSpan(getColor(R.color.colorReminder),-1, FontUtil.Companion.getEnlargeSettingValue()*2+12),0,ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    /**
     * Same badge shape as the others, using t_grade_text as the background; the caller must pass a
     * non-empty name.
     */
    protected SpannableString getCategoryLabel(NewsItemBean item){
        SpannableString ss = new SpannableString(item.getCategoryName());
        ss.setSpan(new RoundBackgroundColorSpan(getColor(R.color.t_grade_text),-1, FontUtil.Companion.getEnlargeSettingValue()*2+12),0,ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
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
            // The width reserve uses the line's paint plus 3dp on each side; at density 2 a 40px
            // word takes 52px.
            int size=(int)(paint.measureText(text,start,end));
            return ConvertUtils.dp2px(3)+ size +ConvertUtils.dp2px(3);
        }


        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // The shared paint's color and size are saved and then restored after drawing.
            int color=paint.getColor();
            float textSizeOld=paint.getTextSize();
            paint.setColor(bgColor);
            paint.setTextSize(ConvertUtils.sp2px(textSize));
            int size=(int)(paint.measureText(text,start,end));
            // The rectangle is the width at badge size plus 11dp, from top to 2dp above bottom,
            // with 4dp corners.
            RectF rect=new RectF(x,top,size+ConvertUtils.dp2px(11)+x,bottom- ConvertUtils.dp2px(2));
            canvas.drawRoundRect(rect, ConvertUtils.dp2px(4), ConvertUtils.dp2px(4), paint);
            paint.setColor(textColor);
            // The text sits 1.5dp above the baseline, where NewsItemBaseProvider uses 3dp.
            canvas.drawText(text, start, end, x +ConvertUtils.dp2px(5), y-ConvertUtils.dp2px(1.5f), paint);
            paint.setColor(color);
            paint.setTextSize(textSizeOld);
        }
    }

    private int getColor(int colorId){
        return getColor(context,colorId);
    }

    private int getColor(Context context, int colorId){
        return ContextCompat.getColor(context,colorId);
    }

    public void setItemNewsBottomInfoMain(BaseViewHolder helper, NewsItemBean item){
        TextView tvCreateTime = (TextView) helper.getView(R.id.tv_create_time);
        // The timestamp is read as epoch milliseconds in the default locale and time zone.
        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        tvCreateTime.setText(format.format(new Date(item.getCreatedTimestamp())));

        TextView tvVisitors=(TextView) helper.getView(R.id.tv_visitors);
        tvVisitors.setText(context.getString(R.string.news_type_visitor_count,item.getVisits()));

    }


}
