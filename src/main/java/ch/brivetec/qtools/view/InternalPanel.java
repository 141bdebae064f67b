/*
 * Base panel that remembers the frame hosting it and offers an initialize hook. InternalFrame sets
 * the frame in its constructor and calls initialize from its setVisible.
 */
package ch.brivetec.qtools.view;

/**
 * <p>A JPanel that can be attached to a frame. (Ideally to be used with InternalFrame).</p>
 * <p>To give a panel specific initialization code, override initialize()</p>
 * <p>New panels are initialized when they are made visible using this method</p>
 */
public abstract class InternalPanel extends javax.swing.JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Null until setFrame is called, so getFrame returns null before the panel is attached.
     */
    private javax.swing.JFrame holderFrame;
    
    public void setFrame(javax.swing.JFrame holderFrame) {
        this.holderFrame = holderFrame;
    }
    
	protected javax.swing.JFrame getFrame() {
		return holderFrame;
	}
	
	/**
	 * <b>NOTE</b> To provide initialization actions, override this method. By default
	 * this method does nothing. It is called, before the Panel is set visible when
	 * the InternalFrame.setVisible method is called.
	 */
	protected void initialize() {}
}
