/*
 * Declares ActiveJob, an interface that extends Job and adds no members.
 */
package unnamed

public interface ActiveJob : Job
