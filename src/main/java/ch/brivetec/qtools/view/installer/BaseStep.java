/*
 * Gives installer steps a panel base with empty initialize and steppedOver hooks, and orders steps
 * by their step number.
 */
package ch.brivetec.qtools.view.installer;

import javax.swing.JPanel;

public abstract class BaseStep extends JPanel implements Step {

    private static final long serialVersionUID = 1L;

    public BaseStep() {
    }
    
    @Override
    abstract public int getStep();
    
    @Override
    abstract public boolean isFirst();
    
    @Override
    abstract public boolean isLast();
    
    @Override
    public void initialize() {
        // Do nothing per default.
    }
    
    @Override
    public void steppedOver() {
        // Do nothing per default.
    }
    
    /**
     * Integer.compare orders by number without the overflow a subtraction could hit, so sorting
     * puts step 1 first.
     */
    @Override
    public int compareTo(Step o) {
        return Integer.compare(this.getStep(), o.getStep());
    }
}
