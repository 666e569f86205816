/*
 * Queued report unit; trySend returns true when delivered, so the dispatcher drops it.
 */
package app.statistics;

public abstract class ReportTask {
    public abstract boolean trySend();
}
