package com.tj.activities.categories;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Handler;

import com.rvg.timejotpro.R;
import com.tj.model.NavigationItem;
import com.tj.db.dao.CategoryDao;
import com.tj.db.pro.contentprovider.TJContentProvider;
import com.tj.format.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class CategoryNavigationLoader
        extends AsyncTaskLoader<List> {

    private List categories;
    private CategoryObserver observer;
    private String allItemsLabel;
    private String favoritesLabel;
    private String uncategorizedLabel;
    private String newCategoryLabel;
    private String themeLabel;
    private int allEventsIcon;
    private int favoritesIcon;
    private int uncategorizedIcon;
    private int themeIcon;
    private int categoryIcon;

    public CategoryNavigationLoader(Context context) {
        super(context);
        themeLabel = context.getString(R.string.action_switch_theme);
        uncategorizedLabel = context.getString(R.string.uncategorized);
        newCategoryLabel = context.getString(R.string.new_category);
        allItemsLabel = context.getString(R.string.all_items);
        favoritesLabel = context.getString(R.string.favorites);

        if (AppConfig.mode == 1) {
                themeIcon = R.drawable.theme_icon;
                uncategorizedIcon = R.drawable.uncategorized;
                categoryIcon = R.drawable.category_icon;
                allEventsIcon = R.drawable.all_events_icon;
                favoritesIcon = R.drawable.action_heart_drawer;
        } else
        {
            themeIcon = R.drawable.theme_icon_night;
            uncategorizedIcon = R.drawable.uncategorized_night;
            categoryIcon = R.drawable.category_icon_night;
            allEventsIcon = R.drawable.all_events_icon_night;
            favoritesIcon = R.drawable.action_heart_drawer_night;
        }
    }

    private void releaseData(List data) {
    }

    public List buildItems() {
        // Built in a list of its own, so the main thread never sees the field half built
        List categories = new ArrayList();
        categories.add(new NavigationItem(allItemsLabel, allEventsIcon));
        categories.add(new NavigationItem(favoritesLabel, favoritesIcon));
        categories.add(new NavigationItem(uncategorizedLabel, uncategorizedIcon));
        categories.add(new NavigationItem(themeLabel, themeIcon));
        categories.add(new NavigationItem("", R.id.navigation_separator));
        categories.add(new NavigationItem(newCategoryLabel, categoryIcon));
        categories.add(new NavigationItem("", R.id.navigation_separator));
        List categoryList = CategoryDao.getCategories(getContext());
        categories.addAll(categoryList);
        return categories;
    }

    public void setData(final List data) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            releaseData(data);
            return;
        }

        // Hold a reference to the old data so it doesn't get garbage collected.
        // We must protect it until the new data has been delivered.
        List oldData = categories;
        categories = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // Invalidate the old data as we don't need it any more.
        if (oldData != null && oldData != data) {
            releaseData(oldData);
        }
    }

    public void handleCanceled(List data) {
        super.onCanceled(data);
        // The load has been canceled, so we should release the resources
        // associated with the data.
        releaseData(data);
    }

    @Override
    public void deliverResult(List data) {
        setData(data);
    }

    @Override
    public List loadInBackground() {
        return buildItems();
    }

    @Override
    public void onCanceled(List data) {
        handleCanceled(data);
    }

    @Override
    protected void onReset() {
        // Ensure the loader has been stopped.
        onStopLoading();

        // At this point we can release the resources associated with the data.
        if (categories != null) {
            releaseData(categories);
            categories = null;
        }

        // The Loader is being reset, so we should stop monitoring for changes.
        if (observer != null) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    @Override
    protected void onStartLoading() {
        if (categories != null) {
            setData(categories);
        }

        if (observer == null) {
            observer = new CategoryObserver(new Handler(), this);
            getContext().getContentResolver().registerContentObserver(TJContentProvider.CATEGORIES_URI, true, observer);
        }

        if (takeContentChanged() || categories == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
