package ch.brivetec.qtools.control;

import ch.brivetec.qtools.exception.ProcessException;

/**
 * Get told once task has been completed.
 * 
 *
 */
public interface TaskListener {

    /**
     * When task has been completed a possible exception can be provided to 
     * indicate state.
     * @param exception process exception
     */
    void completed(ProcessException exception);
}
