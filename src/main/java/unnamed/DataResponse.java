/*
 * Gson model for a JSON reply whose "data" array becomes the ApiItem list, or null if the key is
 * absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataResponse{

	@Expose
	@SerializedName(value = "data")
	private List<ApiItem> dataItems = null;

	public List<ApiItem> getDataItems(){
		return dataItems;
	}
}
