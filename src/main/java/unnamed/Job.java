/*
 * Contract for prioritized work: start, enqueue tasks with listeners, cancel.
 */
package unnamed;

public interface Job {

    void start();

    void enqueue(FetchContext task, ResultListener listener);

    void cancel();

    int getPriority();

    Class getTaskClass();
}
