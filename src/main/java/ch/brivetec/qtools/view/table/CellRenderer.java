/*
 * Default renderer of the String cells of the tables made by TableFactory: the cell text with a
 * small left and right padding, in the theme's table colors.
 */
package ch.brivetec.qtools.view.table;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        ((JComponent) c).setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        return c;
    }
}
