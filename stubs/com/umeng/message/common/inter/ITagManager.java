/*
 * Stand-in for Umeng's push SDK (not served here): the result handed to tag callbacks.
 */
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
        /** How many tags the device has after the call. */
        public final int remain;

        public Result(int remain) {
            this.remain = remain;
        }
    }
}
