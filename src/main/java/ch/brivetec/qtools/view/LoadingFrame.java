/*
 * Builds and shows a rounded, always-on-top loading window with a title label above a splash image
 * and a wait cursor. Callers run init() to build and size it, then setVisibleAndPlace() to center
 * and show it. isFinished reports whether it is still on screen.
 */
package ch.brivetec.qtools.view;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class LoadingFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private JPanel jPanel1;
	private JLabel jLabel1;
	private JLabel jLabelTitle;
	
	/**
	 * initComponents runs first, so the DO_NOTHING_ON_CLOSE set at the end replaces its
	 * EXIT_ON_CLOSE. The rounded shape uses the same 300x330 bounds with 16-pixel corner arcs.
	 */
	public void init()
	
	{
		initComponents();
		
		this.setTitle("Loading...");
		this.setIconImage(new ImageIcon(getClass().getResource("/resources/icons/qtools.png")).getImage());
		this.setAlwaysOnTop(true);
        // 300x330
		this.setSize(new Dimension(300,330));
		RoundRectangle2D.Double roundRect = new RoundRectangle2D.Double(0, 0, 300, 330, 16, 16);
		this.setShape(roundRect);
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Centers on the size init() set before showing: a 300x330 frame on a 1920x1080 screen goes to
	 * x=960-150=810, y=540-165=375. The frame is laid out once visible, keeping that size, so it
	 * stays centered and matches the rounded shape.
	 */
	public void setVisibleAndPlace() {
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int qw = (int) screenSize.getWidth() / 2; 
		int qh = (int) screenSize.getHeight() / 2; 
		   
		int w = this.getSize().width; 
		int h = this.getSize().height; 
		   
		int x = qw - (w / 2); 
		int y = qh - (h / 2); 
		   
		this.setLocation(x, y); 

		this.revalidate();
		this.repaint();
	    
		this.setVisible(true);
		this.validate();
		
	}
	
	/**
	 * Returns true while the frame is visible, and false before it is shown or once it is hidden.
	 */
	public boolean isFinished() {
		return this.isVisible();
	}
	
	/**
	 * Turns on antialiasing for the whole window paint, so the child components drawn by
	 * super.paint are smoothed too.
	 */
	public void paint( Graphics g ) 
	{
	    Graphics2D g2 = ( Graphics2D )g;  
	    RenderingHints rh = new RenderingHints( RenderingHints.KEY_ANTIALIASING, 
	        RenderingHints.VALUE_ANTIALIAS_ON); 
	    g2.setRenderingHints(rh); 
	    super.paint( g2 );
	} 

	
	/**
	 * The panel and image label also carry the wait cursor, so it shows over most of the window.
	 * The splash image must exist on the classpath.
	 */
	private void initComponents()
		
	{
		jPanel1 = new JPanel();
		jPanel1.setSize(300, 330);
		jLabel1 = new JLabel("");
		jLabelTitle = new JLabel("Loading...");
		jLabelTitle.setSize(300, 20);
        
		setDefaultCloseOperation( javax.swing.WindowConstants.EXIT_ON_CLOSE );
		setCursor(new Cursor ( Cursor.WAIT_CURSOR ));
		
		jPanel1.setBorder( javax.swing.BorderFactory.createEmptyBorder(20, 20, 20, 20) );
		jPanel1.setCursor(new Cursor ( Cursor.WAIT_CURSOR ) );

		jPanel1.setLayout( new BorderLayout() );

        jLabel1.setIcon( new ImageIcon(getClass().getResource("/resources/images/qtools-splash.png")) );
        jLabel1.setCursor(new Cursor ( Cursor.WAIT_CURSOR ) );
       
        jPanel1.add( jLabelTitle, BorderLayout.NORTH );
        jPanel1.add( jLabel1, BorderLayout.CENTER );

		this.getContentPane().add( jPanel1, java.awt.BorderLayout.CENTER );
		
        pack();
	}
}
