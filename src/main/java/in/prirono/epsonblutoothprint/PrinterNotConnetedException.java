package in.prirono.epsonblutoothprint;

/**
 * Thrown when a job is printed while no printer is open.
 */
public class PrinterNotConnetedException extends Exception {
}
