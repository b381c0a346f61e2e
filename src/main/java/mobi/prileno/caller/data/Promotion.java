/*
 * Carries one promotion's category, label, date, multiplier and points in public fields, filled by
 * the five-argument constructor or set directly. isValidCategory accepts only the ten category
 * strings listed in its switch.
 */
package mobi.prileno.caller.data;

public class Promotion {

    /**
     * Matching is exact and case-sensitive, so "Call" returns false; a null argument throws
     * NullPointerException because a string switch calls hashCode on it.
     */
    public static boolean isValidCategory(String cat) {

        switch (cat) {
            case "call":
                return true;
            case "payment":
                return true;
            case "video":
                return true;
            case "daily":
                return true;
            case "adw-retention":
                return true;
            case "referral":
                return true;
            case "adwall":
                return true;
            case "registration":
                return true;
            case "adw-tree":
                return true;
            case "googleplay":
                return true;
            default:
                return false;
        }
    }

    public Promotion() {

    }

    /**
     * Stores category as given, without checking it against isValidCategory.
     */
    public Promotion(String category, String date, String label, int multiplier, int points) {
        this.category = category;
        this.date = date;
        this.label = label;
        this.multiplier = multiplier;
        this.points = points;
    }

    public int getPoints() {
        return points;
    }

    public String getCategory() {
        return category;
    }

    public String getDate() {
        return date;
    }

    public String category;
    public String label;
    public String date;
    public int multiplier;
    public int points;

}
