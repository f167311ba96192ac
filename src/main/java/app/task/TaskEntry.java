/*
 * A marker interface with no methods; implementers share only the type.
 */
package app.task;

public interface TaskEntry {
}
