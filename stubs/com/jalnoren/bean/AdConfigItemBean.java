/*
 * Stand-in for the host's AdConfigItemBean: one ad config as the host's ad data gives it (parsed
 * with Gson).
 */
package com.jalnoren.bean;

public class AdConfigItemBean {
    /** The ad network: "8" is AdMob. */
    public String advertiserType;
    public String adUnitId;
    /** "5" is a native ad; any other value a standard banner. */
    public String adFormat;
    /** JSON of a second AdConfigItemBean (native banner B1). */
    public String extraInfo;
    public String logoType;
}
