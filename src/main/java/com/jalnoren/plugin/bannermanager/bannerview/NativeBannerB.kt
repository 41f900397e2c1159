/*
 * Shows one banner built from two native ads loaded in parallel: B2 from the given config and B1
 * from a config parsed out of B2's extraInfo JSON. loadAd starts both requests, and each listener
 * sends its first response, or an error, to a handler that records that ad's state. B1 also waits
 * for its icon bitmap before it counts as loaded. Both paths end in finishIfReady, which acts only
 * once neither state is LOADING. It then places B1, reports each result and tells the callback and
 * the base class whether the banner as a whole succeeded.
 */
package com.jalnoren.plugin.bannermanager.bannerview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalnoren.ad.NativeAdListener
import com.jalnoren.ad.NativeAdResponse
import com.jalnoren.app.App
import com.jalnoren.base.BaseBanner
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.bean.MaterialInfoBean
import com.jalnoren.interfaces.IBannerCallback
import com.jalnoren.plugin.bannermanager.R
import com.jalnoren.plugin.bannermanager.manager.BannerReporter
import com.jalnoren.plugin.bannermanager.loader.BannerAdManager
import com.jalnoren.utils.BusinessAdUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.widgets.RoundImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.gson.Gson

/**
 * Native banner B, made of the two native ads B1 and B2
 */
class NativeBannerB : BaseBanner {
    /**
     * Host containers from the inflated layout; B1's view goes into containerB1, which also
     * carries B1's click listener, and B2's view goes into containerB2.
     */
    private val containerB1: RelativeLayout
    private val containerB2: RelativeLayout

    /**
     * B2 always has a config. B1's is null when extraInfo is empty or not parseable JSON; then
     * loadB1 does nothing and stateB1 stays IDLE.
     */
    private val configB2: AdConfigItemBean
    private var configB1: AdConfigItemBean?

    private val callback: IBannerCallback

    /**
     * Each holds one of the STATE_ constants and starts at IDLE until its load begins.
     */
    private var stateB1: Int = STATE_IDLE
    private var stateB2: Int = STATE_IDLE

    /**
     * Set only after B1's icon bitmap has loaded; stays null when B1 failed. With its response,
     * it replaces adViewB1 and adResponseB1 (the B1 on show) in finishIfReady.
     */
    private var loadedViewB1: ViewGroup? = null
    private var loadedResponseB1: NativeAdResponse? = null

    /**
     * The B1 currently on show and its response; finishIfReady destroys and removes them before a
     * newly loaded B1 takes their place.
     */
    private var adViewB1: ViewGroup? = null
    private var adResponseB1: NativeAdResponse? = null

    /**
     * The B2 on show; replaced only when a new B2 response arrives, so a later B2 failure leaves
     * the previous view and response in place.
     */
    private var adViewB2: ViewGroup? = null
    private var adResponseB2: NativeAdResponse? = null

    /**
     * Exposure and click trackers built from each ad's response when it is exposed; null until
     * then, so a click before exposure sends no material click.
     */
    private var materialB1: MaterialInfoBean? = null
    private var materialB2: MaterialInfoBean? = null

    /**
     * Report keys from BannerReporter.buildKey for each ad's advertiser type, rebuilt on every
     * load and joined with the B1/B2 suffix in every report call. errorB2 keeps B2's last error so
     * B1's finishing path can pass it on.
     */
    private var keyB1: String = ""
    private var keyB2: String = ""
    private var errorB2: String = ""

    @JvmOverloads
    constructor(
        context: Context,
        adConfigItem: AdConfigItemBean,
        iBannerCallback: IBannerCallback
    ) : super(context) {
        // Inflating with this banner as root attaches the layout's children here, so rl_banner1
        // and rl_banner2 can be looked up right away.
        View.inflate(context, R.layout.plugin_banner_manager_layout_native_b, this)
        containerB1 = findViewById(R.id.rl_banner1)
        containerB2 = findViewById(R.id.rl_banner2)

        configB2 = adConfigItem
        configB1 = parseExtraInfo(configB2)

        callback = iBannerCallback

        // Called last, so whatever it starts finds the containers, both configs and the callback
        // already assigned.
        startLogic()
    }

    /**
     * B1 is requested before B2, but the results may arrive in either order; finishIfReady waits
     * for whichever comes last.
     */
    override fun loadAd() {
        super.loadAd()
        callback.onRequest(BANNER_B_KEY)
        loadB1()
        loadB2()
    }

