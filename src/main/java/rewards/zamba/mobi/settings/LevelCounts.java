/*
 * Persists six integers in one private preferences file, reached through a single shared instance:
 * a person count and a credit total for each of three referral levels. Each getter reads the
 * preferences directly, so a value written by a setter is seen at once. A key that was never set
 * reads as 0.
 */
package rewards.zamba.mobi.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * People and credits per referral level, kept between visits of the referral screen.
 */
public class LevelCounts {
    private static LevelCounts instance;
    private final SharedPreferences prefs;

    private LevelCounts(Context context) {
        prefs = context.getSharedPreferences("rewards.zamba.mobi.LevelCounts", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads can't each build an instance. The application context is
     * kept, so no activity is held by the singleton.
     */
    public synchronized static LevelCounts getInstance(Context context) {
        if (instance == null) {
            instance = new LevelCounts(context.getApplicationContext());
        }
        return instance;
    }

    private int get(String key) {
        return prefs.getInt(key, 0);
    }

    private void set(String key, int value) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        prefs.edit().putInt(key, value).apply();
    }

    public int getLevel1Count() { return get("LEVEL1_COUNT"); }
    public int getLevel2Count() { return get("LEVEL2_COUNT"); }
    public int getLevel3Count() { return get("LEVEL3_COUNT"); }
    public void setLevel1Count(int count) { set("LEVEL1_COUNT", count); }
    public void setLevel2Count(int count) { set("LEVEL2_COUNT", count); }
    public void setLevel3Count(int count) { set("LEVEL3_COUNT", count); }

    public int getLevel1Credits() { return get("LEVEL1_CREDITS"); }
    public int getLevel2Credits() { return get("LEVEL2_CREDITS"); }
    public int getLevel3Credits() { return get("LEVEL3_CREDITS"); }
    public void setLevel1Credits(int credits) { set("LEVEL1_CREDITS", credits); }
    public void setLevel2Credits(int credits) { set("LEVEL2_CREDITS", credits); }
    public void setLevel3Credits(int credits) { set("LEVEL3_CREDITS", credits); }
}
