/*
 * Installs a UIManager default that swaps in a scroll-pane border with zero focus width. Scroll
 * panes created after install() picks up that border from the defaults.
 */
package ch.brivetec.qtools.view;

import com.formdev.flatlaf.ui.FlatScrollPaneBorder;

import javax.swing.UIManager;

/**
 * Installs UI defaults that align Swing controls with FlatLaf themes.
 */
public final class ThemeSupport {

    private ThemeSupport() {
    }

    public static void install() {
        // Use a custom, FlatLaf compatible scroll pane border that does not include focus painting.
        UIManager.put("ScrollPane.border", new NoFocusScrollPaneBorder());
    }

    private static final class NoFocusScrollPaneBorder extends FlatScrollPaneBorder {

        private static final long serialVersionUID = 1L;

        NoFocusScrollPaneBorder() {
            super();
            // Sets the inherited focusWidth to zero after super(), replacing the default the base
            // border had.
            this.focusWidth = 0;
        }
    }
}
