package altaVia;

import java.util.ArrayList;
import java.util.List;

/**
 * One MARC bib record: its control fields and data fields in document order.
 */
public class WorkBibMarcRecord {
	private final List<ControlField> controlFields = new ArrayList<>();
	private final List<DataField> dataFields = new ArrayList<>();

	public List<ControlField> getControlFields() {
		return controlFields;
	}

	public List<DataField> getDataFields() {
		return dataFields;
	}
}
