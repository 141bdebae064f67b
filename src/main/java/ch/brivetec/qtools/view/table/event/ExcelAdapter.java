/*
 * Copy and paste of table cells with the system clipboard, in the form Excel uses: cells
 * separated by tabs, rows by line breaks. Ctrl+C (Cmd+C on a Mac) copies the selected block;
 * Ctrl+V pastes a block at the selected cell, as far as the table reaches.
 */
package ch.brivetec.qtools.view.table.event;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class ExcelAdapter implements ActionListener {

    private static final Logger LOG = Logger.getLogger(ExcelAdapter.class.getName());

    private static final String COPY = "Copy";
    private static final String PASTE = "Paste";

    private final JTable table;

    public ExcelAdapter(JTable table) {
        this.table = table;
        int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        table.registerKeyboardAction(this, COPY, KeyStroke.getKeyStroke(KeyEvent.VK_C, mask),
                JComponent.WHEN_FOCUSED);
        table.registerKeyboardAction(this, PASTE, KeyStroke.getKeyStroke(KeyEvent.VK_V, mask),
                JComponent.WHEN_FOCUSED);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        if (COPY.equals(e.getActionCommand())) {
            String text = copy();
            if (text != null) {
                clipboard.setContents(new StringSelection(text), null);
            }
        } else if (PASTE.equals(e.getActionCommand())) {
            try {
                paste((String) clipboard.getData(DataFlavor.stringFlavor));
            } catch (Exception ex) {
                LOG.warn("Nothing to paste: " + ex.getMessage());
            }
        }
    }

    /**
     * Returns the selected block as tab-separated text, or null when nothing is selected.
     */
    public String copy() {
        int[] rows = table.getSelectedRows();
        int[] cols = table.getSelectedColumns();
        if (rows.length == 0 || cols.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int row : rows) {
            for (int c = 0; c < cols.length; c++) {
                Object value = table.getValueAt(row, cols[c]);
                sb.append(value == null ? "" : value.toString());
                sb.append(c < cols.length - 1 ? "\t" : "\n");
            }
        }
        return sb.toString();
    }

    /**
     * Writes tab-separated text into the table, starting at the first selected cell.
     */
    public void paste(String text) {
        int startRow = Math.max(table.getSelectedRow(), 0);
        int startCol = Math.max(table.getSelectedColumn(), 0);
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length && startRow + i < table.getRowCount(); i++) {
            String[] cells = lines[i].split("\t", -1);
            for (int j = 0; j < cells.length && startCol + j < table.getColumnCount(); j++) {
                table.setValueAt(cells[j], startRow + i, startCol + j);
            }
        }
    }
}
