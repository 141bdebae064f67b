/*
 * Contract for one numbered installer step, comparable so that steps can be sorted.
 */
package ch.brivetec.qtools.view.installer;

public interface Step extends Comparable<Step>{
    public int getStep();
    
    public boolean isFirst();
    
    public boolean isLast();
    
    public void initialize();
    
    public void steppedOver();
}
