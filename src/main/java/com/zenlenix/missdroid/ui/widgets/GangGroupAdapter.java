/*
 * Fills one ganggroup_row per GangGroup with its name, respect level, wars won, member count and
 * message. The visit button is tagged with the group, so the shared click listener can tell which
 * group was chosen. Rows themselves are never enabled, so only the button reacts to taps.
 */
package com.zenlenix.missdroid.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniteam.roleplayinggame.model.GangGroup;
import com.zenlenix.missdroid.lite.R;

import java.util.List;

public class GangGroupAdapter extends ArrayAdapter<GangGroup>{

	
	private LayoutInflater inflater;
	/**
	 * A scratch value rewritten on each getView call; it carries nothing from one row to the next.
	 */
	private int respectLevel;
	private Context context;

	View.OnClickListener clickListener;
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public GangGroupAdapter(Context context, int textViewResourceId, List<GangGroup> items, View.OnClickListener clickListener){
		
		super(context, textViewResourceId, items);
		inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
		this.context = context;
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		// Any exception ends the filling quietly, and the row is returned with whatever was set
		// before the failure.
		try{
		GangGroup entry = getItem(position);
				
		if(convertView==null){
		
			row =  (RelativeLayout)inflater.inflate(R.layout.ganggroup_row, null);
		
		}else{
			row =  (RelativeLayout) convertView;
		}
			
		((TextView) row.findViewById(R.id.txt_ganggroupname)).setText(entry.getName() + "");
	 
		try{
			// Respect over 100 gives one level per full hundred plus one, for example 250 gives
			// 250/100+1 = 3 and 101 gives 2. Respect of 100 or less gives level 1, and a failure
			// while reading it shows 0.
			if(entry.getRespect() > 100){
				respectLevel = (entry.getRespect()/100) + 1;
			}
			else{
				respectLevel = 1;
			}
		}
		catch (Exception ex) {
			respectLevel = 0;
		}
		
		((TextView) row.findViewById(R.id.txt_gangrespectLevel_val)).setText(respectLevel+"");
		
		((TextView) row.findViewById(R.id.txt_gangWarWons_val)).setText((int) entry.getWarsWon() +"");
		

		((TextView) row.findViewById(R.id.txt_ganggroupmem_val)).setText(entry.getMemberCount() +"");

		((EditText) row.findViewById(R.id.et_gangmsg)).setText(entry.getMessage() + "");
		
		((Button)row.findViewById(R.id.btn_visit_gang)).setTag(entry);
		((Button)row.findViewById(R.id.btn_visit_gang)).setOnClickListener(clickListener);

		}catch(Exception ex){
		}
		return row;
	}

	
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
}
