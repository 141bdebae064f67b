/*
 * A text pane that paints a logo image behind its text and keeps it centered in the visible area
 * as the view scrolls. The image is read once, at construction. If reading fails, the error is
 * logged and only the background fill is painted. setScrollPane supplies the enclosing scroll
 * pane; without it, no scrollbar adjustment is made.
 */
package ch.brivetec.qtools.view;

import ch.brivetec.qtools.os.OSHelper;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class ConsoleOutputPane extends JTextPane {

    private static final long serialVersionUID = 1L;
    private BufferedImage bufferedImage = null;
    private JScrollPane scroller = null;

    public ConsoleOutputPane(QFrame qframe) {

        try {
            bufferedImage = ImageIO.read(
                    ConsoleOutputPane.class.getResource("/resources/images/bg-qtools.png")); 
        } catch (IOException ex) {
            Logger.getLogger(ConsoleOutputPane.class.getName()).log(Level.SEVERE, ex.getMessage(), ex); 
        }

        // Not opaque, so the superclass paint does not fill the background over the image drawn
        // first in paintComponent.
        setOpaque(false);

    }
    
    public void setScrollPane(JScrollPane scrollPane) {
        this.scroller = scrollPane;
    }                

    @Override
    public void paintComponent(Graphics g) {
        // Fill the background and paint the logo centered in the visible
        // area before the text itself is painted on top of it.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        
        // The visible rectangle's origin moves as the view scrolls, which keeps the image fixed on
        // screen.
        int x = getVisibleRect().x;
        int y = getVisibleRect().y;
        
        // These are subtracted from the visible center to get the image's top-left corner.
        int offsetX = 128;
        int offsetY = 140;

        int scrollX = 0;
        int scrollY = 0;
        
        if (bufferedImage != null) {
            if (scroller != null) {
                if (scroller.getVerticalScrollBar().isVisible()) {
                    // Half the vertical bar's width shifts the image right. For example, a
                    // 15-pixel bar gives 7, so a 600-wide view places the image at x + 300 - 128 +
                    // 7 = x + 179.
                    scrollX = scroller.getVerticalScrollBar().getWidth()/2;
                    if(OSHelper.isWin())
                        scrollX++;
                }

                if (scroller.getHorizontalScrollBar().isVisible()) {
                    // Likewise, half the horizontal bar's height shifts the image down.
                    scrollY = scroller.getHorizontalScrollBar().getHeight()/2;
                }
            }
            
            int deltaX = (int)getVisibleRect().getWidth()/2 - offsetX;
            int deltaY = (int)getVisibleRect().getHeight()/2 - offsetY;
       

            g.drawImage(bufferedImage, x + deltaX + scrollX, y + deltaY + scrollY, this);
        }
        
        // Text is painted last, so it lies on top of the image.
        super.paintComponent(g);

    }
}
