/*
 * Shows the about screen as an internal panel, stacked as three parts. The top is a header with a
 * localized title, version and accent info icon. Below it, the about HTML sits in a read-only
 * editor pane styled by a bundled stylesheet and the theme. At the bottom is a button that hides
 * the hosting frame. Activated links in the text are passed to Helper.openURL. Each time the panel
 * is initialized the caret returns to the top.
 */
package ch.brivetec.qtools.view;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.util.AboutData;
import ch.brivetec.qtools.util.Icons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class AboutPanel extends InternalPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Creates new form AboutPanel
     */
    public AboutPanel(QTools qtools) {
        // Must run first, because the styling and text steps below use jEditorPane1, which it
        // creates.
        initComponents();
        AboutData data = new AboutData();
        // Styling
        jEditorPane1.setContentType("text/html");
        HTMLEditorKit kit = new HTMLEditorKit();
        jEditorPane1.setEditorKit(kit);
        StyleSheet styleSheet = kit.getStyleSheet();
        // The stylesheet rules are added before setText, so the HTML document built from the text
        // is rendered with them.
        styleSheet.importStyleSheet(AboutPanel.class.getResource("/resources/data/about.css"));
        HtmlTheme.apply(styleSheet);
        // Load data
        jEditorPane1.setText(data.getAboutData());
    }

    @Override
    protected void initialize() {
        // Moving the caret to offset 0 makes the scroll pane show the start of the text, not the
        // position left after setText.
        jEditorPane1.setCaretPosition(0);
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jPanel6 = new JPanel();
        jLabel2 = new JLabel();
        jPanel2 = new InputPanel();
        jPanel5 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jEditorPane1 = new JEditorPane();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jButton1 = new JButton();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setMinimumSize(new Dimension(800, 600));
        setPreferredSize(new Dimension(800, 600));
        // The page axis stacks the header, content and button bar from top to bottom.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        // A maximum height of 60 keeps the header fixed, so extra vertical space goes to the
        // content panel.
        jPanel1.setMaximumSize(new Dimension(32767, 60));
        jPanel1.setPreferredSize(new Dimension(800, 60));
        jPanel1.setLayout(new BorderLayout());

        jLabel1.setFont(new Font("Lucida Grande", Font.BOLD, 20)); // NOI18N
        // The bundle pattern receives the app name as {0} and the version as {1}.
        jLabel1.setText(MessageFormat.format(ResourceBundle.getBundle("resources/Bundle").getString("About.qtools"), "QTools",
                "1.4.0"));
        jLabel1.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
        jPanel1.add(jLabel1, BorderLayout.CENTER);

        // jPanel6 is a one-pixel-high strip drawn with the theme's border color along the bottom
        // of the header.
        jPanel6.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Component.borderColor")));
        jPanel6.setMaximumSize(new Dimension(32767, 1));
        jPanel6.setPreferredSize(new Dimension(100, 1));
        jPanel6.setSize(new Dimension(100, 1));
        jPanel1.add(jPanel6, BorderLayout.PAGE_END);

        // A 48-pixel icon tinted with the accent color, placed at the header's trailing edge.
        jLabel2.setIcon(Icons.getAccent("info", 48));
        jLabel2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 16));
        jPanel1.add(jLabel2, BorderLayout.LINE_END);

        add(jPanel1);

        jPanel2.setPreferredSize(new Dimension(800, 200));
        // GridLayout(1, 0) is a single row, so the one child added, jPanel5, fills the whole
        // panel.
        jPanel2.setLayout(new GridLayout(1, 0));

        jPanel5.setBorder(BorderFactory.createEmptyBorder(36, 20, 36, 20));
        // The maximum width of 1000 limits how far the text area grows on wide windows, while
        // height is unbounded.
        jPanel5.setMaximumSize(new Dimension(1000, 32767));
        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new Dimension(620, 80));
        // The line axis lays the scroll pane out along the text direction.
        jPanel5.setLayout(new BoxLayout(jPanel5, BoxLayout.LINE_AXIS));

        // A JEditorPane fires hyperlink events only when it is not editable, so this also enables
        // the link listener below.
        jEditorPane1.setEditable(false);
        jEditorPane1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jEditorPane1.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent evt) {
                jEditorPane1HyperlinkUpdate(evt);
            }
        });
        jScrollPane2.setViewportView(jEditorPane1);

        jPanel5.add(jScrollPane2);

        jPanel2.add(jPanel5);

        add(jPanel2);

        jPanel3.setMaximumSize(new Dimension(32767, 60));
        jPanel3.setPreferredSize(new Dimension(800, 60));
        jPanel3.setLayout(new BorderLayout());

        jPanel4.setBorder(BorderFactory.createEmptyBorder(1, 16, 1, 16));
        jPanel4.setLayout(new GridBagLayout());

        jButton1.setText(ResourceBundle.getBundle("resources/Bundle").getString("About.alright"));
        jButton1.setHorizontalAlignment(SwingConstants.RIGHT);
        jButton1.setInheritsPopupMenu(true);
        jButton1.setMaximumSize(new Dimension(97, 20));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        // Default GridBagConstraints center the button inside jPanel4.
        jPanel4.add(jButton1, new GridBagConstraints());

        // Placing jPanel4 at EAST puts the button at the right end of the bottom bar.
        jPanel3.add(jPanel4, BorderLayout.EAST);

        add(jPanel3);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // Only hides the frame returned by getFrame; the frame is not disposed.
        getFrame().setVisible(false);
    }

    private void jEditorPane1HyperlinkUpdate(HyperlinkEvent evt) {
        // Only ACTIVATED events, meaning clicks, open a link; ENTERED and EXITED hover events are
        // ignored.
        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            Helper.openURL(evt.getURL().toString());
        }
    }

    // Variables declaration
    private JButton jButton1;
    private JEditorPane jEditorPane1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JScrollPane jScrollPane2;
    // End of variables declaration
}
