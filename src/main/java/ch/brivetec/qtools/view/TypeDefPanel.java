/*
 * Shows a read-only, searchable reference table of type definitions, with columns for definition,
 * format and example, loaded from the first sheet of a spreadsheet template bundled as a class
 * resource. The constructor builds the Swing layout, then internalInitialize installs the
 * renderers and fills the table model from the workbook, and only then stores the QTools
 * reference. initialize reads that reference, so it must run after construction; it formats the
 * footer note, installs the row sorter and binds the clear shortcut. Search and reset work on the
 * shared sorter field, which they replace or re-filter.
 */
package ch.brivetec.qtools.view;

import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.project.Project;
import ch.brivetec.qtools.util.Icons;
import ch.brivetec.qtools.view.table.LineWrapCellRenderer;
import ch.brivetec.qtools.view.table.QTable;
import ch.brivetec.qtools.view.table.TableHeaderRenderer;
import ch.brivetec.qtools.view.table.event.ExcelAdapter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.Painter;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class TypeDefPanel extends InternalPanel {

    private static final long serialVersionUID = 2854787867143877861L;

    /**
     * Column titles from the resource bundle; static, so every construction overwrites the value
     * for all instances.
     */
    private static String[] header = null;

    /**
     * Rows read from the workbook; internalInitialize appends to it and then builds the model from
     * its whole contents.
     */
    private final ArrayList<String[]> data = new ArrayList<String[]>();

    private final QTools qtools;

    /**
     * Built in internalInitialize; stays null if reading the workbook throws, and the sorters in
     * initialize and reset are created on it.
     */
    private DefaultTableModel model = null;

    /**
     * Replaced wholesale by reset, so any sort order chosen by clicking headers is dropped there.
     */
    private TableRowSorter<TableModel> sorter = null;

    private JButton jButton1;

    private JButton jButton2;

    private JLabel jLabel1;

    private JLabel jLabel2;

    private JLabel jLabel3;

    private JLabel jLabel4;

    private JPanel jPanel1;

    private JPanel jPanel10;

    private JPanel jPanel2;

    private JPanel jPanel3;

    private JPanel jPanel4;

    private JPanel jPanel5;

    private JPanel jPanel6;

    private JPanel jPanel7;

    private JPanel jPanel8;

    private JPanel jPanel9;

    private JScrollPane jScrollPane1;

    private JTable jTable1;

    private JTextField jTextField1;

    public TypeDefPanel(QTools qtools) {
        super();
        this.initComponents();
        this.internalInitialize();
        // Assigned last, so nothing called above may use qtools; only initialize reads it.
        this.qtools = qtools;
    }

    protected void initialize() {

        // Placeholder shown when no project is open; otherwise the project's name is substituted
        // into the note template.
        String projectName = "&lt;project&gt;";
        Project p = this.qtools.getProject();
        if (p != null) {
            projectName = p.getName();
        }
        jLabel3.setText(MessageFormat.format(ResourceBundle.getBundle("resources/Bundle").getString("Typedef.note"), projectName));


        // The sorter needs the model from internalInitialize, which is why it is created here and
        // not in initComponents.
        sorter = new TableRowSorter<TableModel>(model);
        this.jTable1.setRowSorter(sorter);

        // Deferred so the reset to the top happens after the pending layout, which would otherwise
        // leave the view scrolled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                jScrollPane1.getVerticalScrollBar().getModel().setValue(0);
            }
        });
        this.setRowSizes();

        /* Prepare ^+Z handling */
        InputMap keyMap = new ComponentInputMap(jButton2);
        // The menu shortcut mask makes this Ctrl+Z on Windows and Cmd+Z on macOS, matching the
        // hint appended to the clear button's label.
        keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "action");
        ActionMap actionMap = new ActionMapUIResource();
        actionMap.put("action", new AbstractAction() {
            private static final long serialVersionUID = 3968098071198889406L;

            public void actionPerformed(ActionEvent e) {
                reset();
            }
        });

        // Installed as UI maps on the clear button; WHEN_IN_FOCUSED_WINDOW fires the reset
        // whenever the window has focus, whichever child owns it, and Swing requires a
        // ComponentInputMap bound to that same button for this condition.
        SwingUtilities.replaceUIActionMap(jButton2, actionMap);
        SwingUtilities.replaceUIInputMap(jButton2, JComponent.WHEN_IN_FOCUSED_WINDOW, keyMap);
    }

    /**
     * Heights are set by view row index and scaled from the table's default row height, which
     * per-row settings leave unchanged; with a default of 20, row 6 becomes 120 and row 7 becomes
     * 160. The indices match the unfiltered, unsorted order, which is why reset calls this after
     * installing a fresh sorter.
     */
    private void setRowSizes() {
        this.jTable1.setRowHeight(1, this.jTable1.getRowHeight() * 2);
        this.jTable1.setRowHeight(4, this.jTable1.getRowHeight() * 2);
        this.jTable1.setRowHeight(5, this.jTable1.getRowHeight() * 2);
        this.jTable1.setRowHeight(6, this.jTable1.getRowHeight() * 6);
        this.jTable1.setRowHeight(7, this.jTable1.getRowHeight() * 8);
        this.jTable1.setRowHeight(8, this.jTable1.getRowHeight() * 5);
        this.jTable1.setRowHeight(9, this.jTable1.getRowHeight() * 3);
        this.jTable1.setRowHeight(31, this.jTable1.getRowHeight() * 2);
        this.jTable1.setRowHeight(36, this.jTable1.getRowHeight() * 2);
        this.jTable1.setRowHeight(37, this.jTable1.getRowHeight() * 3);
        this.jTable1.setRowHeight(38, this.jTable1.getRowHeight() * 2);
        this.jTable1.setRowHeight(39, this.jTable1.getRowHeight() * 2);
        this.jTable1.setRowHeight(40, this.jTable1.getRowHeight() * 2);
        this.jTable1.setRowHeight(86, this.jTable1.getRowHeight() * 2);
        this.jTable1.setRowHeight(95, this.jTable1.getRowHeight() * 2);
    }

    private void internalInitialize() {

        // Each ResourceBundle lookup throws if the bundle or key is missing, which would abort
        // construction before the table is set up.
        TypeDefPanel.header = new String[] { ResourceBundle.getBundle("resources/Bundle").getString("Typedef.definition"),
                ResourceBundle.getBundle("resources/Bundle").getString("Typedef.format"),
                ResourceBundle.getBundle("resources/Bundle").getString("Typedef.example") };

        // Both the column and row selection models use one contiguous interval, so a selection is
        // always a single rectangular block of cells.
        this.jTable1.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        this.jTable1.getTableHeader().setFont(new Font("Lucida Grande", Font.BOLD, 12));

        this.jTable1.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        this.jTable1.getTableHeader().setDefaultRenderer(new TableHeaderRenderer());

        this.jScrollPane1.setBorder(BorderFactory.createLineBorder(themeBorderColor(), 7));

        int h = this.jTable1.getRowHeight();
        // Adds four pixels of padding to the default height, which setRowSizes then uses as its
        // base unit.
        this.jTable1.setRowHeight(h + 4);

        LineWrapCellRenderer r = new LineWrapCellRenderer();

        // Per-component Nimbus defaults: the empty painter draws nothing, so wrapped text cells
        // get no text area border.
        UIDefaults uid = new UIDefaults();

        // suppress the Nimbus text area border in table cells
        uid.put("TextArea.borderPainter", new Painter<Object>() {
            public void paint(Graphics2D g, Object o, int w, int h) {
            }
        });
        r.putClientProperty("Nimbus.Overrides", uid);
        // With inheritance off, Nimbus does not merge the global defaults into this renderer's
        // override set.
        r.putClientProperty("Nimbus.Overrides.InheritDefaults", false);

        // The model reports String for every column, so this renderer draws all cells.
        this.jTable1.setDefaultRenderer(String.class, r);

        this.jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        this.jTable1.setColumnSelectionAllowed(true);
        this.jTable1.setEnabled(true);
        this.jTable1.setOpaque(true);
        this.jTable1.setBackground(UIManager.getColor("Table.background"));
        this.jTable1.setForeground(UIManager.getColor("Table.foreground"));
        this.jTable1.setFillsViewportHeight(true);

        this.jTable1.setIntercellSpacing(new Dimension(1, 1));
        this.jTable1.setShowGrid(true);

        this.jScrollPane1.getViewport().setBackground(UIManager.getColor("Table.background"));


        // Windows gets three pixels of right padding beside the clear button.
        if (OSHelper.isWin()) {
            this.jPanel8.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
        }

        @SuppressWarnings("unused") ExcelAdapter adapter = new ExcelAdapter(this.jTable1);

        // A missing resource gives a null stream, so WorkbookFactory.create fails and the catch
        // below logs it; stream and workbook are closed either way.
        try (InputStream is = TypeDefPanel.class.getResourceAsStream("/resources/templates/qt_sample-model.xlsx");
                Workbook wb = WorkbookFactory.create(is)) {

            int rowOffset = 19;
            int size = 99;
            Sheet sheet = wb.getSheetAt(0);

            // Reads sheet rows 19 to 117 inclusive, 99 rows; rows that do not exist in the sheet
            // are skipped and add nothing to data.
            for (int y = rowOffset; y < rowOffset + size; y++) {

                Row row = sheet.getRow(y);
                if (row == null) {
                    continue;
                }

                // columns 0, 3 and 5 hold definition, format and example
                String[] cellData = new String[3];
                // Columns 1, 2 and 4 are skipped; column 0 maps to slot 0, column 3 to slot 1 and
                // column 5 to slot 2. For x = 3 the idx checks give 1, so that cell fills the
                // format slot.
                for (int x = 0; x < 6; x++) {

                    if ((x == 1) || (x == 2) || (x == 4)) {
                        continue;
                    }

                    Cell cell = row.getCell(x);
                    if (cell == null) {
                        // A missing cell leaves its slot null, whereas a present non-text cell
                        // such as a number becomes an empty string below.
                        continue;
                    }
                    int idx = 0;
                    if (x == 3) {
                        idx = 1;
                    }
                    if (x == 5) {
                        idx = 2;
                    }
                    switch (cell.getCellType()) {
                        case Cell.CELL_TYPE_STRING:
                            cellData[idx] = cell.getRichStringCellValue().getString();
                            break;
                        default:
                            cellData[idx] = "";
                    }
                }
                data.add(cellData);
            }

            // Copies the list into the two-dimensional array that the DefaultTableModel
            // constructor takes.
            String[][] tableDataModel = new String[data.size()][3];
            for (int z = 0; z < data.size(); z++) {
                String[] record = data.get(z);
                tableDataModel[z][0] = record[0];
                tableDataModel[z][1] = record[1];
                tableDataModel[z][2] = record[2];
            }

            model = new DefaultTableModel(tableDataModel, header) {
                private static final long serialVersionUID = -4132236259702404147L;

                Class<?>[] types = new Class[] { String.class, String.class, String.class };

                // Reporting String for every column makes JTable choose the line-wrapping renderer
                // registered for String.
                public Class<?> getColumnClass(int columnIndex) {
                    return types[columnIndex];
                }

                // Every cell is read-only; the table is only viewed, selected and searched.
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };

            this.jTable1.setModel(model);

            // The guard avoids getColumn throwing when the model produced no columns; the wide
            // third column holds the examples.
            if (this.jTable1.getColumnModel().getColumnCount() > 0) {
                this.jTable1.getColumnModel().getColumn(0).setPreferredWidth(270);
                this.jTable1.getColumnModel().getColumn(1).setPreferredWidth(270);
                this.jTable1.getColumnModel().getColumn(2).setPreferredWidth(800);
            }

        } catch (Exception ex) {
            // On any failure the error is logged and construction continues, leaving model null
            // and the table without the workbook data.
            Logger.getLogger(TypeDefPanel.class.getName()).log(Level.ERROR, "Couldn't read type defs!",
                    ex);
        }

    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Layout, top to bottom: a title bar with a one-pixel separator and an icon, a padded
        // middle area holding the search bar above the scrolling table, and a footer with the note
        // and the close button.
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jPanel2 = new InputPanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jPanel8 = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();
        jPanel9 = new javax.swing.JPanel();
        jTextField1 = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        // A QTable is used in place of a plain JTable, and internalInitialize configures it
        // further after this method returns.
        jTable1 = new QTable();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setMinimumSize(new java.awt.Dimension(1024, 600));
        setOpaque(false);
        setPreferredSize(new java.awt.Dimension(1024, 600));
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        jPanel1.setMaximumSize(new java.awt.Dimension(32767, 60));
        jPanel1.setPreferredSize(new java.awt.Dimension(800, 60));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jLabel1.setFont(new java.awt.Font("Lucida Grande", Font.BOLD, 20)); // NOI18N
        java.util.ResourceBundle bundle = java.util.ResourceBundle
                .getBundle("resources/Bundle"); // NOI18N
        jLabel1.setText(bundle.getString("Types.title"));
        jLabel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 0,
                20));
        jPanel1.add(jLabel1, java.awt.BorderLayout.CENTER);

        jPanel6.setBorder(javax.swing.BorderFactory
                .createLineBorder(themeBorderColor()));
        jPanel6.setMaximumSize(new java.awt.Dimension(32767, 1));
        jPanel6.setPreferredSize(new java.awt.Dimension(100, 1));
        jPanel1.add(jPanel6, java.awt.BorderLayout.PAGE_END);

        jLabel2.setIcon(Icons.getAccent("question", 48));
        jLabel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1,
                16));
        jPanel1.add(jLabel2, java.awt.BorderLayout.LINE_END);

        add(jPanel1);

        jPanel2.setPreferredSize(new java.awt.Dimension(800, 200));
        jPanel2.setLayout(new java.awt.GridLayout(1, 0));

        jPanel5.setBorder(javax.swing.BorderFactory.createEmptyBorder(36, 20,
                36, 20));
        jPanel5.setMaximumSize(new java.awt.Dimension(1000, 32767));
        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new java.awt.Dimension(620, 80));
        jPanel5.setLayout(new java.awt.BorderLayout());

        jPanel10.setBorder(javax.swing.BorderFactory
                .createLineBorder(themeBorderColor()));
        jPanel10.setLayout(new java.awt.BorderLayout());

        jPanel7.setBorder(javax.swing.BorderFactory.createCompoundBorder(
                javax.swing.BorderFactory.createLineBorder(themeBorderColor()),
                javax.swing.BorderFactory.createEmptyBorder(5, 6, -3, 0)));
        jPanel7.setLayout(new java.awt.BorderLayout());

        jLabel4.setFont(new java.awt.Font("Lucida Grande", Font.BOLD, 13));
        jLabel4.setText(bundle.getString("Types.search"));
        jPanel7.add(jLabel4, java.awt.BorderLayout.WEST);

        jPanel8.setOpaque(false);
        jPanel8.setLayout(new java.awt.BorderLayout());

        // The suffix only labels the shortcut; the key binding itself is set up in initialize.
        jButton2.setText(java.util.ResourceBundle.getBundle(
                "resources/Bundle").getString("Types.clear") +
                (OSHelper.isWin() ? " (^Z)" : " (⌘Z)")); // NOI18N
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel8.add(jButton2, java.awt.BorderLayout.EAST);

        jPanel7.add(jPanel8, java.awt.BorderLayout.EAST);

        jPanel9.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 1, 3,
                3));
        jPanel9.setOpaque(false);
        jPanel9.setLayout(new javax.swing.BoxLayout(jPanel9,
                javax.swing.BoxLayout.LINE_AXIS));

        jTextField1.setBorder(javax.swing.BorderFactory.createCompoundBorder(
                javax.swing.BorderFactory.createLineBorder(themeBorderColor()),
                javax.swing.BorderFactory.createLineBorder(themeFieldBackground(), 2)));
        jTextField1.setOpaque(true);
        // The filter runs on every key release, including keys such as arrows that do not change
        // the text.
        jTextField1.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextField1KeyReleased(evt);
            }
        });
        jPanel9.add(jTextField1);

        jPanel7.add(jPanel9, java.awt.BorderLayout.CENTER);

        jPanel10.add(jPanel7, java.awt.BorderLayout.NORTH);

        jTable1.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 3, 1,
                3));
        jTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        jTable1.setColumnSelectionAllowed(true);
        jScrollPane1.setViewportView(jTable1);

        jPanel10.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel5.add(jPanel10, java.awt.BorderLayout.CENTER);

        jPanel2.add(jPanel5);

        add(jPanel2);

        jPanel3.setMaximumSize(new java.awt.Dimension(32767, 60));
        jPanel3.setPreferredSize(new java.awt.Dimension(800, 60));
        jPanel3.setLayout(new java.awt.BorderLayout());

        jPanel4.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 16, 1,
                16));
        jPanel4.setLayout(new java.awt.GridBagLayout());

        jButton1.setText(bundle.getString("About.alright")); // NOI18N
        jButton1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jButton1.setInheritsPopupMenu(true);
        jButton1.setMaximumSize(new java.awt.Dimension(97, 20));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel4.add(jButton1, new java.awt.GridBagConstraints());

        jPanel3.add(jPanel4, java.awt.BorderLayout.EAST);

        jLabel3.setFont(new java.awt.Font("Lucida Grande", Font.PLAIN, 11));
        // Placeholder text only; initialize replaces it with the template formatted with the
        // project name.
        jLabel3.setText(bundle.getString("Typedef.note"));
        jLabel3.setBorder(javax.swing.BorderFactory
                .createEmptyBorder(1, 20, 1, 1));
        jPanel3.add(jLabel3, java.awt.BorderLayout.CENTER);

        add(jPanel3);
    }

    /**
     * Closes the view by hiding the frame from getFrame; nothing is disposed here.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        this.getFrame().setVisible(false);
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        reset();
    }

    private void jTextField1KeyReleased(java.awt.event.KeyEvent evt) {
        search();
    }

    /**
     * Filters the table rows against the search field content.
     * Filtering is case-insensitive.
     */
    private void search() {
        // The text is used as a regular expression, so a character such as "." matches any
        // character; text that is no valid expression, such as "date(", is matched as it stands.
        // The "(?i)" prefix makes matching case-insensitive. With no column indices given, a row
        // stays visible if any of its three cells contains a match, so typing "date" keeps every
        // row that mentions it anywhere.
        String text = this.jTextField1.getText();
        if (text.length() == 0) {
            // A null filter shows every row again.
            sorter.setRowFilter(null);
        } else {
            try {
                sorter.setRowFilter(RowFilter.regexFilter("(?i)" + text));
            } catch (PatternSyntaxException ex) {
                sorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
            }
        }
    }

    /**
     * Clears the search field and restores the unfiltered table.
     */
    private void reset() {
        // Clearing the text first makes search remove the filter on the current sorter before it
        // is replaced.
        this.jTextField1.setText("");
        this.search();

        // A fresh sorter drops any sort order the user chose, so the view returns to workbook
        // order and setRowSizes lines up with the intended rows again.
        sorter = new TableRowSorter<TableModel>(model);
        this.jTable1.setRowSorter(sorter);
        this.setRowSizes();
    }

    private static java.awt.Color themeBorderColor() {
        // Falls back to a medium grey when the installed look and feel defines no such key.
        java.awt.Color c = UIManager.getColor("Component.borderColor");
        return c != null ? c : new java.awt.Color(120, 120, 120);
    }

    private static java.awt.Color themeFieldBackground() {
        // Falls back to a light grey when the look and feel defines no text field background; this
        // colour fills the inner border of the search field.
        java.awt.Color c = UIManager.getColor("TextField.background");
        return c != null ? c : new java.awt.Color(238, 238, 238);
    }

}
