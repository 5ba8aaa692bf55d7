/* Stand-in for SOTER's SoterProcessCallback (see com.tencent.soter.wrapper.SoterWrapperApi). */
package com.tencent.soter.wrapper.wrap_callback;

public interface SoterProcessCallback<T> {
    void onResult(T result);
}
