/*
 * Fetches the help menu list over Retrofit and reports it through HelpMenuCallback.getHelpMenus.
 * The request runs on the IO scheduler, the result arrives on the main thread, and the stream
 * passes through bindLifecycle() from BasePresenter. A HelpResultBean goes to success(); any error
 * is logged and turned into fail().
 */
package com.peldeno.cc.modules.user.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.data.bean.HelpResultBean;
import com.peldeno.cc.modules.user.callback.HelpMenuCallback;
import com.peldeno.common.base.BaseContract;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.locale.LocaleManagerUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HelpPresenter extends BasePresenter implements BaseContract.Presenter {

    public void getHelpMenus(HelpMenuCallback.getHelpMenus callback){
        RetrofitManager.builder(7)
                .apiService
                .getHelpMenus(1, "PELDENO",!LocaleManagerUtil.instance().isChineseLocale() ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new Consumer<HelpResultBean>() {
                    @Override
                    public void accept(HelpResultBean resultBean) throws Exception {
                        callback.success(resultBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        callback.fail();
                    }
                });

    }
}