    override fun loadAdFail(errorMsg: String?) {
        super.loadAdFail(errorMsg)
        callback.onError(BANNER_B_KEY, errorMsg)
    }

    /**
     * Starts the report, marks B2 LOADING, then hands only the first response of a non-empty list
     * to handleB2Response; an empty list becomes the error "NoAd".
     */
    private fun loadB2() {
        keyB2 = BannerReporter.buildKey(configB2.advertiserType)
        BannerReporter.reportStart("${keyB2}_$BANNER_B2_KEY")
        stateB2 = STATE_LOADING
        BannerAdManager.loadAd(configB2, object : NativeAdListener {

            override fun getAdView(): View {
                return View.inflate(
                    context,
                    R.layout.plugin_banner_manager_layout_native_b2,
                    null
                )
            }

            override fun onAdLoad(responseList: List<NativeAdResponse>) {
                if (responseList.isNotEmpty()) {
                    handleB2Response(responseList[0],"")
                }else{
                    handleB2Response(null,"NoAd")
                }
            }

            override fun onAdLoadFail(errorMsg: String) {
                handleB2Response(null, errorMsg)
            }

            override fun onAdClick() {
                BannerReporter.reportClick("${keyB2}_$BANNER_B2_KEY", activityName)
            }
        })
    }

    private fun notifyLoadSuccess() {
        loadAdSuccess()
    }

    /**
     * Same flow as loadB2, run only when configB1 was parsed; otherwise no start report is sent
     * and stateB1 stays IDLE.
     */
    private fun loadB1() {
        configB1?.let {
            keyB1 = BannerReporter.buildKey(it.advertiserType)
            BannerReporter.reportStart("${keyB1}_$BANNER_B1_KEY")
            stateB1 = STATE_LOADING
            BannerAdManager.loadAd(it, object : NativeAdListener {

                override fun getAdView(): View {
                    return View.inflate(
                        context,
                        R.layout.plugin_banner_manager_layout_native_b1,
                        null
                    )
                }

                override fun onAdLoad(responseList: List<NativeAdResponse>) {
                    if (responseList.isNotEmpty()) {
                        handleB1Response(responseList[0],"")
                    }else{
                        handleB1Response(null, "NoAd")
                    }
                }

                override fun onAdLoadFail(errorMsg: String) {
                    handleB1Response(null, errorMsg)
                }

                override fun onAdClick() {
                    BannerReporter.reportClick("${keyB1}_$BANNER_B1_KEY", activityName)
                }
            })
        }
    }



