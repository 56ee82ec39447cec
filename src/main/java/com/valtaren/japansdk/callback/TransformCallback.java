/*
 * Receives the redeem result. RKPlatformManager also passes -4 to onFail when the answer cannot be
 * read.
 */
package com.valtaren.japansdk.callback;

import com.valtaren.japansdk.entity.Transform;

public interface TransformCallback {
    void onSuccess(Transform transform);

    /**
     * failed is the server's rc, or -9 when the server did not answer.
     */
    void onFail(int failed);
}
