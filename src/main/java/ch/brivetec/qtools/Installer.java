/*
 * Runs the first-run installer, started by QTools.init when no QTools.cfg exists. It shows the
 * installer wizard (licence, language, settings, done) in its own frame; the wizard's finish
 * hides the frame and calls QTools.completed, which writes QTools.cfg and opens the main window.
 */
package ch.brivetec.qtools;

import ch.brivetec.qtools.view.installer.InstallerStepPanel;

import java.awt.EventQueue;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class Installer implements Runnable {

    private final QTools qtools;

    public Installer(QTools qtools) {
        this.qtools = qtools;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(() -> {
            JFrame frame = new JFrame(qtools.getAppTitle() + " " + qtools.getAppVersion());
            frame.setIconImage(new ImageIcon(Installer.class.getResource("/resources/icons/qtools.png")).getImage());
            // Closing the wizard before it is done leaves no settings behind, as cancel does.
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            InstallerStepPanel panel = new InstallerStepPanel(qtools, frame);
            frame.getContentPane().add(panel);
            panel.start();
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
