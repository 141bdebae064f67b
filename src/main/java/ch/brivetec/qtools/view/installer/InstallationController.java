/*
 * Navigation contract the installer steps use to move between steps and to reach shared objects.
 */
package ch.brivetec.qtools.view.installer;

import ch.brivetec.qtools.QTools;

import javax.swing.JFrame;

public interface InstallationController {
    
    void start();
    
    void next();
    
    void back();
    
    void finish();
    
    QTools getQTools();
    
    JFrame getInstallerFrame();
}
