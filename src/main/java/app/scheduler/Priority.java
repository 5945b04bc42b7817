/*
 * Task priorities in ascending ordinal order; a higher ordinal is taken from the queue sooner.
 */
package app.scheduler;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
