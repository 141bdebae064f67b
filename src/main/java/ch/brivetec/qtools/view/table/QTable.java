/*
 * Table of the type-definition panel and of the tables made by TableFactory. It shows a cell's
 * full text as its tool tip, so text cut off in a narrow column can still be read.
 */
package ch.brivetec.qtools.view.table;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class QTable extends JTable {

    private static final long serialVersionUID = 1L;

    @Override
    public String getToolTipText(MouseEvent event) {
        int row = rowAtPoint(event.getPoint());
        int column = columnAtPoint(event.getPoint());
        if (row < 0 || column < 0) {
            return null;
        }
        Object value = getValueAt(row, column);
        return value == null || value.toString().isEmpty() ? null : value.toString();
    }
}
