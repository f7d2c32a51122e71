package altaVia;

/**
 * A MARC control field (001 to 009): a tag and its text value.
 */
public class ControlField {
	private final String tag;
	private final String value;

	public ControlField(String tag, String value) {
		this.tag = tag;
		this.value = value;
	}

	public String getTag() {
		return tag;
	}

	public String getValue() {
		return value;
	}
}
