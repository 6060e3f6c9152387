// Stand-in for the talk library's failure report (net.cellcloud): what failed and for which cellets.
package net.cellcloud.talk;

import java.util.ArrayList;
import java.util.List;

public class TalkServiceFailure {

	private final TalkFailureCode code;
	private final String description;
	private final List<String> cellets;

	public TalkServiceFailure(TalkFailureCode code, String description, List<String> cellets) {
		this.code = code;
		this.description = description;
		this.cellets = new ArrayList<String>(cellets);
	}

	public TalkFailureCode getCode() {
		return this.code;
	}

	public String getDescription() {
		return this.description;
	}

	public List<String> getSourceCelletIdentifierList() {
		return this.cellets;
	}
}
