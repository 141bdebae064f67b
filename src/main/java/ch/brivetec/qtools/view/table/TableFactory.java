/*
 * Builds the on-screen panel for one table of the project. The parts are a read-only JTable over
 * the given header and rows inside a scroll pane, and a top bar. The bar holds the table name, a
 * test-data factor field and a button that clears the table selection. The factor field starts
 * from the project's Table entry and reports edits through a SettingsChangeListener. The returned
 * TablePanel keeps the name and that field so later code can read the factor per table. main only
 * opens an empty test frame.
 */
package ch.brivetec.qtools.view.table;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.project.Project;
import ch.brivetec.qtools.project.Table;
import ch.brivetec.qtools.view.elements.NumberField;
import ch.brivetec.qtools.view.event.SettingsChangeListener;
import ch.brivetec.qtools.view.table.event.ExcelAdapter;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

public class TableFactory {

	/**
	 * Precondition: header has at least three columns, because the width setup indexes columns 0
	 * to 2 and getColumnClass only answers for indexes 0 to 2.
	 */
	public static TablePanel createTable(String name,String[] header,String[][] data,final QTools qtools){

		final JButton jButton_ClearSel = new JButton();

		jButton_ClearSel.setMaximumSize(new java.awt.Dimension(80, 32));

		final QTable jTable1 = new QTable();

		JScrollPane jScrollPane1 = new JScrollPane();

		jTable1.setBorder(BorderFactory.createEmptyBorder(1,3,1,3));

		jTable1.setModel(new javax.swing.table.DefaultTableModel(
				data,
				header
		) {
			private static final long serialVersionUID = 1L;
			// Reporting String for every column makes the String default renderer (CellRenderer,
			// set below) draw each cell.
			Class[] types = {
					java.lang.String.class,
					java.lang.String.class,
					java.lang.String.class
			};
			public Class getColumnClass(int columnIndex) {
				return types [columnIndex];
			}

			// No cell is ever editable; selection still works, so cells can be selected and copied
			// but not changed.
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});

		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Column selection together with row selection, both in SINGLE_INTERVAL mode below, lets
		// the user select one contiguous rectangular block of cells.
		jTable1.setColumnSelectionAllowed(true);
		jTable1.setEnabled(true);
		jTable1.setShowGrid(true);
		jTable1.setOpaque(true);
		jTable1.setFillsViewportHeight(true);
		// Rows are 5 pixels taller than the look-and-feel default.
		jTable1.setRowHeight(jTable1.getRowHeight() + 5);
		jTable1.setDefaultRenderer(String.class, new CellRenderer());

		jScrollPane1.setViewportView(jTable1);
		// Matches the viewport colour to the table, so the empty area below the rows filled by
		// fillsViewportHeight looks like part of the table.
		jScrollPane1.getViewport().setBackground(UIManager.getColor("Table.background"));

		// Guards against a model with no columns, where getColumn would throw.
		if (jTable1.getColumnModel().getColumnCount() > 0) {
			jTable1.getColumnModel().getColumn(0).setPreferredWidth(200);
			jTable1.getColumnModel().getColumn(1).setPreferredWidth(200);
			jTable1.getColumnModel().getColumn(2).setPreferredWidth(200);
		}

		jTable1.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		jTable1.getTableHeader().setFont(new Font("Lucida Grande", Font.BOLD, 12));
		jTable1.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		jTable1.getTableHeader().setDefaultRenderer(new TableHeaderRenderer());

		// Constructed only for what it attaches to jTable1; no reference is kept here.
		new ExcelAdapter(jTable1);

		jButton_ClearSel.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				jTable1.clearSelection();
			}
		});

		JPanel jPanel6 = new JPanel();
		JPanel jPanel7 = new JPanel();
		JPanel jPanel8 = new JPanel();
		JLabel jLabelTableName = new JLabel();
		JLabel jLabel14 = new JLabel();

		// The very large preferred width lets the panel take whatever width its container offers.
		jPanel7.setPreferredSize(new java.awt.Dimension(5000, 404));
		jPanel7.setLayout(new BorderLayout());
		jPanel7.add(jScrollPane1,java.awt.BorderLayout.CENTER);
		jButton_ClearSel.setText(Helper.getResourceBundle().getString("QFrame.jButton_ClearSel.text")); // NOI18N

		jPanel6.setLayout(new BorderLayout());

		jLabelTableName.setFont(new java.awt.Font("Lucida Grande", 1, 13)); // NOI18N
		jLabelTableName.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelTableName.setText(Helper.getResourceBundle().getString("Label.table") + " " + name);
		jLabelTableName.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		jLabelTableName.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		jLabelTableName.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
		jPanel8.add(jLabelTableName);

		jLabel14.setText(" |  " + Helper.getResourceBundle().getString("Label.testdatafactor")); // NOI18N
		jPanel8.add(jLabel14);

		final NumberField jTextField_Factor = new NumberField(4,1000) ;
		jTextField_Factor.setColumns(4);
		jTextField_Factor.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		Project p = qtools.getProject();
		// The factor defaults to 1 when there is no project or the project has no table with this
		// name.
		int f = 1;
		if(p != null){
			Table t = p.lookupTable(name);
			if(t != null){
				f = t.getTestDataFactor();
			}
		}
		// The text is set before the document listener is added, so filling in the initial value
		// does not reach SettingsChangeListener.
		jTextField_Factor.setText(""+f);
		jPanel8.add(jTextField_Factor);
		jTextField_Factor.getDocument().addDocumentListener(new SettingsChangeListener(qtools, jTextField_Factor));

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(jButton_ClearSel, BorderLayout.EAST);

		jPanel6.add(jPanel8,BorderLayout.WEST);
		jPanel6.add(buttonPanel,BorderLayout.EAST);

		// The panel carries the name and the factor field so callers can find the factor by table.
		TablePanel jPanel3 = new TablePanel(name,jTextField_Factor);

		jPanel3.setPreferredSize(new java.awt.Dimension(5000, 442));
		jPanel3.setLayout(new BorderLayout());
		jPanel3.add(jPanel6,BorderLayout.NORTH);
		jPanel3.add(jPanel7,BorderLayout.CENTER);

		return jPanel3;
	}

	/**
	 * A bare test harness: it shows an empty frame and never calls createTable.
	 */
	public static void main(String[] args){
		JFrame f = new JFrame("Test");
		f.pack();
		f.setVisible(true);
	}
}
