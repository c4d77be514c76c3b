/*
 * Supplies the news screens with RxJava Observables for the category list and paged news lists,
 * and fetches unread red-point ids over the IM socket. Category and page requests go through
 * IMWorkManager. The category list and each category's first page also go through
 * CacheWrapExtKt.wrapCache. Page requests share the newsNewestId field: a non-empty first page of
 * the all-categories list (id 0) sets it, and every page request of any category then flags the
 * item with that id as new. Page requests also share the loading field, showing a dialog on
 * subscribe and dismissing it when the stream terminates or is disposed.
 */
package com.peldeno.cc.modules.work.presenter;

import androidx.fragment.app.FragmentManager;

import com.google.gson.reflect.TypeToken;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.MoreQueriesDto;
import com.peldeno.cc.data.bean.NewsCategory;
import com.peldeno.cc.data.bean.NewsItemBean;
import com.peldeno.cc.imservice.callback.IMListener;
import com.peldeno.cc.imservice.manager.IMWorkManager;
import com.peldeno.cc.protobuf.IMApp;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.network.http.cache.CacheWrapExtKt;
import com.peldeno.common.utils.MD5Util;
import com.shehuan.nicedialog.BaseNiceDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.lang.reflect.Type;
import java.util.List;

public class NewsListPresenter extends BasePresenter {
    /**
     * Holds the dialog from the most recent page subscription; doFinally dismisses whatever this
     * field holds at that moment.
     */
    private BaseNiceDialog loading;
    /**
     * Id of the newest item in the last all-categories first page; starts at 0 and keeps its value
     * across calls and categories.
     */
    private int newsNewestId = 0 ;

    public Observable<List<NewsCategory>> getNewsCategoryList(){
        // The fetched list is mutated in place: an "all" entry with id 0 is inserted at the front,
        // and getNewsPageList treats that id as all news.
        Observable<List<NewsCategory>> origin = IMWorkManager.instance().getNewsCategory()
                .doOnNext(newsCategories -> newsCategories.add(0,new NewsCategory(0, CCApplication.getContext().getString(R.string.all))));
        // Gson's TypeToken keeps the generic List<NewsCategory> type, which erasure would
        // otherwise lose, for the cache wrapper.
        Type type = new TypeToken<List<NewsCategory>>() {}.getType();
        return CacheWrapExtKt.wrapCache(origin,type);
    }

    /**
     * recordStartIndex is sent as the top id, and 0 means the first page; only that page is
     * cache-wrapped.
     */
    public Observable<List<NewsItemBean>> getNewsPageList(int recordStartIndex, NewsCategory newsCategory,FragmentManager parentFragmentManager){
        MoreQueriesDto moreQueriesDto = new MoreQueriesDto();
        //获取公告列表走缓存
        moreQueriesDto.setTopId(recordStartIndex);
        moreQueriesDto.setCategory(newsCategory.getId());
        // Both filters always return true, so nothing is dropped. They run in order only for their
        // side effects: the first updates newsNewestId, then the second stamps isNew on every
        // item.
        Observable<List<NewsItemBean>> origin = IMWorkManager.instance().getNewsPageList(moreQueriesDto)
                .filter(new Predicate<List<NewsItemBean>>() {
                    @Override
                    public boolean test(List<NewsItemBean> newsItemBeans) throws Exception {
                        //如果获取的是全部公告的第一页数据
                        if (moreQueriesDto.getCategory() == 0 && recordStartIndex == 0 && newsItemBeans.size() > 0) {
                            //获取所有公告，取出按updatedTimestamp 降序排序后的第一条，在数据显示时表明“NEW”
                            if (newsItemBeans.size() == 1) {
                                newsNewestId = newsItemBeans.get(0).getNewsid();
                            } else {
                                NewsItemBean newsItemBean1 = newsItemBeans.get(0);
                                NewsItemBean newsItemBean2 = newsItemBeans.get(1);
                                // Only the first two items are compared. For example, [id 5 at ts
                                // 100, id 7 at ts 200, id 9 at ts 300] gives newsNewestId 7,
                                // because the third item is never looked at. Equal timestamps pick
                                // the second item.
                                if (newsItemBean1.getUpdatedTimestamp() > newsItemBean2.getUpdatedTimestamp())
                                    newsNewestId = newsItemBean1.getNewsid();
                                else newsNewestId = newsItemBean2.getNewsid();
                            }
                        }
                        return true;
                    }
                })
                .filter(new Predicate<List<NewsItemBean>>() {
                    @Override
                    public boolean test(List<NewsItemBean> newsItemBeans) throws Exception {
                        // On any page or category, the item whose id matches newsNewestId gets
                        // isNew 1 and all others get 0. A later page can therefore still flag an
                        // item chosen by an earlier all-categories request.
                        for (NewsItemBean newsItemBean : newsItemBeans) {
                            if (newsItemBean.getNewsid() == newsNewestId)
                                newsItemBean.setIsNew(1);
                            else newsItemBean.setIsNew(0);
                        }
                        return true;
                    }
                })
                .doOnSubscribe(disposable -> {
                    // Runs only when the observable is subscribed, so a request that is never
                    // subscribed shows no dialog.
                    loading = getLoadingDialog();

                    loading.show(parentFragmentManager);
                })
                .doFinally(() -> {
                    if (loading != null) {
                        loading.dismiss();
                    }
                });
        // The cache key is the MD5 of the query's toString, so each category's first page is
        // cached separately. The filters and dialog hooks sit inside the wrapped stream.
        if(recordStartIndex == 0){
            Type type = new TypeToken<List<NewsItemBean>>() {

            }.getType();
            origin = CacheWrapExtKt.wrapCache(origin, MD5Util.md5String(moreQueriesDto.toString()),type);
        }

        return origin;
    }

