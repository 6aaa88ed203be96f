package com.geniteam.roleplayinggame.model;

import java.io.Serializable;
import java.util.List;

/**
 * A list of gang ids that travels in an Intent: the hospitalized or dead targets of the fight list.
 */
public class IdList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Long> ids;

	public List<Long> getIds() { return ids; }
	public void setIds(List<Long> ids) { this.ids = ids; }
}
