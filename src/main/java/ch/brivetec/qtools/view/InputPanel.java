/*
 * Content panel of the internal panels (about, preferences, register, remove, update, type
 * definitions) and of the installer steps. It takes the theme's text-field background, so the
 * content area stands apart from the header and the button bar around it.
 */
package ch.brivetec.qtools.view;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class InputPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    @Override
    public void updateUI() {
        super.updateUI();
        // Called again on a look-and-feel change, so the color follows the current theme.
        setBackground(UIManager.getColor("TextField.background"));
    }
}
