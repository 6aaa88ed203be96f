package com.geniteam.roleplayinggame.model;

/**
 * A message to the player: its id (0 for one that takes no reply), sender, body and the time text
 * shown beside the reply button.
 */
public class Message {

	private final long id;
	private final String sender;
	private final String body;
	private final String text;

	public Message(long id, String sender, String body, String text) {
		this.id = id;
		this.sender = sender;
		this.body = body;
		this.text = text;
	}

	public long getId() { return id; }
	public String getSender() { return sender; }
	public String getBody() { return body; }
	public String getText() { return text; }
}
