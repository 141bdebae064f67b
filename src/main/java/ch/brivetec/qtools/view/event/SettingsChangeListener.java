/*
 * Keeps the open project's settings in step with one text field on the main frame. Each document
 * event of any kind marks the project unsaved and refreshes the frame title. It then copies the
 * field's text into the setting that belongs to that field. The field is matched by reference
 * against the frame's settings fields and, failing those, against the factor field of each table
 * panel, whose value goes to the project table of the same name. Nothing happens while no project
 * is open.
 */
package ch.brivetec.qtools.view.event;

import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.project.Table;
import ch.brivetec.qtools.view.table.TablePanel;

import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SettingsChangeListener implements DocumentListener {

    private final QTools qtools;
    /**
     * The field this listener is attached to; it is compared by identity, not by text, to pick the
     * setting to update.
     */
    private final JTextField textField;

    public SettingsChangeListener(QTools qtools, JTextField textField) {
        this.qtools = qtools;
        this.textField = textField;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        this.change(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.change(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        this.change(e);
    }

    /**
     * All three event kinds funnel here, so typing, deleting and attribute changes are handled
     * alike.
     */
    private void change(DocumentEvent e) {
        if (this.qtools.getProject() != null) {
            this.qtools.getProject().setSaved(false);
            this.qtools.getQFrame().setTitle(this.qtools.getProject().getName(), false);
            // An empty field stops here after the project is already marked unsaved, so clearing a
            // field leaves the old setting in place and the empty text never reaches
            // Integer.valueOf.
            if (this.textField.getText().equals("")) {
                return;
            }
            if (this.textField == this.qtools.getQFrame().jTextField_SheetOffset) {
                // Numeric fields go through Integer.valueOf, so text such as "12a" throws
                // NumberFormatException and the setting keeps its previous value.
                this.qtools.getProject().settings().setSheetOffset(Integer.valueOf(this.qtools.getQFrame().jTextField_SheetOffset.getText()));
            } else if (this.textField == this.qtools.getQFrame().jTextField_XOffset) {
                this.qtools.getProject().settings().setColumnOffset(Integer.valueOf(this.qtools.getQFrame().jTextField_XOffset.getText()));
            } else if (this.textField == this.qtools.getQFrame().jTextField_YOffset) {
                this.qtools.getProject().settings().setRowOffset(Integer.valueOf(this.qtools.getQFrame().jTextField_YOffset.getText()));
            } else if (this.textField == this.qtools.getQFrame().jTextField_Alias) {
                this.qtools.getProject().settings().setDefGuiAlias(this.qtools.getQFrame().jTextField_Alias.getText());
            } else if (this.textField == this.qtools.getQFrame().jTextField_Format) {
                this.qtools.getProject().settings().setDefType(this.qtools.getQFrame().jTextField_Format.getText());
            } else if (this.textField == this.qtools.getQFrame().jTextField_ColName) {
                this.qtools.getProject().settings().setDefColumnName(this.qtools.getQFrame().jTextField_ColName.getText());
            } else if (this.textField == this.qtools.getQFrame().jTextField_Sample) {
                this.qtools.getProject().settings().setAmountOfRecords(Integer.valueOf(this.qtools.getQFrame().jTextField_Sample.getText()));
            } else if (this.textField == this.qtools.getQFrame().jTextField_Definition) {
                this.qtools.getProject().settings().setExcelFile(this.qtools.getQFrame().jTextField_Definition.getText());
            } else if (this.textField == this.qtools.getQFrame().jTextField_ProjectFolder) {
                this.qtools.getProject().settings().setProjectPath(this.qtools.getQFrame().jTextField_ProjectFolder.getText());
            } else {
                // Otherwise the field may be the test data factor field of one of the table panels.
                final ArrayList<TablePanel> panels = this.qtools.getQFrame().getTablePanels();
                for (final TablePanel tablePanel : panels) {
                    if (this.textField == tablePanel.getFactorField()) {
                        // The panel's name is the key of its table; when no table has that name
                        // the value is dropped, and the loop still ends at the first matching
                        // panel.
                        Table t = this.qtools.getProject().lookupTable(tablePanel.getName());
                        if (t != null) {
                            t.setTestDataFactor(Integer.valueOf(this.textField.getText()));
                        }
                        return;
                    }
                }
            }

        }
    }
}
