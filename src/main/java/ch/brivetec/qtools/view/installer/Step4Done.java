/*
 * A wizard page for the last installer step: a title header with icon, a scrollable read-only HTML
 * pane showing localized closing information, and a cancel, back and finish button bar. The
 * constructor builds the Swing tree and then replaces the pane's editor kit with a styled
 * HTMLEditorKit. initialize() fills the pane with the information text from the resource bundle,
 * with its placeholders replaced by URLs from the internal config and the current language. Back
 * and finish are handed to the InstallationController, cancel exits the JVM, and clicked links
 * open through Helper.openURL.
 */
package ch.brivetec.qtools.view.installer;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.view.HtmlTheme;
import ch.brivetec.qtools.view.InputPanel;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class Step4Done extends BaseStep {

	private static final long serialVersionUID = 1L;
	/**
	 * Controller supplied at construction; initialize reads the language through it and the back
	 * and finish buttons call it. It is assigned after initComponents, which is fine because the
	 * listeners only reach it when they fire.
	 */
	private final InstallationController main;
	private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane jTextPane1;
    /** Creates new form Step4 */
    public Step4Done(final InstallationController main) {     
        // Must run first: jTextPane1 is created there and the kit setup below needs it.
        initComponents();
        this.main = main;
    	jTextPane1.setContentType("text/html");
    	// Overrides the text/html setup done in initComponents with a new HTMLEditorKit. In Swing,
    	// getStyleSheet returns the default sheet shared by HTMLEditorKit instances in the
    	// application context, so the imported rules reach that shared sheet.
    	HTMLEditorKit kit = new HTMLEditorKit();
    	jTextPane1.setEditorKit(kit); 
    	StyleSheet styleSheet = kit.getStyleSheet();
    	// The CSS is resolved as an absolute classpath resource through Step1License's class, and
    	// the theme is applied after it.
    	styleSheet.importStyleSheet(Step1License.class.getResource("/resources/license/license.css"));
    	HtmlTheme.apply(styleSheet);         
    }   
    
    @Override
    public void initialize(){
    	String lang = main.getQTools().getLanguage();
    	
    	// The template comes from Helper's bundle under Step4.information. Each replaceVariable
    	// call returns the buffer that the next call works on.
    	StringBuffer result = new StringBuffer(Helper.getResourceBundle()
    				.getString("Step4.information"));
    	// Each {lang} pass comes right after a URL insertion, so a {lang} token brought in by the
    	// inserted config value is also replaced.
    	result = Helper.replaceVariable(result,"{url.website.updates}",Helper.getInternalConfig().getProperty("url.website.updates"));
    	result = Helper.replaceVariable(result,"{lang}",lang);
    	result = Helper.replaceVariable(result,"{url.website.updates}",Helper.getInternalConfig().getProperty("url.website.updates"));
    	result = Helper.replaceVariable(result,"{lang}",lang);
    	result = Helper.replaceVariable(result,"{url.website.purchase}",Helper.getInternalConfig().getProperty("url.website.purchase"));
    	result = Helper.replaceVariable(result,"{lang}",lang);
    	result = Helper.replaceVariable(result,"{url.documentation}",Helper.getInternalConfig().getProperty("url.documentation"));
    	result = Helper.replaceVariable(result,"{lang}",lang);
    	
    	// Resets the caret to the start so the scroll pane shows the top of the text, not the end.
    	jTextPane1.setText(result.toString());
    	jTextPane1.setCaretPosition(0);    	
    }
   
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {                        
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jPanel2 = new InputPanel();
        jPanel5 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPane1 = new javax.swing.JTextPane();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(600, 400));
        setPreferredSize(new java.awt.Dimension(800, 600));
        // The panel stacks vertically: header (jPanel1), content (jPanel2), button bar (jPanel3).
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        // The maximum height caps the header at 60 px under BoxLayout while its width still
        // stretches.
        jPanel1.setMaximumSize(new java.awt.Dimension(32767, 60));
        jPanel1.setPreferredSize(new java.awt.Dimension(800, 60));
        jPanel1.setLayout(new java.awt.BorderLayout());

        // Font style 1 is Font.BOLD, at size 20.
        jLabel1.setFont(new java.awt.Font("Lucida Grande", 1, 20)); // NOI18N
        
        // Loaded by base name for the default locale; used for the title and button labels only.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        
        jLabel1.setText(bundle.getString("Step4.title"));
        jLabel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 0, 20));
        jPanel1.add(jLabel1, java.awt.BorderLayout.CENTER);

        // A 1-pixel-high bordered panel at the header's bottom edge acts as a separator line.
        jPanel6.setBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Component.borderColor")));
        jPanel6.setMaximumSize(new java.awt.Dimension(32767, 1));
        jPanel6.setPreferredSize(new java.awt.Dimension(100, 1));
        jPanel6.setSize(new java.awt.Dimension(100, 1));
        jPanel1.add(jPanel6, java.awt.BorderLayout.PAGE_END);

        jLabel3.setIcon(new ImageIcon(getClass().getResource("/resources/icons/qtools48.png")));
        jLabel3.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 20));
        jPanel1.add(jLabel3, java.awt.BorderLayout.LINE_END);

        add(jPanel1);

        // GridLayout(1, 0) gives a single cell, so jPanel5 fills the whole content area.
        jPanel2.setPreferredSize(new java.awt.Dimension(800, 200));
        jPanel2.setLayout(new java.awt.GridLayout(1, 0));

        // 36 px top and bottom and 20 px side margins around the text; the maximum width of 1000
        // limits how wide the text column grows.
        jPanel5.setBorder(javax.swing.BorderFactory.createEmptyBorder(36, 20, 36, 20));
        jPanel5.setMaximumSize(new java.awt.Dimension(1000, 32767));
        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new java.awt.Dimension(790, 360));
        jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.LINE_AXIS));

        // JEditorPane only fires hyperlink events while non-editable, so this is required for the
        // link listener below to work.
        jTextPane1.setEditable(false);
        jTextPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jTextPane1.setContentType("text/html"); // NOI18N
        jTextPane1.setFont(new java.awt.Font("Monaco", 0, 12)); // NOI18N
        jTextPane1.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {
            public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {
                jTextPane1HyperlinkUpdate(evt);
            }
        });
        jScrollPane1.setViewportView(jTextPane1);

        jPanel5.add(jScrollPane1);

        jPanel2.add(jPanel5);

        add(jPanel2);

        // A 1-pixel top matte border draws the line above the button bar.
        jPanel3.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, javax.swing.UIManager.getDefaults().getColor("Separator.foreground")));
        jPanel3.setMaximumSize(new java.awt.Dimension(32767, 60));
        jPanel3.setPreferredSize(new java.awt.Dimension(800, 60));
        jPanel3.setLayout(new java.awt.BorderLayout());

        // GridBagLayout with default constraints lays the buttons in one row in the order added:
        // cancel, back, finish. Adding jPanel4 at EAST keeps them right-aligned.
        jPanel4.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 16, 1, 16));
        jPanel4.setLayout(new java.awt.GridBagLayout());

        jButton3.setText(bundle.getString("Steps.cancel"));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel4.add(jButton3, new java.awt.GridBagConstraints());

        jButton2.setText(bundle.getString("Installer.back"));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel4.add(jButton2, new java.awt.GridBagConstraints());

        jButton1.setText(bundle.getString("Installer.finish"));
        jButton1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jButton1.setInheritsPopupMenu(true);
        jButton1.setMaximumSize(new java.awt.Dimension(97, 20));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel4.add(jButton1, new java.awt.GridBagConstraints());

        jPanel3.add(jPanel4, java.awt.BorderLayout.EAST);

        add(jPanel3);
    }                       

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {                                         
    	main.back();
    }                                        

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
       main.finish();
    }                                        

    /**
     * Cancel ends the JVM at once without going through the controller.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {                                         
    	System.exit(0);
    }                                        

    private void jTextPane1HyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {                                           
    	// Only clicks (ACTIVATED) open the link; hover ENTERED and EXITED events are ignored.
    	if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            Helper.openURL(evt.getURL().toString());
        }

    }                                        

	/**
	 * This page's fixed position in the installer sequence; with isFirst false and isLast true it
	 * marks the final page.
	 */
	@Override
	public int getStep() {
		return 4;
	}

	@Override
	public boolean isFirst() {
		return false;
	}

	@Override
	public boolean isLast() {
		return true;
	}                         
}
