/*
 * Shows a page that asks the user to confirm removing the application's configuration. It has a
 * header with a title and trash icon, a scrollable HTML explanation, and Remove and Cancel
 * buttons. On a confirmed removal, the handler first tries to release the online license if the
 * registered flag is set. It then calls QTools.removeConfig, shows a confirmation, hides the frame
 * and calls QTools.exit. Cancel, or answering No, only hides the frame. The license step logs a
 * warning on failure but never stops the removal.
 */
package ch.brivetec.qtools.view;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.util.Icons;
import ch.brivetec.qtools.view.installer.Step1License;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RemovePanel extends InternalPanel {

	private static final long serialVersionUID = -4164411397937153190L;
	
	/* instance of qtools */
	private final QTools qtools;
	
	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextPane jTextPane1;
	
	/**
	 * initComponents must run before postInitComponents, because the latter fills jTextPane1,
	 * which only exists once initComponents has built it. The qtools field is only read later, in
	 * the Remove handler.
	 */
	public RemovePanel(final QTools qtools) {
		this.initComponents();
		this.postInitComponents();
		
		this.qtools = qtools;
	}
	
	/**
	 * Left empty, so this panel does nothing extra when the InternalPanel hook is called.
	 */
	@Override
	protected void initialize() {
		
	}
	
	
	/**
	 * Swaps in a fresh HTMLEditorKit so the about.css stylesheet and HtmlTheme apply to this
	 * pane's stylesheet. It then loads the removal text and replaces every {supportEmail}
	 * placeholder with the email.support value from the internal config.
	 */
	private void postInitComponents() {
		jTextPane1.setContentType("text/html");
		final HTMLEditorKit kit = new HTMLEditorKit();
		jTextPane1.setEditorKit(kit);
		StyleSheet styles = kit.getStyleSheet();
		styles.importStyleSheet(Step1License.class.getResource("/resources/data/about.css"));
		HtmlTheme.apply(styles);
		
	    String str = Helper.getResourceBundle().getString("Config.remove.text");
	    str = Helper.replaceAllWithVariable(str, "{supportEmail}", Helper.getInternalConfig().getProperty("email.support"));
	    
	    jTextPane1.setText(str);
	    // Puts the caret back at offset 0 after setText, so the scroll pane opens at the top of
	    // the text rather than the end.
	    jTextPane1.setCaretPosition(0);
	}

    /**
     * Builds a vertical BoxLayout of three rows: a 60-pixel-high header, a body holding the HTML
     * text pane, and a 60-pixel-high footer with the buttons at its right (east) edge.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jPanel2 = new InputPanel();
        jPanel5 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPane1 = new javax.swing.JTextPane();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setMinimumSize(new java.awt.Dimension(800, 600));
        setPreferredSize(new java.awt.Dimension(800, 600));
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        jPanel1.setMaximumSize(new java.awt.Dimension(32767, 60));
        jPanel1.setPreferredSize(new java.awt.Dimension(800, 60));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jLabel1.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 20)); // NOI18N
        
        final ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        jLabel1.setText(bundle.getString("Config.remove.title"));

        jLabel1.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
        jPanel1.add(jLabel1, BorderLayout.CENTER);

        // A 1-pixel-high panel with a line border in the theme's Component.borderColor. It sits at
        // the bottom of the header and acts as a separator.
        jPanel6.setBorder(BorderFactory.createLineBorder(UIManager.getColor ( "Component.borderColor" )));
        jPanel6.setMaximumSize(new java.awt.Dimension(32767, 1));
        jPanel6.setPreferredSize(new java.awt.Dimension(100, 1));
        jPanel6.setSize(new java.awt.Dimension(100, 1));
        jPanel1.add(jPanel6, java.awt.BorderLayout.PAGE_END);

        jLabel2.setIcon(Icons.getAccent("trash", 48));
        jLabel2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 16));
        jPanel1.add(jLabel2, java.awt.BorderLayout.LINE_END);
        add(jPanel1);

        // The body grows with the panel; the empty border on jPanel5 keeps 36 pixels above and
        // below the text and 20 pixels at each side.
        jPanel2.setPreferredSize(new java.awt.Dimension(800, 200));
        jPanel2.setLayout(new java.awt.GridLayout(1, 0));

        jPanel5.setBorder(BorderFactory.createEmptyBorder(36, 20, 36, 20));
        jPanel5.setMaximumSize(new java.awt.Dimension(1000, 32767));
        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new java.awt.Dimension(620, 80));
        jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.LINE_AXIS));

        jTextPane1.setEditable(false);
        jTextPane1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jTextPane1.setContentType("text/html"); // NOI18N
        jTextPane1.setFont(new java.awt.Font("Monaco", java.awt.Font.PLAIN, 12)); // NOI18N
        // Link clicks in the HTML text go to jTextPane1HyperlinkUpdate, which only acts on
        // activated links.
        jTextPane1.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {
            public void hyperlinkUpdate(final javax.swing.event.HyperlinkEvent evt) {
                jTextPane1HyperlinkUpdate(evt);
            }
        });
        jScrollPane1.setViewportView(jTextPane1);

        jPanel5.add(jScrollPane1);

        jPanel2.add(jPanel5);

        add(jPanel2);

        jPanel3.setMaximumSize(new java.awt.Dimension(32767, 60));
        jPanel3.setPreferredSize(new java.awt.Dimension(800, 60));
        jPanel3.setLayout(new java.awt.BorderLayout());

        jPanel4.setBorder(BorderFactory.createEmptyBorder(1, 16, 1, 16));
        jPanel4.setLayout(new java.awt.GridBagLayout());

        jButton2.setText(bundle.getString("Steps.remove"));
        jButton2.setHorizontalAlignment(SwingConstants.RIGHT);
        jButton2.setInheritsPopupMenu(true);
        jButton2.setMaximumSize(new java.awt.Dimension(97, 20));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel4.add(jButton2, new java.awt.GridBagConstraints());

        jButton1.setText(bundle.getString("Steps.cancel"));
        jButton1.setHorizontalAlignment(SwingConstants.RIGHT);
        jButton1.setInheritsPopupMenu(true);
        jButton1.setMaximumSize(new java.awt.Dimension(97, 20));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel4.add(jButton1, new java.awt.GridBagConstraints());

        jPanel3.add(jPanel4, java.awt.BorderLayout.EAST);

        add(jPanel3);
    }

    /**
     * Cancel only hides the frame; no configuration or license state changes.
     */
    private void jButton1ActionPerformed(final java.awt.event.ActionEvent evt) {
    	getFrame().setVisible(false);
    }

    /**
     * Remove handler. Everything runs on the event thread, and the confirm dialog blocks until the
     * user answers.
     */
    private void jButton2ActionPerformed(final java.awt.event.ActionEvent evt) {
    	int answer = JOptionPane.showConfirmDialog(getFrame(), Helper.getResourceBundle().getString("Config.remove.ask"), Helper.getResourceBundle().getString("Warning.information"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
       
    	if (answer == JOptionPane.YES_OPTION) {
    		// first decrease online licence usage
    		if (Helper.getRegisteredFlag()) {
    			// The result only decides whether a warning is logged; removal goes on either way.
    			boolean success = Helper.decreaseLicense(this.qtools);
    		
    			if (success == false) {
    				Logger.getLogger(RemovePanel.class.getName()).log(Level.WARN, "Couldn't deactivate online license!");
    			}
    		}
 
    		// The frame is hidden only after the user closes the confirmation message, and exit is
    		// called only after that.
    		qtools.removeConfig();
    		JOptionPane.showMessageDialog(this.getFrame(), Helper.getResourceBundle().getString("Config.remove.confirmation"), Helper.getResourceBundle().getString("Information.standard"), JOptionPane.INFORMATION_MESSAGE);
    		this.getFrame().setVisible(false);	    		
    		
    		this.qtools.exit();	    
    	} else {
    		this.getFrame().setVisible(false);
    	}
    }

    private void jTextPane1HyperlinkUpdate(final javax.swing.event.HyperlinkEvent evt) {
     // Entered and exited (hover) events are ignored, so only a click opens the link's URL.
     if (evt.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED){
         Helper.openURL(evt.getURL().toString());
     }
    }

}
