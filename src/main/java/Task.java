/**
 * A unit of work with one no-argument run method and no result.
 */
public interface Task {

	abstract void run();
}
