/*
 * Builds SVG icons from the bundled phosphor set, tinted with a look-and-feel color from UIManager
 * or a fixed fallback. Each icon is cached by name, size and color, so repeated requests return
 * the same instance.
 */
package ch.brivetec.qtools.util;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class Icons {

    private static final String BASE = "/resources/icons/phosphor/";
    private static final Map<String, Icon> CACHE = new ConcurrentHashMap<>();

    private Icons() {
    }

    public static Icon get(String name, int size) {
        return get(name, size, color("Label.foreground", new Color(208, 208, 217)));
    }

    public static Icon getAccent(String name, int size) {
        return get(name, size, color("Component.accentColor", new Color(168, 94, 214)));
    }

    private static Icon get(String name, int size, Color color) {
        // Color is part of the key, so a different theme color yields a new icon. For example,
        // "info@48@" is followed by the RGB int.
        String key = name + "@" + size + "@" + color.getRGB();
        return CACHE.computeIfAbsent(key, k -> load(name, size, color));
    }

    private static Icon load(String name, int size, Color color) {
        URL url = Icons.class.getResource(BASE + name + ".svg");
        if (url == null) {
            Logger.getLogger(Icons.class.getName()).log(Level.WARN, "Icon not found: " + name);
            // A missing file yields an empty icon; this is cached too, so the warning is logged
            // once per key.
            return new ImageIcon();
        }
        FlatSVGIcon icon = new FlatSVGIcon(url).derive(size, size);
        // Maps every source color to the single color, giving a one-tone icon.
        icon.setColorFilter(new FlatSVGIcon.ColorFilter(c -> color));
        return icon;
    }

    private static Color color(String key, Color fallback) {
        Color color = UIManager.getColor(key);
        return color != null ? color : fallback;
    }
}
