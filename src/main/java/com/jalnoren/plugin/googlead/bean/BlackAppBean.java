/*
 * Immutable pair of ident and update time for a blacklisted ad. Equality and hashing both use the
 * two fields, and Objects makes them tolerate nulls. The same ident with a different update time
 * is therefore a separate entry, for example in a HashSet.
 */
package com.jalnoren.plugin.googlead.bean;

import java.util.Objects;

/**
 * 黑名单中的一个广告：标识和加入时的更新时间
 */
public class BlackAppBean {
    private final String ident;
    private final String updateTime;

    public BlackAppBean(String ident, String updateTime) {
        this.ident = ident;
        this.updateTime = updateTime;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null too, so equals(null) returns false.
        if (!(o instanceof BlackAppBean)) {
            return false;
        }
        BlackAppBean other = (BlackAppBean) o;
        return Objects.equals(ident, other.ident) && Objects.equals(updateTime, other.updateTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ident, updateTime);
    }
}
