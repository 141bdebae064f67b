/*
 * A panel that keeps a table name and its factor field, so code holding the panel can identify its
 * table and read the factor.
 */
package ch.brivetec.qtools.view.table;

import ch.brivetec.qtools.view.elements.NumberField;

import javax.swing.JPanel;

public class TablePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final NumberField factorField;
	private final String name;

	public TablePanel(String name,NumberField factorField) {
		this.name = name;
		this.factorField = factorField;
	}

	@Override
	public String getName() {
		return name;
	}

	public NumberField getFactorField() {
		return factorField;
	}
}
