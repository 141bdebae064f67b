/*
 * Table of the type-definition panel and of the tables made by TableFactory.
 */
package ch.brivetec.qtools.view.table;

import javax.swing.JTable;

public class QTable extends JTable {

    private static final long serialVersionUID = 1L;
}
