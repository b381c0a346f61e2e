/*
 * Mutable holder of one string; getSearchText returns null until setSearchText has been called.
 */
package mobi.prileno.caller.event;

/**
 * Bus event with the text of the search field, posted by the dial pad while the contacts tab is
 * shown; the contacts list filters by it.
 */
public class DialDigitEvent {

    private String searchText;

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }
}
