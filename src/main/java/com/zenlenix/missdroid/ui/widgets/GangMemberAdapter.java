/*
 * Fills one gangmember_row per LeaderEntry with name, rank label, level and a gender image, and
 * decides per row whether the assign-role and fighter buttons appear. Both buttons share the
 * listener given to the constructor and carry the entry as their tag. Their visibility depends on
 * the canManage and hideFighterButtons flags fixed at construction, and on the player's rank read
 * from GameState.player on each getView call.
 */
package com.zenlenix.missdroid.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniteam.roleplayinggame.model.LeaderEntry;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.ScreenUtils;

import java.util.List;

public class GangMemberAdapter  extends ArrayAdapter<LeaderEntry>{

	
	private LayoutInflater inflater;
	/**
	 * When true, a member who is already a fighter gets no fighter button, so only adding is ever
	 * offered.
	 */
	boolean hideFighterButtons;
	private Context context;

	boolean canManage;
 
	View.OnClickListener clickListener;
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public GangMemberAdapter(Context context, int textViewResourceId, List<LeaderEntry> items, View.OnClickListener clickListener, boolean canManage, boolean hideFighterButtons){
		
		super(context, textViewResourceId, items);
		this.canManage = canManage;
		this.hideFighterButtons = hideFighterButtons;
		inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
		this.context = context;
	}	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		try{
		LeaderEntry entry = getItem(position);
				
		if(convertView==null){
		
			row =  (RelativeLayout)inflater.inflate(R.layout.gangmember_row, null);
		
		}else{
			row =  (RelativeLayout) convertView;
		}
			
		((TextView) row.findViewById(R.id.txt_membername)).setText(entry.getName() + "");
			
		((TextView) row.findViewById(R.id.txt_memberrank)).setText("( " + ScreenUtils.getRankName(entry.getRank()) + " )" );
		
		((TextView) row.findViewById(R.id.txt_gangmem_lvl)).setText("Level:"+entry.getLevel());		
		
		Button assignrole_btn = (Button)row.findViewById(R.id.btn_assignrole);
		Button addToFightBtn = (Button)row.findViewById(R.id.btn_addToFighters);
		
		// Both buttons start hidden on every call because a recycled row may still show them from
		// its previous entry.
		assignrole_btn.setVisibility(View.GONE);
		addToFightBtn.setVisibility(View.GONE);
		if (canManage) {
			// Only a player whose rank string is "1" gets buttons, and not on the entry whose id
			// equals the player's gang id. A player of rank "2" leaves both buttons hidden.
			if (GameState.player.getRank().equalsIgnoreCase("1")) {
				if (GameState.player.getGangId() != entry.getId()) {
					assignrole_btn.setTag(entry);
					assignrole_btn.setVisibility(View.VISIBLE);
					assignrole_btn.setText(context.getString(R.string.msg_assign));
					assignrole_btn.setOnClickListener(clickListener);
					// The label follows the entry's current state: a fighter is offered removal,
					// and anyone else is offered addition.
					if (entry.isFighter()) {
						addToFightBtn.setText(context.getString(R.string.msg_remove_from_fighters));
					} else {
						addToFightBtn.setText(context.getString(R.string.msg_add_to_fighters));
					}
					// This reduces to showing the button unless hideFighterButtons is set and the
					// entry is already a fighter.
					if (!hideFighterButtons || (hideFighterButtons && !entry.isFighter())) {
						addToFightBtn.setTag(entry);
						addToFightBtn.setVisibility(View.VISIBLE);
						addToFightBtn.setOnClickListener(clickListener);
					}
				}
			} else if (GameState.player.getRank().equalsIgnoreCase("2")) {
				if (GameState.player.getGangId() != entry.getId()) {
					if (!entry.getRank().equalsIgnoreCase("1")) {
						if (entry.getRank().equalsIgnoreCase("2")) {
							
						}
					}
				}
			}
		}
		
		// Gender 1 and 2 pick an image. Any other value clears what a recycled row showed.
		if(entry.getGender() == 1){
			RelativeLayout imgLL = (RelativeLayout)row.findViewById(R.id.ll_img);
			imgLL.setBackgroundResource(R.drawable.male);
		}
		else if(entry.getGender() == 2){
			RelativeLayout imgLL = (RelativeLayout)row.findViewById(R.id.ll_img);
			imgLL.setBackgroundResource(R.drawable.female);
		}
		else {
			row.findViewById(R.id.ll_img).setBackgroundResource(0);
		}
		
			}catch(Exception ex){
			}
		return row;
	}

	
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
}
