package mobi.prileno.caller;

/**
 * Attribute sets read by the app's custom views.
 */
public final class Styleables {
    public static final int[] RoundedCustomButton = R.styleable.RoundedCustomButton;
}
