package mobi.prileno.caller.data;

import java.util.ArrayList;

/**
 * Holds the built groups and the positions where their sections start. addHeaderPosition does
 * not check for duplicates.
 */
public class CallGroups {

    ArrayList<CallGroup> groups = new ArrayList<>();
    ArrayList<Integer> headerPositions = new ArrayList<>();

    public ArrayList<CallGroup> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<CallGroup> groups) {
        this.groups = groups;
    }

    public ArrayList<Integer> getHeaderPositions() {
        return headerPositions;
    }

    public void addHeaderPosition(int position) {
        this.headerPositions.add(position);
    }
}
