/*
 * Holds one package's stop time, plus the row _id when it is read back from ps_history.
 */
package app.history.model;

public class StopRecord {

    public long id;
    public String packageName;
    public long stopTime;

    public StopRecord(String packageName, long stopTime) {
        this.packageName = packageName;
        this.stopTime = stopTime;
    }
}