    /**
     * An empty extraInfo returns null without parsing; a parse exception is printed and also
     * yields null.
     */
    private fun parseExtraInfo(bean: AdConfigItemBean): AdConfigItemBean? {
        val extraInfo = bean.extraInfo
        if (!TextUtils.isEmpty(extraInfo)) {
            return try {
                Gson().fromJson(
                    extraInfo,
                    AdConfigItemBean::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return null
    }

    /**
     * On success any previous B2 is destroyed and removed. The new view is the SDK-rendered adView
     * when isRenderByAd, else the inflated B2 layout, and it is bound and added to containerB2. A
     * failure changes only the state. Either way onB2LoadFinished runs next.
     */
    private fun handleB2Response(response: NativeAdResponse?, error: String) {
        stateB2 = if (response != null) STATE_SUCCESS else STATE_FAILED
        if (response != null) {
            adViewB2?.let {
                adResponseB2?.destroy()
                containerB2.removeView(it)
            }
            adResponseB2 = response
            adViewB2 = if (response.isRenderByAd) {
                response.adView
            } else {
                View.inflate(
                    context,
                    R.layout.plugin_banner_manager_layout_native_b2,
                    null
                ) as ViewGroup
            }
            bindAdView(adViewB2!!, response)
            containerB2.addView(adViewB2, createLayoutParams())
        }
        onB2LoadFinished(error)
    }

    /**
     * B1 is not marked SUCCESS here: a response only leads to loadIcon, and onB1LoadFinished runs
     * once the icon bitmap loads or fails. A missing response goes straight to onB1LoadFinished as
     * a failure.
     */
    private fun handleB1Response(response: NativeAdResponse?, error: String) {
        if (response != null) {
            LogUtil.inter("$BANNER_B_KEY $BANNER_B1_KEY 展示的广告类型 ${response.adType}")
            val adView =if (response.isRenderByAd){
                response.adView
            }else{
                View.inflate(
                    context,
                    R.layout.plugin_banner_manager_layout_native_b1,
                    null
                ) as ViewGroup
            }
            loadIcon(adView, response)
        } else {
            onB1LoadFinished(null, error)
        }
    }

    /**
     * Loads the response's image as a bitmap sized to 100×39 dp through the application context.
     * On success the icon is sized and shown, the container's click listener is set and the
     * response is kept in loadedResponseB1 before finishing. On failure B1 finishes failed with
     * the exception text.
     */
    private fun loadIcon(adView: ViewGroup, response: NativeAdResponse) {
        LogUtil.e("getimageurl = " + response.getImageUrl())
        Glide.with(App.get()).load(response.getImageUrl()).asBitmap().override(
            UIUtil.dip2Px(100),
            UIUtil.dip2Px(39)
        ).into(object : SimpleTarget<Bitmap>() {

            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                val ivIcon = adView.findViewById<RoundImageView>(R.id.iv_icon)
                updateIconWidth(ivIcon, resource)
                ivIcon.setImageBitmap(resource)
                ivIcon.visibility = View.VISIBLE
                containerB1.setOnClickListener(IconClickListener())
                loadedResponseB1 = response
                onB1LoadFinished(adView, "")
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                super.onLoadFailed(e, errorDrawable)
                onB1LoadFinished(null, e.toString())
            }
        })
    }

    /**
     * A non-null view means SUCCESS; null means FAILED and is reported with its message.
     */
    private fun onB1LoadFinished(view: ViewGroup?, errorMsg: String?) {
        loadedViewB1 = view
        stateB1 = if (view != null) STATE_SUCCESS else STATE_FAILED
        if (isStateSuccess(stateB1)) {
            LogUtil.inter("$BANNER_B_KEY $BANNER_B1_KEY loaded")
        } else {
            LogUtil.inter("$BANNER_B_KEY $BANNER_B1_KEY load fail $errorMsg")
            BannerReporter.reportFail("${keyB1}_$BANNER_B1_KEY", errorMsg)
        }
        finishIfReady(errorB2)
    }

    private fun isStateSuccess(state: Int): Boolean {
        return state == STATE_SUCCESS
    }

    /**
     * Anything but LOADING counts as finished, IDLE included, so an ad that was never requested
     * never holds back finishIfReady.
     */
    private fun isStateFinished(state: Int): Boolean {
        return state == STATE_IDLE || state == STATE_FAILED || state == STATE_SUCCESS
    }

    private fun createLayoutParams(): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Puts the shorter non-empty text in the title view. For example, the title "Play the new
     * puzzle game today" (30 chars) and the desc "Puzzle" (6) swap, so tv_title shows "Puzzle". An
     * empty desc never swaps, and an empty title with any desc always does. The click reaches the
     * response, the click report and materialB2.
     */
    private fun bindAdView(adView: ViewGroup, response: NativeAdResponse) {
        val tvTitle = adView.findViewById<TextView>(R.id.tv_title)
        val tvDes = adView.findViewById<TextView>(R.id.tv_des)
        if (!TextUtils.isEmpty(response.desc) && (TextUtils.isEmpty(response.title) || response.desc.length < response.title.length)) {
            tvTitle.text = response.desc
            tvDes.text = response.title
        } else {
            tvTitle.text = response.title
            tvDes.text = response.desc
        }
        LogUtil.inter("$BANNER_B_KEY $BANNER_B2_KEY 展示的广告类型 ${response.adType}")
        val ivAdTip = adView.findViewById<ImageView>(R.id.iv_ad_tip)
        BusinessAdUtil.showAdTip("2",configB2.logoType,ivAdTip)
        adView.setOnClickListener {
            response.onHandleClick(containerB2)
            BannerReporter.reportClick("${keyB2}_$BANNER_B2_KEY",activityName)
            materialB2?.sendClick()
        }
    }

    /**
     * Copies the response's texts, image urls, advertiser name and ids into a tracker; every field
     * tolerates a null response.
     */
    private fun createMaterialInfo(adResponse: NativeAdResponse?):MaterialInfoBean {
        LogUtil.t("initMaterialInfo")
        return MaterialInfoBean(
            adResponse?.title, adResponse?.desc,
            adResponse?.iconUrl,
            adResponse?.imageUrl,
            BusinessAdUtil.getCnStrWithAdvertiser(adResponse?.adType),
            adResponse?.appId,
            adResponse?.unitId,
            "17"
        )
    }

    /**
     * On success, B2's view is made visible, the SDK exposure is sent with containerB2 and a fresh
     * materialB2 sends its own exposure, all before finishIfReady. On failure only the fail report
     * is sent.
     */
    private fun onB2LoadFinished(errorMsg: String) {
        errorB2 = errorMsg
        if (isStateSuccess(stateB2)) {
            LogUtil.inter("$BANNER_B_KEY $BANNER_B2_KEY loaded")
            adViewB2?.visibility = View.VISIBLE
            adResponseB2?.onExplore(containerB2)
            materialB2 = createMaterialInfo(adResponseB2)
            materialB2?.sendExposure()
        } else {
            LogUtil.inter("$BANNER_B_KEY $BANNER_B2_KEY load fail $errorMsg")
            BannerReporter.reportFail("${keyB2}_$BANNER_B2_KEY", errorMsg)
        }
        finishIfReady(errorMsg)
    }

    /**
     * B2 decides the overall result: B1 is shown only alongside a B2 view, and a B1 failure alone
     * never fails the banner. The B1 path passes B2's last error, so a failure message comes from B2.
     */
    private fun finishIfReady(errorMsg: String) {
        if (isStateFinished(stateB1) && isStateFinished(stateB2)) {
            // Since adViewB2 survives later B2 failures, an earlier B2 view is enough here.
            // Example: B1 succeeds first while B2 is still LOADING, so nothing happens; when B2
            // then succeeds, this branch places B1 and the banner succeeds.
            if (isStateSuccess(stateB1) && adViewB2 != null) {
                BannerReporter.reportSuccess("${keyB1}_$BANNER_B1_KEY", activityName)
                // Swaps in the freshly loaded B1: the old view is removed and its response
                // destroyed before the new pair becomes the one on show.
                loadedViewB1?.let {
                    adViewB1?.let { adView ->
                        containerB1.removeView(adView)
                        adResponseB1?.destroy()
                    }
                    adViewB1 = it
                    adResponseB1 = loadedResponseB1
                    containerB1.visibility = View.VISIBLE
                    containerB1.addView(adViewB1, createLayoutParams())
                }
                adViewB1?.visibility = View.VISIBLE
                adResponseB1?.onExplore(containerB1)
                materialB1 = createMaterialInfo(adResponseB1)
                materialB1?.sendExposure()
            }
            // The banner's result follows B2 alone. Success fires onCreate and onExposure on the
            // callback, then the base class success; failure goes through loadAdFail, which also
            // sends onError.
            if (isStateSuccess(stateB2)) {
                BannerReporter.reportSuccess("${keyB2}_$BANNER_B2_KEY", activityName)
                callback.onCreate(BANNER_B_KEY)
                callback.onExposure(BANNER_B_KEY)
                notifyLoadSuccess()
            } else {
                loadAdFail(errorMsg)
            }
        }
    }

    /**
     * Set on containerB1 once an icon loads. It acts on whichever B1 response is on show when
     * clicked, and materialB1 exists only after B1's exposure.
     */
    private inner class IconClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            adResponseB1?.onHandleClick(containerB1)
            BannerReporter.reportClick("${keyB1}_$BANNER_B1_KEY", activityName)
            materialB1?.sendClick()
        }
    }

    /**
     * Keeps the bitmap's aspect ratio at a fixed 40 dp height and changes only the layout width.
     * Example: a 200×80 bitmap gives a width of 2.5 × dip2Px(40).
     */
    private fun updateIconWidth(view: ImageView?, bitmap: Bitmap) {
        view?.let { iconView ->
            val height = UIUtil.dip2Px(40)
            val width = (bitmap.width * 1.0f / bitmap.height * height).toInt()
            iconView.layoutParams.width = width
        }
    }

    companion object {
        private const val BANNER_B_KEY = "bannerB"
        private const val BANNER_B1_KEY = "BannerB1"
        private const val BANNER_B2_KEY = "BannerB2"

        private const val STATE_IDLE = 0
        private const val STATE_LOADING = 1
        private const val STATE_FAILED = 2
        private const val STATE_SUCCESS = 3
    }

}
