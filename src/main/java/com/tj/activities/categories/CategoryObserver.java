/*
 * Forwards content change notifications to a loader so it reloads; the handler given to the
 * superclass picks the thread onChange runs on.
 */
package com.tj.activities.categories;

import android.content.Loader;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the drawer's loader that the categories changed.
 */
public class CategoryObserver extends ContentObserver {

    private final Loader loader;

    public CategoryObserver(Handler handler, Loader loader) {
        super(handler);
        this.loader = loader;
    }

    @Override
    public void onChange(boolean selfChange) {
        loader.onContentChanged();
    }
}
