/*
 * Holds a source with a start, an end and a label, all fixed at construction, for use as a
 * TaskEntry.
 */
package app.task;

import app.source.Source;

public final class TaskKey implements TaskEntry {
  public final Source source;
  public final int start;
  public final int end;
  public final String label;

  public TaskKey(Source source, int start, int end, String label) {
    this.source = source;
    this.start = start;
    this.end = end;
    this.label = label;
  }
}
