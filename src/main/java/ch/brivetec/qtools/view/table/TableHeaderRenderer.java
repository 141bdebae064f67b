/*
 * Renders table column headers as bold 13-point text with the value as tooltip, fixed inner
 * padding, and colours from the UIManager's TableHeader keys, falling back to the table header's
 * own colours. The bold font is built on the first call from the font family in effect then and
 * reused after that.
 */
package ch.brivetec.qtools.view.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class TableHeaderRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;
	private final Border border = BorderFactory.createEmptyBorder(2,5,3, 5);
	private boolean first = true;
	private Font exFont = null;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
		// The super call passes hasFocus for both flags and a fixed cell (1, 1).
		// DefaultTableCellRenderer returns itself, so c is this renderer.
		Component c = super.getTableCellRendererComponent(table, value, hasFocus, hasFocus, 1, 1);

		this.setText(value == null ? "" : value.toString());
		// value must be a String or null; any other type fails this cast.
		this.setToolTipText((String) value);


		// Later changes to the header font family are not picked up, because the font is derived
		// only once.
		if(first){
			exFont = new Font(c.getFont().getFamily(), Font.BOLD, 13);
			first = false;
		}
		c.setFont(exFont);

		// getBorder is overridden to return the fixed padding, so this replaces whatever border
		// super set.
		this.setBorder(this.getBorder());
		
		Color bg = UIManager.getColor("TableHeader.background");
		Color fg = UIManager.getColor("TableHeader.foreground");
		
	    // Falls back to the table header's colours when the look and feel defines no TableHeader
	    // keys.
	    c.setForeground(( fg != null ) ? fg : table.getTableHeader().getForeground());
	    c.setBackground(( bg != null ) ? bg : table.getTableHeader().getBackground());

		return this;
	}

	 @Override
     public Border getBorder() {
             return border;
     }

}
