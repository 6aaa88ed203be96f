package com.zenlenix.missdroid.activities;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.geniteam.roleplayinggame.exceptions.ServerException;
import com.geniteam.roleplayinggame.model.Message;
import com.geniteam.roleplayinggame.model.Player;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.ui.widgets.MessageListView;

import java.util.HashMap;
import java.util.List;

/**
 * The messages to the gang handed in the "gang" extra. Their reply and more buttons reach onClick,
 * which this part of the game leaves alone.
 */
public class GangInfoDialog extends RPGParentActivity {

	final Handler handler = new Handler();

	/** Filled by loadMessages: the messages, or the reason they could not be loaded. */
	private List<Message> messages;
	private String error;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutProvider.getInstance().getGangProfileLayout());
		new Thread() {
			public void run() {
				loadMessages();
				handler.post(new Runnable() {
					public void run() {
						showMessages();
					}
				});
			}
		}.start();
	}

	final void loadMessages() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ((Player) getIntent().getSerializableExtra("gang")).getGangId() + "");
			messages = ResponseParser.parseMessages(ServerRequest.post("getMessages.aspx", params));
		} catch (ServerException e) {
			error = e.getMessage();
		}
	}

	final void showMessages() {
		if (error != null)
			ScreenUtils.showMessage(this, error);
		else
			((LinearLayout) findViewById(R.id.llMessages)).addView(new MessageListView(this, messages));
	}
}
