/*
 * Shows a 100-by-100 always-on-top window with rounded corners that holds a loading animation
 * under a wait cursor, centered over the main QTools frame. Callers construct it with the
 * application, call init once to build and shape the window, then call setVisibleAndPlace to show
 * it. The application reference is used only to find the main frame's position and size for
 * centering.
 */
package ch.brivetec.qtools.view;

import ch.brivetec.qtools.QTools;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Small rounded frame showing a loading animation while processing.
 */
public final class ProcessFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final QTools qtools;


    public ProcessFrame(QTools qtools) {
        super();
        this.qtools = qtools;
    }

    public void init() {
        // Runs first, so the close operation set later in init replaces the EXIT_ON_CLOSE set
        // inside initComponents.
        initComponents();
        setTitle("Processing...");
        setIconImage(new ImageIcon(getClass().getResource("/resources/icons/qtools.png")).getImage());
        setAlwaysOnTop(true);
        // Replaces the packed size with a fixed 100 by 100, matching the rounded shape below.
        setSize(new Dimension(100, 100));
        
        // Make it round... 
        RoundRectangle2D.Double roundRect = new RoundRectangle2D.Double(0, 0, 100, 100, 16,16);
        setShape(roundRect);
        // Closing the window does nothing, so it stays open until code hides it.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);       
           
    }
    


    /**
     * Centers this window on the main frame; with the main frame at (200,100) and size 800x600,
     * and this window 100x100, it ends up at (200+400-50, 100+300-50) = (550,350).
     */
    public void setVisibleAndPlace() {
        setVisible(true);
        Point p = qtools.getQFrame().getLocation();
        int qw = qtools.getQFrame().getWidth()/2;
        int qh = qtools.getQFrame().getHeight()/2;
        
        int w = getSize().width;
        int h = getSize().height;
        
        setLocation(p.x + qw-w/2, p.y + qh - h/2);
    }

    
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        jPanel1.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        jPanel1.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/resources/images/loading.gif")));
        jLabel1.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        jPanel1.add(jLabel1, new GridBagConstraints());


        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // Sizes the window to the animation plus its 20-pixel border; init then overrides this
        // size.
        pack();
    }

    // Variables declaration - do not modify                     
    private JLabel jLabel1;
    private JPanel jPanel1;
    // End of variables declaration                   

}
