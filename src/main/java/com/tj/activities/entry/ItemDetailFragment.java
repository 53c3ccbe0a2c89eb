/*
 * Lists the entries of one item, named by the fragment arguments, through a CursorLoader on the
 * entry content URI and an EntryListAdapter. onCreate builds the adapter with no cursor and starts
 * loader 3; onCreateLoader queries that item's entries by date and time descending, and
 * onEntriesLoaded clears the selection and swaps in each new cursor. Menu actions add an entry or
 * hand delete and compare to the adapter, and tapping a row opens that entry through the activity.
 */
package com.tj.activities.entry;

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
import com.tj.db.dao.EntryTable;
import com.tj.db.pro.contentprovider.TJContentProvider;
import com.tj.format.AppConfig;

/**
 * Displays a list of entries, for the item<br/>
 * passed in. See method <i>onCreate</i>.
 */
public class ItemDetailFragment extends ListFragment 
	implements LoaderManager.LoaderCallbacks {
	
	//Shared adapter, used by menu options as well
	private EntryListAdapter adapter = null;
	
	//Current item
	private int itemId;
	private String itemName;
	/**
	 * Holds this fragment as the callbacks passed to initLoader.
	 */
	private LoaderManager.LoaderCallbacks loaderCallbacks;
		
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The raw callback type delivers an Object, which is cast to the Cursor the loader
		// produces.
		onEntriesLoaded(loader, (Cursor)data);
	}
	
	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the old cursor so the list shows no rows until the next load.
		adapter.swapCursor(null);
	}
	
	public void onEntriesLoaded(Loader loader, Cursor c) {
		int loaderId = loader.getId();
		switch (loaderId) {
			// Only loader 3, started in onCreate, updates the list; any other id is ignored.
			case 3:
				//Clear check boxes
				adapter.clearSelection();
				
				// The selection is cleared first because checked positions refer to rows of the
				// old cursor.
				adapter.swapCursor(c);
				break;
			default:				
				break;		
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		//Night mode
		if (AppConfig.mode == 2) {
			//I have to darken the horizontal divider
			getListView().setDivider(new ColorDrawable(
				getResources().getColor(R.color.nightGreyDark)));
			// A height of 2 pixels for the darkened divider.
			getListView().setDividerHeight(2);
		}
		// The divider is set before calling super.
		super.onActivityCreated(savedInstanceState);
	}
	
	public ItemDetailFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Set adapter
		Bundle arguments = getArguments();		
		// Expects item_id and item_name in the arguments; getInt gives 0 when the key is missing.
		itemId = arguments.getInt(
			"item_id");
		itemName = arguments.getString(
			"item_name");
		// Starts with a null cursor and flags 0; rows appear only after the loader delivers data.
		adapter = new EntryListAdapter(getActivity(), 
			null, 0, getFragmentManager(), itemId, itemName);
	
		setListAdapter(adapter);
		
		//Load entries
		loaderCallbacks = this;
		// initLoader reuses an existing loader with id 3 if one is present.
		getLoaderManager().initLoader(3,
			null, loaderCallbacks);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		//Get the data
		Uri uri;
		String[] projection;
		String selection;
		String[] selectionArgs;
		// Newest first, so the adapter's position 0 is the latest entry.
		String sortOrder = " DATE DESC, TIME DESC ";
		
		uri = TJContentProvider.ENTRIES_URI;
		projection = EntryTable.columns;
		selection = "itemid=?";
		// The item id is bound as a selection argument.
		selectionArgs = new String[] {String.valueOf(itemId)};
		return new CursorLoader(getActivity(), uri, 
			projection, selection, selectionArgs, sortOrder);
	}
	
	/**
	 * Show the 'menu' items on this ActionBar.<br/>
	 * See entries_listfrag_actionbar.xml
	 * @param menu
	 * @param menuInflater
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.entries_listfrag_actionbar, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	  Bundle savedInstanceState) {
		
		//Show static title bar text
		TJActivity tjActivity = (TJActivity) getActivity();
		// itemName is set in onCreate, which runs before onCreateView.
		tjActivity.setTitle(itemName);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Checks are cleared before leaving the list.
		adapter.clearSelection();
		
		Cursor cursorEntry = (Cursor) l.getItemAtPosition(position);
		// The _id column is read as a string and parsed to an int.
		int entryId = Integer.parseInt(cursorEntry.getString(
			cursorEntry.getColumnIndex("_id")));
		
		//Load new fragment
		TJActivity tjActivity = (TJActivity) getActivity();
		// Passes the item id, name and the tapped entry id; -1 and null fill the remaining slots.
		tjActivity.showFragment(302, null, true, 
			itemId, itemName, entryId, -1, null
		);
		
		//Call super
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * Handle menu item clicks.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String tag;
		TJActivity tjActivity;
		
		switch (item.getItemId()) {
			case R.id.add:
				//Clear check boxes
				adapter.clearSelection();
				//Add an entry for *this* item
				tjActivity = (TJActivity) getActivity();
				tag = "TimeDatePickerBaseFragment";
				tjActivity.showFragment(303, tag, true, 
					itemId, itemName, -1, -1, null
				);
				break;
			case R.id.delete:
				//Delete selected entries, if any
				adapter.deleteSelectedEntries();
				
				break;
			case R.id.duration:
				adapter.compareSelectedEntries();
				break;
		}
		
		// Returns super's result for every item, including those handled above.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		// Done on each resume so the fragment's menu is contributed every time it returns to the
		// front.
		setHasOptionsMenu(true);
		
		//Update activity actionbar
		TJActivity tjActivity = (TJActivity) getActivity();
		tjActivity.updateNavigation(300);
		
		super.onResume();
	}	
}
