package altaVia;

import java.util.ArrayList;
import java.util.List;

/**
 * The MARC records read from one CONTENT value, in document order.
 */
public class WorkBibMarcRecords {
	private final List<WorkBibMarcRecord> records = new ArrayList<>();

	public List<WorkBibMarcRecord> getRecords() {
		return records;
	}
}
