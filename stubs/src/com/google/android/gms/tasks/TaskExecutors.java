/*
 * Stand-in for Google Play services' TaskExecutors: MAIN_THREAD runs on the main looper.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {

    public static final Executor MAIN_THREAD = new Handler(Looper.getMainLooper())::post;
}
