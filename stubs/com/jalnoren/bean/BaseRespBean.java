/*
 * Stand-in for the host's answer envelope of the content server: {"status": "1", "data": ...};
 * status "1" is success.
 */
package com.jalnoren.bean;

public class BaseRespBean<T> {
    public String status;
    public T data;

    public boolean isSuccess() {
        return "1".equals(status);
    }
}
