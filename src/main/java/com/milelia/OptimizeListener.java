/*
 * Callbacks: an optimize is starting, or a permission must be requested.
 */
package com.milelia;

public interface OptimizeListener {
    void onOptimizeStart();

    void onRequestPermission();
}
