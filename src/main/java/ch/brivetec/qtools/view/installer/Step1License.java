/*
 * Builds the first installer step, which shows the license text and lets the user accept it or
 * leave. The constructor lays out the panel, loads an HTML license from the classpath, fills in
 * the current date and sales address, and renders it with a stylesheet. Next stays disabled until
 * the acceptance checkbox is ticked. Next asks the controller to advance, which in turn calls
 * steppedOver to record the acceptance with QTools. Cancel ends the whole program.
 */
package ch.brivetec.qtools.view.installer;

import ch.brivetec.qtools.Constants;
import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.view.HtmlTheme;
import ch.brivetec.qtools.view.InputPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkEvent.EventType;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Step1License extends BaseStep {

    private static final long serialVersionUID = 1L;
    /**
     * Controller used to advance and to reach QTools; it is assigned after initComponents, which
     * does not read it.
     */
    private final InstallationController main;
    private JButton jButton1;
    private JButton jButton2;
    private JCheckBox jCheckBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JScrollPane jScrollPane1;
    private JTextPane jTextPane1;

    /**
     * Creates the license step.
     */
    public Step1License(InstallationController main) {

        initComponents();
        this.main = main;

        // Next stays disabled until the acceptance checkbox is ticked; see
        // jCheckBox1ActionPerformed.
        jButton1.setEnabled(false);

        // Only the English license file is read, whatever language is selected later.
        String lang = "en";
        StringBuffer result = new StringBuffer();

        try {

            // A missing resource gives a null stream, which makes the reader constructor throw and
            // lands in the catch below.
            InputStreamReader isr = new InputStreamReader(Step1License.class.getResourceAsStream("/resources/license/license_" + lang + ".html"));

            // Closing the LineNumberReader also closes the wrapped InputStreamReader and its
            // stream.
            try (LineNumberReader lr = new LineNumberReader(isr)) {
                String line = null;
                while ((line = lr.readLine()) != null) {
                    // readLine already strips line ends; any stray CR or LF is removed as well,
                    // and each line is ended with the platform newline instead.
                    line = line.replaceAll("(\\r|\\n)", "");
                    result.append(line).append(OSHelper.NEWLINE);
                }
            }
        } catch (Exception e) {
            // The failure is logged and construction continues, so the pane shows whatever text
            // was read, possibly none.
            Logger.getLogger(Step1License.class.getName()).log(Level.FATAL, "Couldn't load license information file!", e);
        }

        // Placeholders in the HTML are swapped for the current date in the license format and for
        // the sales address from the internal configuration.
        result = Helper.replaceVariable(result, "{today}", Constants.DATE_FORMAT_LIC.format(new Date()));
        result = Helper.replaceVariable(result, "{salesEmail}", Helper.getInternalConfig().getProperty("email.sales"));
        result = Helper.replaceVariable(result, "{salesEmail}", Helper.getInternalConfig().getProperty("email.sales"));

        // The content type and the HTML kit must be in place, and the stylesheet loaded into that
        // kit, before setText, so the text is parsed as HTML with these styles.
        jTextPane1.setContentType("text/html");

        HTMLEditorKit kit = new HTMLEditorKit();
        jTextPane1.setEditorKit(kit);

        StyleSheet styleSheet = kit.getStyleSheet();

        // The license stylesheet is imported first, and HtmlTheme then adjusts the same
        // stylesheet.
        styleSheet.importStyleSheet(Step1License.class.getResource("/resources/license/license.css"));
        HtmlTheme.apply(styleSheet);

        jTextPane1.setText(result.toString());
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jPanel6 = new JPanel();
        jLabel2 = new JLabel();
        jPanel2 = new InputPanel();
        jPanel5 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTextPane1 = new JTextPane();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jButton2 = new JButton();
        jButton1 = new JButton();
        jCheckBox1 = new JCheckBox();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setMinimumSize(new Dimension(800, 600));
        setPreferredSize(new Dimension(800, 600));
        // The panel is a vertical stack of a header, the license body, and a footer with the
        // checkbox and buttons.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        // Header and footer cap their height at 60 while their width is effectively unbounded, so
        // BoxLayout gives any extra height to the license body.
        jPanel1.setMaximumSize(new Dimension(32767, 60));
        jPanel1.setPreferredSize(new Dimension(800, 60));
        jPanel1.setLayout(new BorderLayout());

        // Style 1 is Font.BOLD.
        jLabel1.setFont(new Font("Lucida Grande", 1, 20)); // NOI18N
        // The title text is a bundle pattern filled with the product name and version.
        jLabel1.setText(MessageFormat.format(ResourceBundle.getBundle("resources/Bundle").getString("Step1.title"), "QTools", "1.4.0"));
        jLabel1.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
        jPanel1.add(jLabel1, BorderLayout.CENTER);

        // A one-pixel-high panel with a line border forms the rule under the header.
        jPanel6.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Component.borderColor")));
        jPanel6.setMaximumSize(new Dimension(32767, 1));
        jPanel6.setPreferredSize(new Dimension(100, 1));
        jPanel6.setSize(new Dimension(100, 1));
        jPanel1.add(jPanel6, BorderLayout.PAGE_END);

        jLabel2.setIcon(new ImageIcon(getClass().getResource("/resources/icons/qtools48.png"))); // NOI18N
        jLabel2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 20));
        jPanel1.add(jLabel2, BorderLayout.LINE_END);

        add(jPanel1);

        jPanel2.setPreferredSize(new Dimension(800, 200));
        jPanel2.setLayout(new GridLayout(1, 0));

        // The empty border insets the license area 36 pixels at top and bottom and 20 at the
        // sides.
        jPanel5.setBorder(BorderFactory.createEmptyBorder(36, 20, 36, 20));
        jPanel5.setMaximumSize(new Dimension(1000, 32767));
        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new Dimension(620, 80));
        jPanel5.setLayout(new BoxLayout(jPanel5, BoxLayout.LINE_AXIS));

        jTextPane1.setEditable(false);
        jTextPane1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jTextPane1.setFont(new Font("Monaco", 0, 12)); // NOI18N
        jTextPane1.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent evt) {
                jTextPane1HyperlinkUpdate(evt);
            }
        });
        jScrollPane1.setViewportView(jTextPane1);

        jPanel5.add(jScrollPane1);

        jPanel2.add(jPanel5);

        add(jPanel2);

        jPanel3.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Separator.foreground")));
        jPanel3.setMaximumSize(new Dimension(32767, 60));
        jPanel3.setPreferredSize(new Dimension(800, 60));
        jPanel3.setLayout(new BorderLayout());

        jPanel4.setBorder(BorderFactory.createEmptyBorder(1, 16, 1, 16));
        jPanel4.setLayout(new GridBagLayout());

        // Button and checkbox texts come from the same bundle as the title.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        jButton2.setText(bundle.getString("Steps.cancel"));
        jButton2.setHorizontalAlignment(SwingConstants.RIGHT);
        jButton2.setInheritsPopupMenu(true);
        jButton2.setMaximumSize(new Dimension(97, 20));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel4.add(jButton2, new GridBagConstraints());

        jButton1.setText(bundle.getString("Installer.next"));
        jButton1.setHorizontalAlignment(SwingConstants.RIGHT);
        jButton1.setInheritsPopupMenu(true);
        jButton1.setMaximumSize(new Dimension(97, 20));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel4.add(jButton1, new GridBagConstraints());

        jPanel3.add(jPanel4, BorderLayout.EAST);

        jCheckBox1.setFont(new Font("Lucida Grande", 0, 10)); // NOI18N
        jCheckBox1.setText(bundle.getString("License.accept"));
        jCheckBox1.setMargin(new Insets(1, 16, 0, 1));
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        jPanel3.add(jCheckBox1, BorderLayout.CENTER);

        add(jPanel3);
    }

    private void jCheckBox1ActionPerformed(ActionEvent evt) {
        // The Next button mirrors the checkbox, so unticking it after ticking disables Next again.
        if (jCheckBox1.isSelected()) {
            jButton1.setEnabled(true);
        } else {
            jButton1.setEnabled(false);
        }
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // The controller calls steppedOver before showing the next step, so the acceptance is
        // recorded on leaving this step.
        this.main.next();
    }

    private void jTextPane1HyperlinkUpdate(HyperlinkEvent evt) {
        // Only clicks open a link; hover enter and exit events are ignored.
        if (evt.getEventType() == EventType.ACTIVATED) {
            Helper.openURL(evt.getURL().toString());
        }
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        // Cancel terminates the JVM at once with status 0, without finishing the installer.
        System.exit(0);
    }

    @Override
    public int getStep() {
        // Number 1 puts this step at index 0 after sorting, so start shows it first.
        return 1;
    }

    @Override
    public boolean isFirst() {
        return true;
    }

    @Override
    public boolean isLast() {
        return false;
    }

    @Override
    public void steppedOver() {
        // Called by the controller's next, which here is triggered by the Next button and so only
        // after the checkbox has enabled it.
        main.getQTools().licenseAccepted();
    }
}
