/*
 * Called with the clamped list position the fast scroller jumped to; the returned text fills the
 * bubble.
 */
package mobi.prileno.caller.view;

/**
 * Implemented by the adapter of a list with a RecyclerViewFastScroller: the text of the bubble
 * shown while the handle is dragged over a position.
 */
public interface SectionTitleProvider {

    String getSectionText(int position);
}
