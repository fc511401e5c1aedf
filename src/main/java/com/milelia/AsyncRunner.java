package com.milelia;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Background work on RxJava's single worker thread, so tasks run in the order they are given
 * (a reload queued after a move sees the moved files). Failures are logged.
 */
public class AsyncRunner
{
    private static final String TAG = "AsyncRunner";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor()
    {
        @Override
        public void execute(Runnable command)
        {
            MAIN_HANDLER.post(command);
        }
    });

    private static final Consumer<Throwable> LOG_ERROR = new Consumer<Throwable>()
    {
        @Override
        public void accept(Throwable e)
        {
            Log.w(TAG, "background task failed", e);
        }
    };

    public static Disposable run(Runnable runnable)
    {
        return Completable.fromRunnable(runnable).subscribeOn(Schedulers.single()).subscribe(new Action()
        {
            @Override
            public void run()
            {
            }
        }, LOG_ERROR);
    }

    public static Task fromCallable(Callable callable)
    {
        return new Task(callable);
    }

    /**
     * Calls its callable in the background and hands a non-null value to the consumer on the
     * main thread.
     */
    public static class Task
    {
        private final Callable callable;

        Task(Callable callable)
        {
            this.callable = callable;
        }

        @SuppressWarnings("unchecked")
        public Disposable subscribe(ResultConsumer consumer)
        {
            return Maybe.fromCallable((Callable<Object>) callable).subscribeOn(Schedulers.single())
                    .observeOn(MAIN_THREAD).subscribe(consumer, LOG_ERROR);
        }
    }
}
