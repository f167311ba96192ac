package app.source;

/**
 * The source that a TaskKey's range refers to.
 */
public class Source {
}
