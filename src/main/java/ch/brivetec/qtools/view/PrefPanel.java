/*
 * Builds a preferences view with a bold heading, a read-only project root field with a browse
 * button, a sounds checkbox and a Done button. Every change is written straight back to the QTools
 * application through its setters, so there is no separate save step. The constructor builds the
 * components first, then loads the current root folder and sound setting into them. The browse
 * button uses the native AWT FileDialog on macOS and a Swing JFileChooser elsewhere. Both store
 * the chosen folder with a trailing separator. Done only hides the enclosing frame.
 */
package ch.brivetec.qtools.view;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.util.Icons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * Represents the Preferences Panel. This panel provides a portable
 * solution to set the Project Root folder
 */
public class PrefPanel extends InternalPanel {
    
    private static final long serialVersionUID = 1L;

    /**
     * Application model read once at construction and written by each listener; the listeners use
     * it only when they fire, after the constructor has assigned it.
     */
    private final QTools qtools;
    

    /**
     * Creates a new instance of {@code PrefPanel}
     * 
     * @param qtools the qTools main application
     */
    public PrefPanel(QTools qtools) {
        // Must come before the setText and setSelected calls below, because those fields are
        // created inside initComponents.
        initComponents();          
        this.qtools = qtools;
        
        jTextField1.setText(qtools.getProjectRootFolder());
        jCheckBox1.setSelected(qtools.isPlaySounds());
    }
    
    /**
     * Build the view
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jPanel6 = new JPanel();
        jLabel3 = new JLabel();
        jPanel2 = new InputPanel();
        jPanel5 = new JPanel();
        jLabel2 = new JLabel();
        jTextField1 = new JTextField();
        jButton3 = new JButton();
        jLabel4 = new JLabel();
        jCheckBox1 = new JCheckBox();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jButton1 = new JButton();


        // BoxLayout on the page axis stacks the three bands (header, form, button bar) top to
        // bottom in the order they are added.
        setMinimumSize(new Dimension(600, 400));
        setPreferredSize(new Dimension(800, 600));
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        // Width 32767 lets the header stretch horizontally while the 60-pixel height keeps
        // BoxLayout from giving it spare vertical space; the button bar uses the same limits.
        jPanel1.setMaximumSize(new Dimension(32767, 60));
        jPanel1.setPreferredSize(new Dimension(800, 60));
        jPanel1.setLayout(new BorderLayout());

        jLabel1.setFont(new Font("Lucida Grande", Font.BOLD, 20));
        // Localized texts for the heading, labels and Done button all come from this one bundle.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle"); 
        jLabel1.setText(bundle.getString("Pref.subtitle"));
        jLabel1.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
        jPanel1.add(jLabel1, BorderLayout.CENTER);

        // A 1-pixel-high panel whose line border, in the theme's component border color, draws a
        // separator under the header.
        jPanel6.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Component.borderColor")));
        jPanel6.setMaximumSize(new Dimension(32767, 1));
        jPanel6.setPreferredSize(new Dimension(100, 1));
        jPanel6.setSize(new Dimension(100, 1));
        jPanel1.add(jPanel6, BorderLayout.PAGE_END);

        jLabel3.setIcon(Icons.getAccent("sliders", 48));

        jLabel3.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 16));
        jPanel1.add(jLabel3, BorderLayout.LINE_END);

        add(jPanel1);

        // The form band uses a single-cell grid so that jPanel5 can be pinned to the top-left
        // corner instead of being centered.
        jPanel2.setPreferredSize(new Dimension(800, 200));
        GridBagLayout jPanel2Layout = new GridBagLayout();
        jPanel2Layout.columnWidths = new int[] {1};
        jPanel2Layout.rowHeights = new int[] {3};
        jPanel2Layout.columnWeights = new double[] {1.0};
        jPanel2Layout.rowWeights = new double[] {3.0};
        jPanel2.setLayout(jPanel2Layout);

        jPanel5.setBorder(BorderFactory.createEmptyBorder(24, 16, 24, 16));
        jPanel5.setMaximumSize(new Dimension(1000, 32767));
        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new Dimension(620, 80));
        GridBagLayout jPanel5Layout = new GridBagLayout();
        // Rows are laid out at least 40 pixels high, so the root folder row and the sounds row get
        // even spacing.
        jPanel5Layout.rowHeights = new int[] {40};
        jPanel5.setLayout(jPanel5Layout);

        jLabel2.setText(bundle.getString("Installer.project.root"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel5.add(jLabel2, gridBagConstraints);

        // Not editable, so the folder can only change through the browse button, which also pushes
        // the value to qtools.
        jTextField1.setEditable(false);
        jTextField1.setMaximumSize(new Dimension(2147483647, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Only the text field has horizontal weight, so it takes all extra width while the label
        // and the "..." button keep their natural size.
        gridBagConstraints.weightx = 1.0;
        jPanel5.add(jTextField1, gridBagConstraints);

        jButton3.setText("...");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        jPanel5.add(jButton3, gridBagConstraints);

        jLabel4.setText(bundle.getString("Installer.sounds"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel5.add(jLabel4, gridBagConstraints);

        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The negative left inset pulls the checkbox 4 pixels left, toward the left edge of the
        // text field above it.
        gridBagConstraints.insets = new Insets(0, -4, 0, 0);
        jPanel5.add(jCheckBox1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 4, 6, 4);
        // NORTHWEST anchoring keeps the form in the upper-left corner when the panel is larger
        // than its contents.
        jPanel2.add(jPanel5, gridBagConstraints);

        add(jPanel2);

        jPanel3.setMaximumSize(new Dimension(32767, 60));
        jPanel3.setPreferredSize(new Dimension(800, 60));
        jPanel3.setLayout(new BorderLayout());

        jPanel4.setBorder(BorderFactory.createEmptyBorder(1, 16, 1, 16));
        jPanel4.setLayout(new GridBagLayout());


        jButton1.setText(bundle.getString("Pref.done"));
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

        add(jPanel3);
    }
    
    /**
     * Closes the current dialog
     * @param evt the action event
     */
    private void jButton1ActionPerformed(ActionEvent evt) {                                             
        // Hides rather than disposes the frame, so the same frame can be shown again later.
        getFrame().setVisible(false);
    }                                            

