package unnamed;

import java.util.List;

/**
 * Wraps the "data" array of a JSON reply as a list of ApiItem.
 */
public class DataResponse{

	@JsonRequiredMarker
	@JsonFieldName(value = "data")
	private List<ApiItem> dataItems = null;

	/**
	 * Returns null when the reply has filled no data.
	 */
	public List<ApiItem> getDataItems(){
		return dataItems;
	}
}
