package mobi.prileno.caller.data;

/**
 * Route where the audio's currently routed
 */
public enum AudioRoute {
    /**
     * The order of these constants sets their ordinal() values, so reordering them changes those
     * numbers.
     */
    SPEAKER,
    BLUETOOTH,
    PHONE
}
