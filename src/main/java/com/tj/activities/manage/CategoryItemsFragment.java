/*
 * Lists the items of one category, or of all items or favorites, in a ListFragment fed by a
 * CursorLoader with id 2 over the items content URI. onCreate reads category_id and category_name
 * from the arguments, creates the adapter and starts the loader. onCreateLoader turns those two
 * values into the query, and onLoadFinished hands the cursor to refreshItems, which clears the
 * selection before swapping it in. Row clicks, the add action and resumes go through the hosting
 * activity, cast to TJActivity, while onAttach requires that activity to implement
 * DatePickerCallbacks.
 */
package com.tj.activities.manage;

import android.app.Activity;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.activities.datetime.DatePickerCallbacks;
import com.tj.format.AppConfig;
import com.tj.db.pro.contentprovider.TJContentProvider;

public class CategoryItemsFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
	
	/**
	 * For -2 the name decides between all items and favorites; other values filter by categoryid.
	 */
	private int categoryId = -2;
	private String categoryName = null;
	private LoaderManager.LoaderCallbacks loaderCallbacks;
	private ManageItemsAdapter adapter = null;
	private DatePickerCallbacks host = null;
	
	public void refreshItems(Loader loader, Cursor data){
    	// Only loader 2 is handled; clearing the selection before the swap means no checked
    	// entries survive a reload.
    	switch(loader.getId()){
	    	case 2:
	        	adapter.clearSelection();
	        	adapter.swapCursor(data);
	    		break;
	    }
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Night Mode
		if(AppConfig.mode == 2){
			// setDividerHeight must follow setDivider, because setting a divider resets the height
			// to the drawable's own.
			ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.nightGreyDark));
			getListView().setDivider(divider);
			getListView().setDividerHeight(2);
		}	
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement DatePickerCallbacks.
        host = (DatePickerCallbacks)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // get arguments
        Bundle args = getArguments();
        this.categoryId = args.getInt("category_id");
        this.categoryName = args.getString("category_name");
        
        adapter = new ManageItemsAdapter(getActivity(), null, 0);
        this.setListAdapter(adapter);
        loaderCallbacks = this;
        // Stored so onResume can restart the same loader with the same callbacks.
        getLoaderManager().initLoader(2, null, this.loaderCallbacks);
    }
    
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
    	Uri uri = TJContentProvider.ITEMS_URI;
    	String[] projection = {"_id", "favorite", "categoryid", "name", "timestamp"};
    	String selection = "categoryid=?";
    	String[] selectionArgs = { String.valueOf(this.categoryId) };
    	String sortSetting = AppConfig.sortOrder;
    	String sortOrder = null;
    	
    	// Any sortSetting value other than "2" or "3" leaves sortOrder null, so the provider's default
    	// order applies.
    	if(sortSetting.equals("2")){
    		// A - Z
    		sortOrder = " NAME COLLATE NOCASE ASC ";
    	}else if(sortSetting.equals("3")){
    		// Z - A
    		sortOrder = " NAME COLLATE NOCASE DESC ";
    	}
    	
    	// Example: id -2 with the all_items string drops the filter, and id -2 with the favorites
    	// string queries favorite=1. Id -2 with any other name still queries categoryid=-2.
    	if(this.categoryId == -2 && this.categoryName.equals(getString(R.string.all_items))){
    		// Get All Items Query
    		selection = null;
    		selectionArgs = null;
    	}else if(this.categoryId == -2 && this.categoryName.equals(getString(R.string.favorites))){
    		// Get Favorite Items Query
    		selection = "favorite=?";
    		selectionArgs = new String[]{ String.valueOf(1) };
    	}
    	
    	return new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, sortOrder);
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// Option items are visible in all cases except 
		// "Favorites" category 
		if(!this.categoryName.equals(getString(R.string.favorites))){
			inflater.inflate(R.menu.items_listfrag_actionbar, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// the activity implements title switching
        TJActivity activity = (TJActivity) getActivity();
     	activity.setTitle(this.categoryName);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		adapter.clearSelection();
		
		// _id is parsed from its string form and, together with name, is passed to showFragment
		// with code 300.
		Cursor cursor = (Cursor) l.getItemAtPosition(position);
		int itemId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
		String itemName = cursor.getString(cursor.getColumnIndex("name"));
		
		// the activity implements fragment switching
		TJActivity activity = (TJActivity) getActivity();
		activity.showFragment(300, null, true, itemId, itemName, -1, -1, null);
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onLoadFinished(Loader cursorLoader, Object data) {
		refreshItems(cursorLoader, (Cursor)data);
	}

	@Override
	public void onLoaderReset(Loader cursorLoader) {
		adapter.swapCursor(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		TJActivity activity = (TJActivity) getActivity();
		switch(item.getItemId()){
			case R.id.add:
				// show fragment for NEW ITEM
				adapter.clearSelection();
				// The new-item screen is opened with this fragment's categoryId among the
				// showFragment arguments.
				activity.showFragment(203, "TimeDatePickerBaseFragment", true, -1, null, -1, this.categoryId, null);
				break;
			case R.id.manageitems:
				adapter.showManageDialog();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		
		// The options menu is enabled on every resume; onCreateOptionsMenu then inflates it unless
		// the category name is the favorites string.
		setHasOptionsMenu(true);
		
		TJActivity activity = (TJActivity) getActivity();
		activity.updateNavigation(200);
		
		// Loader 2 is restarted and host.onResult(false) sent only while the items reload
		// is pending; otherwise the existing cursor stays.
		if(activity.isItemsReloadPending()){
			// To refresh from database
			getLoaderManager().restartLoader(2, null, this.loaderCallbacks);
			host.onResult(false);
		}
		super.onResume();
	}

}
