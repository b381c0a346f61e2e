/*
 * Mutable int bean; getCount returns 0 until setCount is called.
 */
package mobi.prileno.caller.model;

/** EventBus payload carrying the user's credits. */
public class IntHolder {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
