/*
 * Edits an existing item's name, favorite flag and category, and also shows its latest entry and
 * entry count. The lifecycle order matters: onCreate loads the item by item_id, and onCreateView
 * needs that item to preselect its category in the spinner. onActivityCreated then fills the
 * remaining views and sets the starting favorite state. Spinner callbacks keep categoryIndex
 * current and the heart button flips favorite; saveItem copies the form back into the same Item
 * object, writes it with ItemDao.updateItem and leaves through the back stack.
 */
package com.tj.activities.manage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.format.AppConfig;
import com.tj.db.dao.CategoryDao;
import com.tj.db.dao.ItemDao;
import com.tj.model.Category;
import com.tj.model.Item;
import com.tj.model.Reminder;
import com.tj.time.ElapsedSinceText;
import com.tj.time.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class ItemFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private Item item;
	/**
	 * Spinner position: 0 is the uncategorized label and position n is categories.get(n - 1).
	 */
	private int categoryIndex = 0;
	private List categories = new ArrayList<Category>();
	/**
	 * Mirrors the item's favorite flag as 0 or 1 until saveItem copies it back.
	 */
	private int favorite = 0;
	private ImageButton favButton = null;
	
	/**
	 * Toggle selected indicator, change favorite status of item
	 */
	private void toggleFavorite(){		
		// Only 0 switches to 1; any other value switches back to 0 with the empty heart.
		if(this.favorite == 0){
			this.favorite = 1;
			int heart = (AppConfig.mode == 1) ? R.drawable.action_heart : R.drawable.action_heart_night;
			this.favButton.setBackgroundResource(heart);
		}else{
			this.favorite = 0;
			this.favButton.setBackgroundResource(R.drawable.action_heart_empty);
    	}
	}
	
	/**
	 * Called when the update is done, and data
	 * needs to be passed to DB
	 */
	public void saveItem(){
		
		String name = null;
		boolean proceed = true;
		
		// First get name
		EditText nameEdit = (EditText) getView().findViewById(R.id.name_value);		
		name = nameEdit.getText().toString();
		
		// The name is not trimmed, so only a truly empty field is rejected and a whitespace-only
		// name passes.
		if(!(name != null && !name.isEmpty())){
			proceed = false;
			nameEdit.setError(getString(R.string.empty_error, getString(R.string.name)));
		}
		
		if(proceed){
			// update item object
			int cat = (this.categoryIndex > 0) ? ((Category)categories.get(this.categoryIndex - 1)).getId() : -2;
			this.item.setName(name);
			this.item.setFavorite(this.favorite);
			this.item.setCategoryId(cat);
		
			Activity activity = this.getActivity();
			// A failed update only shows a toast; the screen is still popped below.
			if(ItemDao.updateItem(activity, this.item) != 1){
				String error = activity.getString(R.string.error_updating, activity.getString(R.string.item));
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
			
			FragmentManager fm = getFragmentManager();
			if(fm.getBackStackEntryCount() > 0){
				fm.popBackStack();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		EditText nameEdit = (EditText) getView().findViewById(R.id.name_value);
		TextView etsView = (TextView) getView().findViewById(R.id.time_since_latest_value);
		TextView noentriesView = (TextView) getView().findViewById(R.id.no_of_entries_value);
		TextView timeLatestView = (TextView) getView().findViewById(R.id.time_latest_value);
		TextView createdOnView = (TextView) getView().findViewById(R.id.createdon_value);
		this.favButton = (ImageButton) getView().findViewById(R.id.fav_button);
		
		this.favButton.setOnClickListener(this);
		
		nameEdit.setText(item.getName());
		           		
		// Requires at least one entry; the first entry is treated as the latest.
		Reminder latest = item.getEntries().get(0);
		ElapsedSinceText elapsedText = new ElapsedSinceText(getActivity(), latest.getDate(), latest.getTime());
		
		String elapsed = elapsedText.getDateOnlyText();
		
		if(elapsedText.isReversed()){
    		if(AppConfig.mode == 1){
    			etsView.setTextColor(getActivity().getResources().getColor(R.color.Yellow));
    		}else{
    			etsView.setTextColor(getActivity().getResources().getColor(R.color.nightYellow));
    		}
    	}
		
		etsView.setText(elapsed);
		noentriesView.setText(String.valueOf(item.getEntries().size()));
		timeLatestView.setText("( " + latest.getDate() + " at " + latest.getTime() + " )");
		createdOnView.setText(TimeFormatter.formatTimestamp(Integer.parseInt(item.getTimestamp())));
    	
    	// Setting favorite to 1 here makes the first toggle match the heart already shown.
    	if(item.getFavorite() > 0){
    		// this is a favorite item
    		this.favorite = 1;
    		int heart = (AppConfig.mode == 1) ? R.drawable.action_heart : R.drawable.action_heart_night;
    		this.favButton.setBackgroundResource(heart);
    	}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.fav_button:
				this.toggleFavorite();
			break;
			// update_button is wired in onCreateView and fav_button in onActivityCreated, and both
			// reach this method.
			case R.id.update_button:
				this.saveItem();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// get arguments
		Bundle args = getArguments();
		int itemId = args.getInt("item_id"); 
		
		this.item = ItemDao.getItem(getActivity(), itemId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_edit, container, false);
		Button update = (Button) view.findViewById(R.id.update_button);		
		update.setOnClickListener(this);
		
		// get list of categories and create labels
		this.categories = CategoryDao.getCategories(getActivity());		
		List<String> labels = new ArrayList<String>();
		
		// categoryIndex becomes i + 1 for the category whose id matches the item's and stays 0
		// when none matches. The uncategorized label is inserted at 0 afterwards to fill that
		// offset.
		for(int i=0; i<categories.size(); i++){
			Category category = (Category) categories.get(i);
			labels.add(category.getName());
			
			if(category.getId() == this.item.getCategoryId()){
				this.categoryIndex = i + 1;
			}
		}
		labels.add(0, getActivity().getString(R.string.uncategorized));
		
		Spinner spinner = (Spinner) view.findViewById(R.id.categories_spinner);
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, labels);
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		spinner.setOnItemSelectedListener(this);
		// Later selections arrive through onItemSelected, which overwrites categoryIndex with the
		// new position.
		spinner.setSelection(this.categoryIndex);
		
		return view;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.categoryIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	@Override
	public void onResume() {
		TJActivity activity = (TJActivity) getActivity();
		// Reports code 201 to the activity's navigation on each resume.
		activity.updateNavigation(201);
				
		super.onResume();
	}

}
