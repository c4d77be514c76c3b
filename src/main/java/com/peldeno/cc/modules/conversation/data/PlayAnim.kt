/*
 * Shows one animation at a time in a GifImageView, then hides it after a set number of seconds.
 * The current frame animation and the timer live in this singleton, so each new play first stops
 * whatever was running. A resource is shown either directly as a gif or as a frame sequence built
 * by AnimationsContainer.
 */
package com.peldeno.cc.modules.conversation.data

import android.view.View

import com.peldeno.common.utils.anim.AnimationsContainer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import pl.droidsonroids.gif.GifImageView

object PlayAnim {
    var animation: AnimationsContainer.FramesSequenceAnimation? = null
    var mDisposable: Disposable? = null

    /**
     * 停止动画
     */
    fun stopAnimationData(gifImageView: GifImageView) {
        mDisposable?.dispose()
        animation?.stop()
        gifImageView.setImageResource(0)
        gifImageView.visibility = View.GONE
        // Runs on every stop, including the one at the start of each play.
        System.gc()
    }

    /**
     * 播放一段动画数据
     */
    fun playAnimationData(gifImageView: GifImageView, animationData: AnimationData): Boolean {
        // Stopping first disposes any earlier timer, so an old timer cannot hide this new
        // animation.
        stopAnimationData(gifImageView)
        // A zero duration or zero resource id returns false and leaves the view hidden by the stop
        // above.
        if (animationData.seconds == 0) {
            return false
        }
        if (animationData.gifResId == 0) {
            return false
        }
        if (animationData.isGif) {
            gifImageView.setImageResource(animationData.gifResId)
        } else {
            animation = AnimationsContainer.getInstance(animationData.gifResId, animationData.fps).createProgressDialogAnim(gifImageView)
            animation?.start()
        }
        gifImageView.visibility = View.VISIBLE
        //播放完成后关闭动画
        mDisposable = Observable
                .interval(animationData.seconds.toLong(), 0L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    stopAnimationData(gifImageView)
                }
        return true
    }
}
