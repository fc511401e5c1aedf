package com.milelia;

import io.reactivex.functions.Consumer;

/**
 * Receives the value of an AsyncRunner.fromCallable task on the main thread.
 */
public interface ResultConsumer extends Consumer<Object>
{
}
