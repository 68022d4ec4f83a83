/*
 * A unit of work with one no-argument run method.
 */
package unnamed;

public  interface Task {
    public void run();
}
