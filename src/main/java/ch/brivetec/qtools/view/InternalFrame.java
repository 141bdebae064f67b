/*
 * Wraps an InternalPanel in a top-level window with a fixed icon, a set size and a centered
 * position. The shorter constructors delegate down to the seven-argument one, defaulting to
 * 800x624, always on top and not resizable. That constructor links the panel back to the frame
 * before adding it, and binds Escape to match the window's close behaviour. setVisible lets the
 * panel initialize itself before each change of visibility.
 */
package ch.brivetec.qtools.view;

/**
 * <p>
 * Each InternalPanel is attatched to an InternalFrame which extends
 * from javax.swing.JFrame.
 * </p>
 * <p>
 * When a new InternalPanel is created, it is attached to the InternalFrame
 * by passing it to the constructor as an argument.
 * </p>
 * <p>
 * To give a panel specific initialization code, override initialize() in
 * InternalPanel.
 * </p>
 */
public class InternalFrame extends javax.swing.JFrame {
    private static final long serialVersionUID = 1L;
    public static final int STANDARD_WIDTH = 800;
    public static final int STANDARD_HEIGHT = 624;
   /**
    * Assigned once at the end of construction; setVisible and getInternalPanel read it afterwards.
    */
   private InternalPanel panel;
   
   public InternalFrame(String title, InternalPanel panel, int closeOperation) {
      this(title, panel, closeOperation, STANDARD_WIDTH, STANDARD_HEIGHT);
   }
   
   public InternalFrame(String title, InternalPanel panel, int closeOperation, int width, int height) {
      this(title, panel, closeOperation, width, height, true);
   }
   
   public InternalFrame(String title, InternalPanel panel, int closeOperation, int width, int height, boolean alwaysOnTop) {
      this(title, panel, closeOperation, width, height, alwaysOnTop, false);
   }
   
   /**
    * Creates a new InternalFrame
    * 
    * @param title the title of the frame
    * @param panel the panel to attach to this frame
    * @param closeOperation the operation on close command
    * @param width the width in pixels
    * @param height the height in pixels
    * @param alwaysOnTop behavior when another window is activated
    * @param resizable whether the frame can be resized
    */
   public InternalFrame(String title, InternalPanel panel, int closeOperation, int width, int height, boolean alwaysOnTop, boolean resizable) {
      super(title);

      // The icon must be on the classpath at this path; a null URL from getResource makes
      // ImageIcon throw.
      this.setIconImage(new javax.swing.ImageIcon(getClass().getResource("/resources/icons/qtools.png")).getImage());
      
      this.setDefaultCloseOperation(closeOperation);
      
      panel.setFrame(this);
      this.getContentPane().add(panel, java.awt.BorderLayout.CENTER);
      
      // The requested size also becomes the minimum size, so pack() can grow the frame to the
      // panel's preferred size but never shrink it below width by height.
      this.setSize(width, height);
      this.setMinimumSize(new java.awt.Dimension(width, height));
      this.setResizable(resizable);
      this.pack();
      
      // Centers using the size after pack: on a 1920x1080 screen an 800x624 frame lands at
      // x=(1920-800)/2=560, y=(1080-624)/2=228.
      java.awt.Dimension dimension = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      int x = (int)((dimension.getWidth() - this.getWidth()) / 2.0);
      int y = (int)((dimension.getHeight() - this.getHeight()) / 2.0);
      this.setLocation(x, y);
      this.setAlwaysOnTop(alwaysOnTop);;
      
      this.panel = panel;
      
      // esc aus der dialogbox machen
		javax.swing.KeyStroke escapeKeyStroke = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, false);
		// Escape mirrors closeOperation for DISPOSE_ON_CLOSE by disposing. Every other value,
		// including EXIT_ON_CLOSE and DO_NOTHING_ON_CLOSE, only hides the frame.
		javax.swing.Action escapeAction      = new javax.swing.AbstractAction() {
                                                private static final long serialVersionUID = 1L;

                                                public void actionPerformed(java.awt.event.ActionEvent e) {
															if (closeOperation == javax.swing.WindowConstants.DISPOSE_ON_CLOSE) {
																InternalFrame.this.dispose();
															} else if (closeOperation == javax.swing.WindowConstants.HIDE_ON_CLOSE) {
																InternalFrame.this.setVisible(false);
															} else {
																InternalFrame.this.setVisible(false);
															}
														}
		                                       };
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the frame has focus.
		this.getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
   }
   
   public InternalPanel getInternalPanel() {
      return panel;
   }
   
   /**
    * initialize the panel before setting it visible
    */
   @Override
  public void setVisible(boolean b) {
      // Runs on every call, including setVisible(false), and before the frame's visibility
      // changes.
      panel.initialize();
      super.setVisible(b);
   }
}
