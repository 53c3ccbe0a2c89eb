/*
 * Validates a name typed into the form and stores it as a new Category through CategoryDao, then
 * hands control back to the hosting TJActivity. onCreateView inflates the form, sets the title and
 * wires the add button to this fragment, and onClick routes that button to saveCategory. On a
 * successful insert the activity's category adapter is emptied, the keyboard is hidden, one
 * back-stack entry is popped and the activity is asked to show a fragment for the new id and name.
 * A failed insert only shows a toast. Every hook casts the host to TJActivity, so the fragment
 * only works inside one.
 */
package com.tj.activities.category;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.model.Category;
import com.tj.activities.TJActivity;
import com.tj.db.dao.CategoryDao;

public class ReportFragment extends Fragment implements View.OnClickListener {

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment.
	 */
	public ReportFragment() {
		//empty constructor
	}
	
	/**
	 * Reads the name field on every call, so it must run only after onCreateView has produced the
	 * view. A blank name, or one equal to the uncategorized label ignoring case, sets an error on
	 * the field and nothing is inserted.
	 */
	public void saveCategory() {
		EditText nameField = (EditText) getView().findViewById(R.id.name_value);
		String categoryName = nameField.getText().toString().trim();
		boolean okToAdd = false;
		
		// Name validations
		if (categoryName == null || categoryName.isEmpty()) {			
			nameField.setError(getString(R.string.empty_error, 
				getString(R.string.name)));			
		} else {
			if (categoryName.equalsIgnoreCase(
				getString(R.string.uncategorized))) {
					nameField.setError(getString(
						R.string.name_equals_uncategorized));
			} else {
				okToAdd = true;
			}
		}
		
		if (okToAdd) {
			//Add category
			Category category = new Category(categoryName);
			Activity activity = getActivity();
			// A result of -1 signals a failed insert; any other value is used as the new
			// category's id below.
			int categoryId = CategoryDao.insertCategory(activity, category, null);
			
			if (categoryId != -1) {
				// Clear the activity's category list adapter
				TJActivity tjactivity = (TJActivity) activity;
				tjactivity.drawerAdapter.clear();
				tjactivity.drawerAdapter.notifyDataSetChanged();
				
				//Hide keyboard
				InputMethodManager mgr;
				mgr = (InputMethodManager) 
					activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
				
				//Pop the back stack
				FragmentManager manager = getFragmentManager();				
				// popBackStack is asynchronous, so the pop takes effect after this method returns
				// and the showFragment call below is issued first.
				if (manager.getBackStackEntryCount() > 0) {
					manager.popBackStack();
				}
				
				//Show the fragment for the newly created category
				// Passes the new id and the trimmed name, with fixed values filling the other
				// slots.
				tjactivity.showFragment(200, null, false, -1, null, -1, 
					categoryId, categoryName);
			} else {
				Toast.makeText(activity, 
					activity.getString(R.string.error_adding,
					activity.getString(R.string.category)), 
					Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		//What was clicked on?
		int viewId = view.getId();
		
		switch (viewId) {
			case R.id.add_button:
				saveCategory();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	  Bundle savedInstanceState) {
		
		//Inflate layout
		View view = inflater.inflate(R.layout.fragment_category_new, container, 
			false);	
		TJActivity tjActivity = (TJActivity) getActivity();
		tjActivity.setTitle(getResources()
			.getString(R.string.new_category));
		
		//Set 'add' handler
		Button addButton = (Button) view.findViewById(R.id.add_button);
		addButton.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onResume() {
		TJActivity tjActivity = (TJActivity) getActivity();
		// Updates the activity's navigation before the fragment becomes visible.
		tjActivity.updateNavigation(100);
		super.onResume();
	}
}
