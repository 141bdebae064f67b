/*
 * A read-only, syntax-coloured text area that shows output over a background image drawn at a
 * fixed place in the visible area. Its colours come from a base background, either from the
 * look-and-feel or a dark fallback. Fixed RGB literals and blends of that background towards white
 * give the caret, highlight, margin, gutter and per-token syntax styles. setScrollPane links the
 * enclosing scroll pane: painting reads its scroll bars, and theming reaches its gutter when it is
 * an RTextScrollPane. refreshTheme reapplies all of this from whatever the current background is.
 */
package ch.brivetec.qtools.view;

import ch.brivetec.qtools.Constants;
import ch.brivetec.qtools.os.OSHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Style;
import org.fife.ui.rsyntaxtextarea.SyntaxScheme;
import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rtextarea.Gutter;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Shows console output.
 * 
 */
public class ScriptOutputPane extends RSyntaxTextArea {

	private static final long serialVersionUID = -415500994040122361L;
	/**
	 * Stays null if the image cannot be read, and paintComponent then skips drawing it.
	 */
	private BufferedImage bufferedImage = null;
    /**
     * Set only through setScrollPane; null means no scroll-bar offsets and no gutter theming.
     */
    private JScrollPane scroller = null;

	/**
	 * Constructor of ScriptOutputPane
	 * 
	 * @param qframe the owning frame
	 */
	public ScriptOutputPane(final QFrame qframe) {
		// A failed read is logged and construction goes on without the image.
		try {
			bufferedImage = ImageIO.read(ConsoleOutputPane.class.getResource("/resources/images/bg-qtools.png"));
		} catch (final IOException ex) {
			Logger.getLogger(ConsoleOutputPane.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}

            // Fallback chain: TextArea.background, then Panel.background, then a fixed dark grey
            // (43,43,43) if the look-and-feel provides neither.
            Color background = UIManager.getColor("TextArea.background");
            if (background == null) {
                background = UIManager.getColor("Panel.background");
            }
            if (background == null) {
                background = new Color(43, 43, 43);
            }

            setBackground(background);
            applyTheme(background);
        // The pane is non-opaque, and paintComponent fills the background itself before drawing
        // the image.
        setOpaque(false);
	}

	/**
	 * Passing null clears the link. Otherwise the scroll pane and its viewport take this pane's
	 * background, so no other colour shows around the text.
	 */
	public void setScrollPane(final JScrollPane scrollPane) {
		this.scroller = scrollPane;

		if (scrollPane != null) {
			scrollPane.setBackground(getBackground());
			scrollPane.getViewport().setBackground(getBackground());
			if (scrollPane instanceof RTextScrollPane) {
                applyGutterTheme((RTextScrollPane) scrollPane, getBackground());
			}
		}
	}

	/**
	 * Derives every colour from getBackground(), so callers must set the new background before
	 * calling this.
	 */
	public void refreshTheme() {
        final Color background = getBackground();
        applyTheme(background);
        if (scroller != null) {
            scroller.setBackground(background);
            scroller.getViewport().setBackground(background);
        }
        if (scroller instanceof RTextScrollPane) {
            applyGutterTheme((RTextScrollPane) scroller, background);
        }
    }

    private void applyTheme(final Color background) {
        final Color selection = Constants.getConsoleSelectionColor();
        // Derived shades move towards white. With the fallback (43,43,43) and ratio 0.07: r =
        // round(43*0.93 + 255*0.07) = round(57.84) = 58, giving (58,58,58).
        final Color currentLine = blend(background, Color.WHITE, 0.07f);
        final Color marginLine = blend(background, Color.WHITE, 0.1f);
        final Color textColor = Constants.getConsoleTextColor();

        final Color commentColor = new Color(0x8A93A6);
        final Color keywordColor = new Color(0xD2A8FF);
        final Color stringColor = new Color(0xA8D8A0);
        final Color numberColor = new Color(0xF2B98A);
        final Color functionColor = new Color(0x82CFFF);
        final Color operatorColor = new Color(0xE6D7A8);
        final Color classColor = new Color(0x7DD3C8);
        final Color variableColor = new Color(0xF0C674);
        final Color macroColor = new Color(0xC4A7E7);

        setForeground(textColor);
        setCaretColor(new Color(0xE6E6F0));
        setCurrentLineHighlightColor(currentLine);
        setFadeCurrentLineHighlight(false);
        setSelectionColor(selection);
        setSelectedTextColor(Color.WHITE);
        setUseSelectedTextColor(true);
        setRoundedSelectionEdges(false);
        setMarginLineColor(marginLine);
        setMarkAllHighlightColor(new Color(0x6A5A86));
        setMarkOccurrencesColor(new Color(0x5A4A72));
        // The bracket highlight is the selection colour moved 25% towards the background, so it
        // reads as a lighter form of the selection.
        setMatchedBracketBGColor(blend(selection, background, 0.25f));
        setMatchedBracketBorderColor(new Color(0xD8DCE8));
        setPaintMatchedBracketPair(true);
        setPaintMarkOccurrencesBorder(false);
        setHyperlinkForeground(new Color(0xBFA3FF));

        // Edits the Style objects of the current scheme in place; setSyntaxScheme at the end
        // reinstalls it so the changes take effect.
        final SyntaxScheme scheme = getSyntaxScheme();
        ScriptOutputPane.setStyle(scheme, Token.IDENTIFIER, textColor, false);
        ScriptOutputPane.setStyle(scheme, Token.WHITESPACE, textColor, false);
        ScriptOutputPane.setStyle(scheme, Token.SEPARATOR, textColor, false);

        ScriptOutputPane.setStyle(scheme, Token.RESERVED_WORD, keywordColor, true);
        ScriptOutputPane.setStyle(scheme, Token.RESERVED_WORD_2, keywordColor, true);
        ScriptOutputPane.setStyle(scheme, Token.FUNCTION, functionColor, false);
        ScriptOutputPane.setStyle(scheme, Token.DATA_TYPE, classColor, true);

        ScriptOutputPane.setStyle(scheme, Token.LITERAL_BOOLEAN, numberColor, true);
        ScriptOutputPane.setStyle(scheme, Token.LITERAL_NUMBER_DECIMAL_INT, numberColor, false);
        ScriptOutputPane.setStyle(scheme, Token.LITERAL_NUMBER_FLOAT, numberColor, false);
        ScriptOutputPane.setStyle(scheme, Token.LITERAL_NUMBER_HEXADECIMAL, numberColor, false);

        ScriptOutputPane.setStyle(scheme, Token.LITERAL_STRING_DOUBLE_QUOTE, stringColor, false);
        ScriptOutputPane.setStyle(scheme, Token.LITERAL_CHAR, stringColor, false);
        ScriptOutputPane.setStyle(scheme, Token.LITERAL_BACKQUOTE, stringColor, false);

        ScriptOutputPane.setStyle(scheme, Token.COMMENT_EOL, commentColor, false);
        ScriptOutputPane.setStyle(scheme, Token.COMMENT_MULTILINE, commentColor, false);
        ScriptOutputPane.setStyle(scheme, Token.COMMENT_DOCUMENTATION, commentColor, false);
        // Keywords inside comments use a mix 35% of the way from the comment colour to the keyword
        // colour.
        ScriptOutputPane.setStyle(scheme, Token.COMMENT_KEYWORD, blend(commentColor, keywordColor, 0.35f), true);
        ScriptOutputPane.setStyle(scheme, Token.COMMENT_MARKUP, blend(commentColor, keywordColor, 0.35f), false);

        ScriptOutputPane.setStyle(scheme, Token.OPERATOR, operatorColor, false);

        ScriptOutputPane.setStyle(scheme, Token.PREPROCESSOR, macroColor, false);
        ScriptOutputPane.setStyle(scheme, Token.VARIABLE, variableColor, false);
        ScriptOutputPane.setStyle(scheme, Token.ANNOTATION, macroColor, false);
        ScriptOutputPane.setStyle(scheme, Token.REGEX, stringColor, false);

        ScriptOutputPane.setStyle(scheme, Token.ERROR_IDENTIFIER, new Color(0xFF8888), false);
        ScriptOutputPane.setStyle(scheme, Token.ERROR_NUMBER_FORMAT, new Color(0xFF8888), false);
        ScriptOutputPane.setStyle(scheme, Token.ERROR_STRING_DOUBLE, new Color(0xFF8888), false);
        ScriptOutputPane.setStyle(scheme, Token.ERROR_CHAR, new Color(0xFF8888), false);

        setSyntaxScheme(scheme);
    }

    /**
     * Returns early when the scroll pane has no gutter. Line numbers are the background moved 35%
     * towards white; the current line's number is moved 70%.
     */
    private void applyGutterTheme(final RTextScrollPane scrollPane, final Color background) {
        final Gutter gutter = scrollPane.getGutter();
        if (gutter == null) {
            return;
        }

        final Color lineNumberColor = blend(background, Color.WHITE, 0.35f);
        final Color currentLineNumberColor = blend(background, Color.WHITE, 0.7f);

        gutter.setBackground(background);
        gutter.setBorderColor(blend(background, Color.WHITE, 0.12f));
        gutter.setLineNumberColor(lineNumberColor);
        gutter.setCurrentLineNumberColor(currentLineNumberColor);
        gutter.setFoldIndicatorForeground(lineNumberColor);
        gutter.setFoldIndicatorArmedForeground(currentLineNumberColor);
        gutter.setFoldBackground(background);
        gutter.setArmedFoldBackground(blend(background, Color.WHITE, 0.08f));
        gutter.setIconRowHeaderInheritsGutterBackground(true);
    }

    /**
     * Silently skips a null scheme, a token type outside 0 to getStyleCount()-1, or an empty style
     * slot. It clears the background and underline and keeps the font family, switching only
     * between bold and plain.
     */
    private static void setStyle(final SyntaxScheme scheme, final int tokenType, final Color color, final boolean bold) {
        if (scheme == null || tokenType < 0 || tokenType >= scheme.getStyleCount()) {
            return;
        }
        final Style style = scheme.getStyle(tokenType);
        if (style == null) {
            return;
        }
        style.foreground = color;
        style.background = null;
        style.underline = false;
        // A style without its own font falls back to a plain monospaced font at size 13 before
        // bold or plain is applied.
        final Font base = style.font != null ? style.font : new Font(Font.MONOSPACED, Font.PLAIN, 13);
        style.font = base.deriveFont(bold ? Font.BOLD : Font.PLAIN);
    }

    /**
     * Mixes each RGB channel linearly: ratio 0 returns background, 1 returns foreground. Ratios
     * outside 0..1 are clamped, so each channel stays in 0..255 and the Color constructor accepts
     * it. Alpha is not carried over, so the result is opaque.
     */
    private static Color blend(final Color background, final Color foreground, final float ratio) {
        final float clamped = Math.max(0f, Math.min(1f, ratio));
        final float inverse = 1f - clamped;
        final int r = Math.round(background.getRed() * inverse + foreground.getRed() * clamped);
        final int g = Math.round(background.getGreen() * inverse + foreground.getGreen() * clamped);
        final int b = Math.round(background.getBlue() * inverse + foreground.getBlue() * clamped);
        return new Color(r, g, b);
    }

	/**
	 * Paints the pane.
	 * 
	 * @param g the graphics context
	 */
	@Override
	public void paintComponent(final Graphics g) {
		// Draw background
		g.setColor(getBackground());
		// Fills the whole component, not only the visible part, because the pane is non-opaque.
		g.fillRect(0, 0, getWidth(), getHeight());

		// Draw big background image
		final int x = this.getVisibleRect().x;
		// x and y are the top-left corner of the visible area, so the image follows the scrolled
		// view instead of moving with the text.
		final int y = this.getVisibleRect().y;
		int offsetX = 148;
		int offsetY = 152;
            int scrollX = 0;
            int scrollY = 0;
		if (bufferedImage != null) {
                    if (this.scroller != null) {
                        // When a scroll bar is showing, the image moves by half that bar's width
                        // or height.
                        if (this.scroller.getVerticalScrollBar().isVisible()) {
                            scrollX = this.scroller.getVerticalScrollBar().getWidth() / 2;
                        }

                        if (this.scroller.getHorizontalScrollBar().isVisible()) {
                            scrollY = this.scroller.getHorizontalScrollBar().getHeight() / 2;
                            // On Windows, when the horizontal bar is showing, the vertical shift
                            // gets one extra pixel.
                            if (OSHelper.isWin()) {
                                scrollY++;
                            }
                        }
                    }

                // The image's top-left is placed at the visible area's centre minus 148 and 152.
                // For example, an 800x600 visible area with no scroll bars gives deltaX = 400-148
                // = 252 and deltaY = 300-152 = 148.
                int deltaX = ((int) this.getVisibleRect().getWidth() / 2) - offsetX;
                int deltaY = ((int) this.getVisibleRect().getHeight() / 2) - offsetY;
                g.drawImage(bufferedImage, x + deltaX + scrollX, y + deltaY + scrollY, this);
		}

		// Runs last, so the text is painted over the background fill and the image.
		super.paintComponent(g);
	}
}
