/*
 * Mutable holder for one String; it starts as "" and setValue accepts any value, null included.
 */
package mobi.prileno.caller.value;

public class StringHolder {

	private String value = "";

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
