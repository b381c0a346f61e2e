/*
 * Collects Call entries that share a date group; the list is created lazily on the first addCall,
 * and the group's date category and formatted date are both taken from the first call added.
 */
package mobi.prileno.caller.data;

import java.util.ArrayList;

public class CallGroup {

    private ArrayList<Call> calls;

    public CallGroup() {

    }

    public String getDateGroup() {
        if (calls != null && calls.size() > 0) {
            return calls.get(0).getDateGroup();
        } else {
            return "";
        }
    }

    public ArrayList<Call> getCalls() {
        return calls;
    }

    public void addCall(Call call) {
        if (calls == null) {
            calls = new ArrayList<>();
        }
        calls.add(call);
    }

    /**
     * Needs at least one addCall first, since calls is still null before that; a position past the
     * end returns null instead of throwing.
     */
    public Call getCall(int position) {
        return position < calls.size() ? calls.get(position) : null;
    }

    public int getCallCount() {
        return calls == null ? 0 : calls.size();
    }

    public Call getFirstCall() {
        return (calls != null && calls.size() > 0) ? calls.get(0) : null;
    }

    public String getFormattedDate() {
        return calls.get(0).getFormattedDate();
    }
}
