/*
 * Stores the list reference as given, without copying, so getItems returns null until setItems
 * runs and reflects later changes to that list.
 */
package mobi.prileno.caller.model;

import java.util.ArrayList;

import mobi.prileno.caller.data.Promotion;

/** EventBus payload carrying the credit history. */
public class ItemListHolder {

    private ArrayList<Promotion> items;

    public ArrayList<Promotion> getItems() {
        return items;
    }

    public void setItems(ArrayList<Promotion> items) {
        this.items = items;
    }
}
