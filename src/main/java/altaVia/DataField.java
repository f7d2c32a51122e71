package altaVia;

import java.util.ArrayList;
import java.util.List;

/**
 * A MARC data field: a tag and its subfields in document order.
 */
public class DataField {
	private final String tag;
	private final List<SubField> subFields = new ArrayList<>();

	public DataField(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public List<SubField> getSubFields() {
		return subFields;
	}
}
