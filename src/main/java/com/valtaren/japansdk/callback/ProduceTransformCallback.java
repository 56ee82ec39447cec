/*
 * Receives the result of asking for a transfer code. RKPlatformManager also passes -4 to onFailed
 * when the answer cannot be read.
 */
package com.valtaren.japansdk.callback;

import com.valtaren.japansdk.entity.ProduceTransform;

public interface ProduceTransformCallback {
    void onSuccess(ProduceTransform ptf);

    /**
     * code is the server's rc, or -9 when the server did not answer.
     */
    void onFailed(int code);
}
