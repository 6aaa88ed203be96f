/*
 * Builds a vertical list of message rows in code, one framed block per Message, followed by a more
 * button when GameState.hasMoreItems is set. Each row stacks a thin top strip, a middle block with
 * the sender and trimmed body, and a thin bottom strip, linked by RelativeLayout BELOW rules on
 * per-row ids. Clicks on both the more and reply buttons go to the hosting context, which is cast
 * to OnClickListener. The context passed in must therefore implement that interface, or
 * construction throws ClassCastException.
 */
package com.zenlenix.missdroid.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniteam.roleplayinggame.model.Message;
import com.geniteam.roleplayinggame.utils.Fonts;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.lite.R;

import java.util.List;

public class MessageListView extends LinearLayout{
	public MessageListView(Context context, List<Message> msgList) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setPadding(0,5,0,0);

		for (int i = 0; i < msgList.size(); i++) {
			RelativeLayout msgRow = buildRow(context, msgList.get(i), i);
			// Every row is a fixed 455 pixels wide with a 5 pixel gap beneath it, whatever the
			// screen size.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(455, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 5);
			addView(msgRow, params);
		}
		
    	// The flag is read once here, so changing it later does not add or remove the button until
    	// the view is rebuilt.
    	if (GameState.hasMoreItems) {
    		LinearLayout moreOuter = new LinearLayout(context);
    		Button moreButton = new Button(context);
    		moreButton.setBackgroundResource(R.drawable.more_button);
    		// The fixed id 2003 lets the context's onClick tell the more button apart from reply
    		// buttons, which use 6060.
    		moreButton.setId(2003);
        	moreButton.setOnClickListener((OnClickListener)context);
    		LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
    		bparams.setMargins(0, 2, 0, 8);
    		moreOuter.addView(moreButton, bparams);
    		addView(moreOuter, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
    	}
    	
	}
	
	private RelativeLayout buildRow(Context context, Message msg, int pos) {
		RelativeLayout mainContainerLayout = new RelativeLayout(context);
		
		RelativeLayout topLayout = new RelativeLayout(context);
		topLayout.setBackgroundResource(R.drawable.bg_top);
		// Ids are offset by the row position so each row's strips and middle block differ, for
		// example position 3 gives 5003, 6003 and 7003. The BELOW rules look up these ids to stack
		// the three parts.
		topLayout.setId(5000+pos);
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 6);
		
		TextView timeTV = new TextView(context);
		timeTV.setTextSize(11);
		timeTV.setTextColor(Color.WHITE);
		timeTV.setGravity(Gravity.TOP);
		timeTV.setMaxLines(1);
		// The time line shows msg.getText() and is only attached for messages that also get a
		// reply button.
		timeTV.setText(msg.getText());
		
		LinearLayout.LayoutParams time_tv_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		time_tv_params.setMargins(0, 2, 0,0);
		
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainContainerLayout.addView(topLayout, topParams);
		
		LinearLayout tableLayout = new LinearLayout(context);
		tableLayout.setBackgroundResource(R.drawable.bg_middle);
		tableLayout.setOrientation(LinearLayout.VERTICAL);
		tableLayout.setId(6000+pos);
		tableLayout.setPadding(13, 0, 13, 0);
		
		RelativeLayout.LayoutParams tableLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		TextView nameTV = new TextView(context);
		nameTV.setTextSize(13);
		nameTV.setTypeface(Fonts.regular);
		nameTV.setTextColor(Color.rgb(225, 193, 30));
		nameTV.setText(msg.getSender());
		nameTV.setMaxLines(1);
		nameTV.setEllipsize(TextUtils.TruncateAt.END);
		nameTV.setPadding(0, 0, 5, 0);
		
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(150, LayoutParams.WRAP_CONTENT);
		tableLayout.addView(nameTV, nameParams);
		
		TextView msgTV = new TextView(context);
		msgTV.setTextSize(13);
		msgTV.setTextColor(Color.WHITE);
		// The body is trimmed, so leading or trailing whitespace and newlines add no blank space
		// to the row.
		msgTV.setText(msg.getBody().trim());		
		
		LinearLayout.LayoutParams msg_tv_params = new LinearLayout.LayoutParams(335, LayoutParams.WRAP_CONTENT);
		msg_tv_params.setMargins(0, 0,15,0);
		tableLayout.addView(msgTV, msg_tv_params);
		
		tableLayoutParams.addRule(RelativeLayout.BELOW, topLayout.getId());
		mainContainerLayout.addView(tableLayout, tableLayoutParams);
		
		// Messages with id 0 get neither the time line nor a reply button. All others get both,
		// pinned to the top right corner over the frame.
		if (msg.getId() != 0) {
			LinearLayout myActionsCell = new LinearLayout(context);
			myActionsCell.setOrientation(LinearLayout.HORIZONTAL);
			myActionsCell.setPadding(0,0, 0,5);
			RelativeLayout.LayoutParams rptParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			
			myActionsCell.addView(timeTV , time_tv_params);
			Button replyButton = new Button(context);
			replyButton.setBackgroundResource(R.drawable.message_button);
			replyButton.setId(6060);
			// Every reply button shares id 6060, so the message id in the tag is what tells the
			// listener which message to answer.
			replyButton.setTag(msg.getId());
			replyButton.setOnClickListener((OnClickListener) context);
			LinearLayout.LayoutParams replyButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			replyButtonParams.setMargins(75, 0, 0, 2);
			myActionsCell.addView(replyButton, replyButtonParams);
			rptParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rptParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mainContainerLayout.addView(myActionsCell, rptParams);
		}

		RelativeLayout bottomLayout = new RelativeLayout(context);
		bottomLayout.setBackgroundResource(R.drawable.bg_bottom);
		bottomLayout.setId(7000+pos);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 6);
		bottomParams.addRule(RelativeLayout.BELOW, tableLayout.getId());
		mainContainerLayout.addView(bottomLayout, bottomParams);
		return mainContainerLayout;
	}

}
