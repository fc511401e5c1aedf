package com.milelia;

import android.app.Application;

/** The app's Application base; MainApplication does the start work. */
public class BaseApplication extends Application {
}
