package model;

import org.json.JSONObject;

/** One table of assets/tutorial.json: the fewest chips it lets in. */
public class TableInfo {
	private final long minChips;
	private int tableValue;

	public TableInfo(JSONObject json) {
		minChips = json.optLong("minChips");
	}

	public void setTableValue(int tableValue) {
		this.tableValue = tableValue;
	}

	public long getMinChips() {
		return minChips;
	}
}
