/*
 * Opens the mini-app web activity, `HtmlCordovaWebActivity`, either for an `AppPersonal` or for a
 * URL, which are passed as the extras `launch_app` or `launch_url`. Both entry points build an
 * Intent and hand it to the Intent overload. When a token is required, that overload first runs
 * `MiniAppPresenter.getToken()` behind a loading dialog and starts the activity only after it
 * succeeds.
 */
package com.peldeno.cc.modules.miniapp

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.common.utils.DialogUtils
import com.peldeno.cc.modules.miniapp.bean.AppPersonal
import com.peldeno.cc.modules.miniapp.callback.WebLaunchCallback
import com.peldeno.cc.modules.miniapp.presenter.MiniAppPresenter
import com.peldeno.common.utils.RxLifecycleUtils
import com.peldeno.common.utils.toast.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONException

object CordovaLaunch {

    // 小程序打开方式
    const val MINI_APP_OPEN_TYPE_DEFAULT = 1
    const val MINI_APP_OPEN_TYPE_NO_ROLE = 2
    const val MINI_APP_OPEN_TYPE_ONE_SUB = 3
    const val MINI_APP_OPEN_TYPE_MORE_SUB = 4
    const val MINI_APP_OPEN_TYPE_MORE_TREE_SUB = 5

    fun launch(activity: FragmentActivity, appPersonal: AppPersonal,launchCallback: WebLaunchCallback?=null) {
        val intent = Intent(activity, HtmlCordovaWebActivity::class.java)
        intent.putExtra("launch_app", appPersonal)
        // An app launch always requests a token first. The analytics call below runs as soon as
        // the request is subscribed, whatever the outcome.
        launch(activity, intent, true, launchCallback = launchCallback)
        try {
            MiniAppPresenter.userBehaviorAnalytics(activity, appPersonal)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    fun launch(activity: FragmentActivity, url: String?, requestToken: Boolean, launchCallback: WebLaunchCallback?=null) {
        var rToken = requestToken
        // A URL containing `ccAppToken=1` forces a token fetch even if the caller passed false. A
        // null URL keeps the caller's flag.
        if (url?.contains("ccAppToken=1") == true) {
            rToken = true
        }
        val intent = Intent(activity, HtmlCordovaWebActivity::class.java)
        intent.putExtra("launch_url", url)
        launch(activity, intent, rToken,launchCallback)
    }

    /**
     * @param requestToken     是否需要先获取token再打开
     */
    fun launch(activity: FragmentActivity, intent: Intent, requestToken: Boolean = true, launchCallback: WebLaunchCallback?=null) {
        if (requestToken) {
            val dialog = DialogUtils.showLoadingDialog(false, null)
            // The dialog appears on subscribe and closes in `doFinally`, so it is dismissed on
            // success, on error or on disposal. The subscription is tied to the activity's
            // lifecycle.
            MiniAppPresenter.getToken()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { dialog.show(activity.supportFragmentManager) }
                .doFinally { dialog.dismiss() }
                .`as`(RxLifecycleUtils.bindLifecycle(activity))
                .subscribe({ token ->
                    launchCallback?.launchSuccess()
                    // The token value is not used here. Success is reported before the activity
                    // starts.
                    activity.startActivity(intent)
                }) { throwable ->
                    launchCallback?.launchFail(throwable)
                    throwable.printStackTrace()
                    // On failure the Intent is never started, and the user sees a toast.
                    ToastUtils.show(CCApplication.getContext().getString(R.string.mini_app_toast_check_auth_error))
                }

        } else {
            activity.startActivity(intent)
        }
    }
}
