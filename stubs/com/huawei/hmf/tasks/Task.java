/* Stand-in for Huawei HMF Task: a result or a failure handed once to its listener on the main looper. */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private OnSuccessListener<T> onSuccess;
    private OnFailureListener onFailure;

    // Completes after the creating call returns, so listeners added right away are called.
    private Task(final T result, final Exception error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                if (onSuccess != null) onSuccess.onSuccess(result);
            } else if (onFailure != null) {
                onFailure.onFailure(error);
            }
        });
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forFailure(Exception error) {
        return new Task<>(null, error);
    }

    /**
     * Unlike HMS, this replaces any earlier listener, and a late one never runs.
     */
    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        onSuccess = listener;
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        onFailure = listener;
        return this;
    }
}
