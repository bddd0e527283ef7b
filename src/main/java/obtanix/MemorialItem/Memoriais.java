/*
 * Serializable holder for a list of MemorialItem objects, read and replaced through a getter and
 * setter.
 */
package obtanix.MemorialItem;

import java.io.Serializable;
import java.util.List;

public class Memoriais implements Serializable {

	private List<MemorialItem> memorialItem;

	public List<MemorialItem> getMemorialItem() {
		// Returns the stored list reference itself, which is null until the setter runs.
		return memorialItem;
	}

	public void setMemorialItem(List<MemorialItem> memorialItem) {
		this.memorialItem = memorialItem;
	}

}
