/*
 * Adds the current theme's colors and font to the stylesheet of an HTML pane, after the pane's
 * own CSS, so HTML text (about, licence, remove configuration, installer) reads like the rest of
 * the window in light and dark themes.
 */
package ch.brivetec.qtools.view;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.text.html.StyleSheet;

public final class HtmlTheme {

    private HtmlTheme() {
    }

    public static void apply(StyleSheet styleSheet) {
        Font font = UIManager.getFont("Label.font");
        String family = font != null ? font.getFamily() : "SansSerif";
        styleSheet.addRule("body { color: " + hex(UIManager.getColor("Label.foreground"), Color.BLACK)
                + "; background-color: " + hex(UIManager.getColor("TextField.background"), Color.WHITE)
                + "; font-family: " + family + "; }");
        styleSheet.addRule("a { color: " + hex(UIManager.getColor("Component.linkColor"), Color.BLUE) + "; }");
    }

    private static String hex(Color color, Color fallback) {
        Color c = color != null ? color : fallback;
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }
}
