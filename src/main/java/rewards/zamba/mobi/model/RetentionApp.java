/*
 * The server id, package and name are fixed at construction; only progress changes, starting at 0.
 * RetentionAdapter bolds the first progress day labels and derives item ids from the hash of the
 * id.
 */
package rewards.zamba.mobi.model;

/**
 * An installed offer app that pays again while it is kept; progress counts the days claimed.
 */
public class RetentionApp {
    private String id;
    private String packageName;
    private String name;
    private int progress;

    public RetentionApp(String id, String packageName, String name) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
