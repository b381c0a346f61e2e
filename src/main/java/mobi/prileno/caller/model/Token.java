package mobi.prileno.caller.model;

/** EventBus payload carrying the outcome of a call-rate request: its status name and code. */
public class Token {

    private int code;
    private String value;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
