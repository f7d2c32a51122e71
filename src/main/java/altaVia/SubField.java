package altaVia;

/**
 * A subfield of a MARC data field: a one-character code and its text value.
 */
public class SubField {
	private final String code;
	private final String value;

	public SubField(String code, String value) {
		this.code = code;
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public String getValue() {
		return value;
	}
}