    /**
     * Opens a Filechooser to allow the user to select the root
     * folder of the projects
     * @param evt the action event
     */
    private void jButton3ActionPerformed(ActionEvent evt) {                                             
        // On macOS the native AWT FileDialog is used; this system property switches it to choosing
        // folders instead of files while it is open.
        if(OSHelper.isMac()) {            
            System.setProperty("apple.awt.fileDialogForDirectories", "true");
            FileDialog fd = new FileDialog(getFrame(), Helper.getResourceBundle().getString("Filechooser.rootfolder.title"), FileDialog.LOAD);
            // The dialog opens at the default project root, not at the currently set folder, and
            // only when that default path exists on disk.
            String pp = OSHelper.getDefaultProjectRootFolder();
            if(new File(pp).exists()) {    
                fd.setDirectory(pp);
            }
            
            // Shows only directories; this applies on top of the folder mode set by the property
            // above.
            fd.setFilenameFilter(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return new File(dir, name).isDirectory();
                }
            });
            
            fd.setMultipleMode(false);
            fd.setVisible(true);
            // getFile() is null when the user cancels, and in that case the stored root stays
            // unchanged.
            if(fd.getFile() != null) {
                // The folder's full path is the parent directory from getDirectory plus the
                // selected folder name from getFile.
                File file = new File(fd.getDirectory() + fd.getFile());
                String p = file.getAbsolutePath();
                // The root is always stored with a trailing separator, e.g. "/Users/a/Projects"
                // becomes "/Users/a/Projects/", which other code can append names to.
                if(!p.endsWith(OSHelper.FILE_SEPARATOR)) {
                    p +=OSHelper.FILE_SEPARATOR;
                }
                jTextField1.setText(p);
                qtools.setProjectRootFolder(p);
            }            
            // Resets the property so that later FileDialogs in the application pick files again.
            System.setProperty("apple.awt.fileDialogForDirectories", "false");                        
        } else {
            //Use Swing JFileChooser
            JFileChooser f = new JFileChooser(OSHelper.getDefaultProjectRootFolder());
            ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
            f.setDialogTitle(bundle.getString("Filechooser.rootfolder.title"));
            f.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // With the accept-all filter removed, the directory-only filter below is the only
            // choice the user sees.
            f.setAcceptAllFileFilterUsed(false); 
            f.setFileFilter(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    return f.isDirectory();
                }
                @Override
                public String getDescription() {
                    ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
                    return bundle.getString("Filechooser.rootfolder.desc");
                }
            });
            
            // The call blocks until the dialog closes; cancel or an error returns something other
            // than APPROVE_OPTION and leaves the root unchanged.
            int res = f.showOpenDialog(this);
            if(res == JFileChooser.APPROVE_OPTION) {
                File file = f.getSelectedFile();
                String p = file.getAbsolutePath();
                if(!p.endsWith(OSHelper.FILE_SEPARATOR)) {
                    p +=OSHelper.FILE_SEPARATOR;
                }
                jTextField1.setText(p);
                qtools.setProjectRootFolder(p);
            } 
        }
    }                                            

    /**
     * Writes the checkbox state to qtools on every click, with no confirmation step.
     */
    private void jCheckBox1ActionPerformed(ActionEvent evt) {
        qtools.setPlaySounds(jCheckBox1.isSelected());
    }
    

    
    
    // Variables declaration - do not modify                     
    private JButton jButton1;
    /**
     * Browse button that opens the folder chooser.
     */
    private JButton jButton3;
    /**
     * Sounds toggle, initialised from qtools.isPlaySounds().
     */
    private JCheckBox jCheckBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    /**
     * Read-only display of the project root, always ending in a file separator after a selection.
     */
    private JTextField jTextField1;
    // End of variables declaration                   
}
