/*
 * Panel of QFrame's two tool bars. It takes the theme's tool-bar background, so the button rows
 * stand apart from the panes below them.
 */
package ch.brivetec.qtools.view;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class ToolBar extends JPanel {

    private static final long serialVersionUID = 1L;

    @Override
    public void updateUI() {
        super.updateUI();
        // Called again on a look-and-feel change, so the color follows the current theme.
        setBackground(UIManager.getColor("ToolBar.background"));
    }
}
