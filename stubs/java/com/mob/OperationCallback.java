// Stand-in for com.mob.OperationCallback (MobSDK, not served by a registry): the outcome of a
// MobSDK call.
package com.mob;

public interface OperationCallback<T> {
    void onComplete(T result);

    void onFailure(Throwable throwable);
}
