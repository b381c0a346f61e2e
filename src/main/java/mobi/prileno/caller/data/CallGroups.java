package mobi.prileno.caller.data;

import java.util.ArrayList;

/**
 * Holds the built groups and the ids added to them. addCallId does not check for duplicates.
 */
public class CallGroups {

    ArrayList<CallGroup> groups = new ArrayList<>();
    ArrayList<Integer> callIds = new ArrayList<>();

    public ArrayList<CallGroup> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<CallGroup> groups) {
        this.groups = groups;
    }

    public ArrayList<Integer> getCallIds() {
        return callIds;
    }

    public void addCallId(int id) {
        this.callIds.add(id);
    }
}
