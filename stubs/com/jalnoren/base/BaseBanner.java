/*
 * Stand-in for the host's base banner view: a layout that starts its load logic (startLogic calls
 * loadAd), is told the outcome (loadAdSuccess / loadAdFail) and names the activity it shows in.
 */
package com.jalnoren.base;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.utils.LogUtil;

public abstract class BaseBanner extends RelativeLayout {
    public BaseBanner(Context context) {
        super(context);
    }

    public void startLogic() {
        loadAd();
    }

    public void loadAd() {
        LogUtil.baAdLog(getClass().getSimpleName() + " loadAd");
    }

    public void loadAdSuccess() {
        LogUtil.baAdLog(getClass().getSimpleName() + " loadAdSuccess");
    }

    public void loadAdFail(String errorMsg) {
        LogUtil.baAdLog(getClass().getSimpleName() + " loadAdFail " + errorMsg);
    }

    /** The activity this banner shows in: its context when that is one, else the current one. */
    public String getActivityName() {
        Context context = getContext();
        if (!(context instanceof Activity) && App.get() != null && App.get().getCurAct() != null) {
            context = App.get().getCurAct();
        }
        return context.getClass().getName();
    }
}