    /**
     * Same pipeline as getNewsPageList. The only difference is that dismissing the dialog is
     * wrapped, so an exception there is printed instead of propagating from doFinally.
     */
    public Observable<List<NewsItemBean>> getNewsPageListForPad(int recordStartIndex, NewsCategory newsCategory, FragmentManager parentFragmentManager){
        MoreQueriesDto moreQueriesDto = new MoreQueriesDto();
        //平板版 获取公告列表走缓存
        moreQueriesDto.setTopId(recordStartIndex);
        moreQueriesDto.setCategory(newsCategory.getId());
        Observable<List<NewsItemBean>> origin = IMWorkManager.instance().getNewsPageList(moreQueriesDto)
                .filter(new Predicate<List<NewsItemBean>>() {
                    @Override
                    public boolean test(List<NewsItemBean> newsItemBeans) throws Exception {
                        //如果获取的是全部公告的第一页数据
                        if (moreQueriesDto.getCategory() == 0 && recordStartIndex == 0 && newsItemBeans.size() > 0) {
                            //获取所有公告，取出按updatedTimestamp 降序排序后的第一条，在数据显示时表明“NEW”
                            if (newsItemBeans.size() == 1) {
                                newsNewestId = newsItemBeans.get(0).getNewsid();
                            } else {
                                NewsItemBean newsItemBean1 = newsItemBeans.get(0);
                                NewsItemBean newsItemBean2 = newsItemBeans.get(1);
                                if (newsItemBean1.getUpdatedTimestamp() > newsItemBean2.getUpdatedTimestamp())
                                    newsNewestId = newsItemBean1.getNewsid();
                                else newsNewestId = newsItemBean2.getNewsid();
                            }
                        }
                        return true;
                    }
                })
                .filter(new Predicate<List<NewsItemBean>>() {
                    @Override
                    public boolean test(List<NewsItemBean> newsItemBeans) throws Exception {
                        for (NewsItemBean newsItemBean : newsItemBeans) {
                            if (newsItemBean.getNewsid() == newsNewestId)
                                newsItemBean.setIsNew(1);
                            else newsItemBean.setIsNew(0);
                        }
                        return true;
                    }
                })
                .doOnSubscribe(disposable -> {
                    loading = getLoadingDialog();

                    loading.show(parentFragmentManager);
                })
                .doFinally(() -> {
                    try {
                        if (loading != null) {
                            loading.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });
        if(recordStartIndex == 0){
            Type type = new TypeToken<List<NewsItemBean>>() {

            }.getType();
            origin = CacheWrapExtKt.wrapCache(origin, MD5Util.md5String(moreQueriesDto.toString()),type);
        }
        return origin;
    }


    /**
     * The callback is invoked at most once, with the id list of the first notice whose item type
     * number equals redpointTypeValue. A null or empty response, no match, or an empty id list
     * leaves it uncalled, and failure and timeout are ignored as well.
     */
    public void requestNewsRedPointList(int redpointTypeValue, IMListener<List<String>> callback)
    {
        IMWorkManager.instance().sendSocketRequestGetUnreadNotice(new IMListener<List<IMApp.IMNoticeDetail>>()
        {
            @Override
            public void onSuccess(List<IMApp.IMNoticeDetail> response)
            {
                if (response == null || response.size() == 0)
                {
                    return;
                }
                for (IMApp.IMNoticeDetail noticeDetail:response)
                {
                    if (noticeDetail != null)
                    {
                        if (noticeDetail.getItemtype().getNumber() ==redpointTypeValue)
                        {
                            // Returns rather than continuing, so a later notice with the same type
                            // is never considered.
                            if (noticeDetail.getItemidsList().size() == 0)
                            {
                                return;
                            }
                            callback.onSuccess(noticeDetail.getItemidsList());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure()
            {

            }

            @Override
            public void onTimeout()
            {

            }
        });
    }

}
