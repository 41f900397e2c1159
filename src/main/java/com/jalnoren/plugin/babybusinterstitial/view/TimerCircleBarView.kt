/*
 * Draws a circular countdown ring that fills clockwise from the top and reports each whole second
 * and the end to a TimerListener. start must run first: it sizes the arc, sets the stroke widths,
 * resets the counters and sets the listener. startCountdown then subscribes to an RxJava interval
 * of ticksPerSecond ticks per second, observed on the main thread. Each tick stores its count in
 * currentTick and redraws through onTick. pause cancels the subscription and folds currentTick
 * into baseTicks, so the next startCountdown takes only the remaining ticks.
 */
package com.jalnoren.plugin.babybusinterstitial.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.jalnoren.plugin.babybusinterstitial.R
import com.jalnoren.utils.UIUtil
import com.superdo.magina.autolayout.AutoLayout
import com.superdo.magina.autolayout.util.LayoutUtil
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Description：插屏广告计时器
 */
internal class TimerCircleBarView : View {

    private var progressPaint = Paint()
    private var backgroundPaint = Paint()
    private var arcBounds: RectF? = null

    private var listener: TimerListener? = null
    /**
     * 20 ticks per second gives a 50 ms interval period in startCountdown.
     */
    private val ticksPerSecond = 20
    private var totalTicks = 0
    private var currentTick = 0
    private var degreesPerTick = 0f
    private var sweepAngle = 0f
    /**
     * Ticks completed in earlier subscriptions, before pauses.
     */
    private var baseTicks = 0
    private var subscription: Subscription? = null

    constructor(context: Context) : super(context) {
        initPaints()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initPaints()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initPaints()
    }

    private fun setProgressNum(time: Int) {
        // For example, a duration of 5 gives 100 ticks and 3.6 degrees per tick.
        totalTicks = time * ticksPerSecond
        currentTick = 0
        baseTicks = 0
        degreesPerTick = 360f / totalTicks.toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // arcBounds is set only by start, so nothing is drawn before it runs.
        if (canvas == null || arcBounds == null) return
        canvas.drawArc(arcBounds!!, 0f, 360f, false, backgroundPaint)
        // -90 degrees is the top of the circle, and a positive sweep goes clockwise.
        canvas.drawArc(arcBounds!!, -90f, sweepAngle, false, progressPaint)
    }

    private fun initPaints() {
        backgroundPaint.style = Paint.Style.STROKE

        backgroundPaint.color = UIUtil.getColor(R.color.plugin_jalnoren_interstitial_timer_bg)
        backgroundPaint.isAntiAlias = true

        progressPaint.style = Paint.Style.STROKE

        progressPaint.color = UIUtil.getColor(R.color.plugin_jalnoren_interstitial_timer_progress)
        progressPaint.isAntiAlias = true
    }

    /**
     * 暂停计时
     */
    fun pause() {
        subscription?.unsubscribe()
        // Observable.interval counts from 0 again on every subscription, so the ticks reached so
        // far are added to baseTicks and the sweep resumes from there. currentTick is then cleared,
        // so a second pause, or one after the countdown completed, adds nothing more.
        baseTicks += currentTick
        currentTick = 0
    }

    fun start(outerDimension: Float, innerDimension: Float, barSize: Float, duration: Int, onComplete: TimerListener) {
        val factor = AutoLayout.getUnitSize()
        val hw = barSize / 2f
        // The bounds are inset by half the stroke so the ring stays inside the view, and all
        // values are scaled by the unit size. For example, outer 100 and barSize 10 give bounds
        // from 5 to 95 units.
        arcBounds = RectF(hw * factor, hw * factor, (outerDimension - hw) * factor, (innerDimension - hw) * factor)
        LayoutUtil.adapterView4RL(this, outerDimension, innerDimension)
        backgroundPaint.strokeWidth = factor * barSize
        progressPaint.strokeWidth = factor * barSize
        setProgressNum(duration)
        this.listener = onComplete
    }

    /**
     * 开始计时
     */
    fun startCountdown() {
        // This is false when subscription is null or already unsubscribed.
        val isSubscribed = subscription?.isUnsubscribed == false
        val remainingTicks = totalTicks - baseTicks // 剩余需要计时的次数
        // Skipping while subscribed prevents two intervals running at once. With no ticks left,
        // nothing starts.
        if (!isSubscribed && remainingTicks > 0) {
            subscription =
                    Observable.interval(1000L / ticksPerSecond, TimeUnit.MILLISECONDS)
                        .onBackpressureDrop()
                        .observeOn(AndroidSchedulers.mainThread())
                        .take(remainingTicks)
                        .subscribe(object : Observer<Long> {
                            override fun onNext(n: Long) {
                                // Value n is the (n + 1)th tick of this subscription.
                                currentTick = n.toInt() + 1
                                // For example, after pausing at 30 ticks, baseTicks is 30, so the
                                // first new tick n = 0 draws tick 30.
                                onTick(baseTicks + n)
                            }

                            // subscription is cleared, so isSubscribed reads false on the next
                            // startCountdown.
                            override fun onCompleted() {
                                listener?.onCompleted()
                                subscription = null
                            }

                            // An error is reported to the listener as completion.
                            override fun onError(t: Throwable) {
                                listener?.onCompleted()
                                subscription = null
                            }
                        })

        }
    }

    private fun onTick(tick: Long) {
        sweepAngle = degreesPerTick * tick.toFloat()
        // With 20 ticks per second, ticks 0, 20 and 40 report seconds 0, 1 and 2.
        if (tick % ticksPerSecond == 0L) {
            val sec = (tick / ticksPerSecond).toInt()
            listener?.onProgress(sec)
        }
        // postInvalidate queues onDraw so the new sweepAngle is painted.
        postInvalidate()
    }


    interface TimerListener {
        fun onProgress(sec: Int)
        fun onCompleted()
    }
}
