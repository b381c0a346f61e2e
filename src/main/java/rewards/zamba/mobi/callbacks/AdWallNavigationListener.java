/*
 * One callback, taking whether the up arrow should show.
 */
package rewards.zamba.mobi.callbacks;

/**
 * Host with a drawer that shows the wall's up arrow while its pages have a back stack.
 */
public interface AdWallNavigationListener {
    void updateNavigationIcon(boolean enabled);
}
