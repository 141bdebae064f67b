/*
 * Third installer step: the project root folder (a default under the user's home, changed with a
 * folder chooser) and whether QTools plays sounds when processing ends. Leaving the step with Next
 * hands both to QTools, which writes them to QTools.cfg when the installer finishes.
 */
package ch.brivetec.qtools.view.installer;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.os.OSHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Step3Settings extends BaseStep {

    private static final long serialVersionUID = 1L;

    private final InstallationController main;
    private final JTextField jTextField1 = new JTextField(30);
    private final JCheckBox jCheckBox1 = new JCheckBox();

    public Step3Settings(final InstallationController main) {
        this.main = main;
        ResourceBundle bundle = Helper.getResourceBundle();

        JPanel form = new JPanel(new GridBagLayout());
        form.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        form.add(new JLabel(bundle.getString("Installer.project.root")), c);
        jTextField1.setEditable(false);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        form.add(jTextField1, c);
        JButton browse = new JButton("...");
        browse.addActionListener(evt -> chooseFolder());
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        form.add(browse, c);
        c.gridy = 1;
        form.add(new JLabel(bundle.getString("Installer.sounds")), c);
        form.add(jCheckBox1, c);

        Step2Language.layoutStep(this, bundle.getString("Step3.title"), form, main);
    }

    /**
     * Shows what QTools holds, or the defaults on a first visit: the default project root folder
     * and sounds on.
     */
    @Override
    public void initialize() {
        QTools qtools = main.getQTools();
        String root = qtools.getProjectRootFolder();
        jTextField1.setText(root != null ? root : OSHelper.getDefaultProjectRootFolder());
        jCheckBox1.setSelected(qtools.isPlaySounds());
    }

    @Override
    public void steppedOver() {
        main.getQTools().setProjectRootFolder(jTextField1.getText());
        main.getQTools().setPlaySounds(jCheckBox1.isSelected());
    }

    /**
     * Lets the user pick a folder; the path is kept with a trailing separator, as the preferences
     * panel keeps it.
     */
    private void chooseFolder() {
        JFileChooser f = new JFileChooser(jTextField1.getText());
        f.setDialogTitle(Helper.getResourceBundle().getString("Filechooser.rootfolder.title"));
        f.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (f.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            String p = f.getSelectedFile().getAbsolutePath();
            if (!p.endsWith(OSHelper.FILE_SEPARATOR)) {
                p += OSHelper.FILE_SEPARATOR;
            }
            jTextField1.setText(p);
        }
    }

    @Override
    public int getStep() {
        return 3;
    }

    @Override
    public boolean isFirst() {
        return false;
    }

    @Override
    public boolean isLast() {
        return false;
    }
}
