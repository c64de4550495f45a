package com.dorritor.ja.catalogue.components.common;

import androidx.annotation.NonNull;

/**
 * コルーチンのようにスレッドを処理すれクラス
 * 呼び出し先から pause を呼び出すと呼び出し主に処理権が移動する
 * 呼び出し主の resume から呼び出し先の処理を再開し、join まで待つ
 */

public class CoroutineThread {

    private Runnable task;

    // Set by resume and consumed by pause; guarded by the thread monitor.
    private boolean resumed;

    private CoroutineThread() {
    }

    @NonNull
    public static CoroutineThread create() {
        return new CoroutineThread();
    }

    static private int threadCount = 0;
    /**
     * The counter only feeds the thread name. It is not synchronized, so names may repeat when
     * coroutines are created concurrently.
     */
    private final Thread thread = new Thread("Coroutine #" + ++threadCount) {
        @Override
        public void run() {
            try {
                // A cancellation thrown from pause ends the thread quietly.
                task.run();
            } catch (CoroutineCancelledException ignored) {
            }
        }
    };

    public void cancel() {
        if (task == null) {
            throw new IllegalStateException();
        }
        synchronized (thread) {
            // CoroutineCancelledException 発生
            thread.interrupt();
        }
    }

    public void setTask(@NonNull Runnable runnable) {
        if (task != null) {
            throw new IllegalStateException();
        }
        task = runnable;
    }

    public void join() {
        if (task == null) {
            throw new IllegalStateException();
        }
        try {
            thread.join();
        } catch (InterruptedException ignored) {
        }
    }

    // 呼び出し主から呼び出し先を再開する
    public void resume() {
        if (task == null) {
            throw new IllegalStateException();
        }
        synchronized (thread) {
            // Starts the thread on the first resume; later calls wake a paused task. A resume that
            // arrives before the task waits is kept for its next pause.
            switch (thread.getState()) {
                case TERMINATED:
                    // 処理が終わっているので何もしない
                    break;
                case NEW:
                    // まだ起動していないので Runnable を起動する。
                    thread.start();
                    break;
                default:
                    // 処理が suspend しているので起こしてあげる
                    resumed = true;
                    thread.notifyAll();
            }
        }
    }

    // 呼び出し先から呼び出し主に処理権を渡す
    public void pause() {
        // Checks for an interrupt before waiting, so a cancel that arrived while the task was
        // running still ends it at the next pause.
        if (Thread.currentThread().isInterrupted()) {
            throw new CoroutineCancelledException();
        }
        synchronized (thread) {
            try {
                // Waits on the thread object itself, the same monitor that resume notifies.
                while (!resumed) {
                    thread.wait();
                }
                resumed = false;
            } catch (InterruptedException ignored) {
                throw new CoroutineCancelledException();
            }
        }
    }

    private static class CoroutineCancelledException extends RuntimeException {
    }
}
