/*
 * Builds the application's main window: a toolbar, a top tabbed pane holding a styled console, a
 * container for a second tabbed pane, a read-only SQL-highlighted script view and a project
 * settings form, plus a menu bar. Every toolbar button and most menu items forward to the
 * Controller created in the constructor, while checkbox, combo box and field handlers write into
 * the settings of the project held by the QTools object and mark it unsaved. The constructor must
 * run initComponents before postInitComponents, because the second configures widgets the first
 * creates and also builds the script view and the recent-files menu. Console and script text is
 * replaced in full on every append, and the console is then restyled by scanning for the warning
 * and error patterns. The About, preferences and type-definition frames are cached and rebuilt
 * after a language restart, while registration, removal and update frames are built fresh on each
 * opening.
 */
package ch.brivetec.qtools.view;

import ch.brivetec.qtools.Constants;
import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.Logging;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.control.Controller;
import ch.brivetec.qtools.exception.ProcessException;
import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.project.Project;
import ch.brivetec.qtools.util.Icons;
import ch.brivetec.qtools.view.elements.NumberField;
import ch.brivetec.qtools.view.event.SettingsChangeListener;
import ch.brivetec.qtools.view.table.TablePanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * The main frame
 *
 */
public final class QFrame extends javax.swing.JFrame {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Application object shared with the controller and panels, read for the current project,
	 * recent files and language, and used for restart. It is assigned only after the controller
	 * and the cached frames are built, which use the constructor parameter instead, so nothing
	 * earlier in the constructor may read this field.
	 */
	private final QTools qtools;

	/**
	 * Cached dialog frames, built in the constructor and again in restart, so their titles come
	 * from the resource bundle as it is fetched at that moment; the About and preference menu
	 * items, showAboutBox, showGeneralSettingsPanel and the type-definition menu item only make
	 * them visible.
	 */
	private InternalFrame aboutFrame;
	private InternalFrame prefFrame;
	private InternalFrame typeDefFrame;

	/**
	 * Target of every toolbar button, most menu items, the recent-file entries and window closing.
	 * It is created first in the constructor with this frame as argument, at a point where every
	 * component field is still null.
	 */
	private Controller controller;
	/**
	 * Table panels handed out by reference through getTablePanels and replaced wholesale by
	 * setTablePanels; no other method in this class touches the list.
	 */
	private ArrayList<TablePanel> tablePanels;
	
	/**
	 * Keys under which postInitComponents registers the console's warning and error character
	 * styles and under which highlightConsole looks them up again, so both places must use the
	 * same key.
	 */
	private final String STYLE_WARNING = "STW";
	private final String STYLE_ERROR = "STE";

	/**
	 * Script view, created in postInitComponents rather than initComponents, so it stays null
	 * until that step has run; every script output method reads or writes through it.
	 */
	private RSyntaxTextArea textArea;

	/**
	 * Constructor.
	 *
	 * @param qtools
	 */
	public QFrame(QTools qtools) {
		// The controller gets a reference to this frame before any widget exists, so it cannot
		// rely on component fields during its own construction.
		this.controller = new Controller(qtools, this);
		this.tablePanels = new ArrayList<>();
		
		// Closing the window is routed to controller.quit instead of disposing the frame; this
		// works because the default close operation is set to DO_NOTHING_ON_CLOSE further down,
		// after initComponents has set EXIT_ON_CLOSE.
		addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
				controller.quit();
            }
        });
        
        // Built from the constructor parameter, since the qtools field is still unassigned here;
        // MessageFormat fills any {0} and {1} placeholders in the bundle's About pattern with the
        // name and version strings.
        this.aboutFrame = new InternalFrame(MessageFormat.format(ResourceBundle.getBundle("resources/Bundle").getString("About.qtools"), "QTools", "1.4.0"), new AboutPanel(qtools), JFrame.HIDE_ON_CLOSE);
		
        this.prefFrame = new InternalFrame(ResourceBundle.getBundle("resources/Bundle").getString("Pref.title"), new PrefPanel(qtools), JFrame.HIDE_ON_CLOSE);
		
        this.typeDefFrame = new InternalFrame(ResourceBundle.getBundle("resources/Bundle").getString("Types.title"), new TypeDefPanel(qtools), JFrame.HIDE_ON_CLOSE, 1024, 800, false, true);
		
		// Must be assigned before initComponents and postInitComponents run: the settings
		// listeners and rebuildRecentList both read this field.
		this.qtools = qtools;
		
		// initComponents creates, lays out and packs every widget; postInitComponents then casts
		// and configures several of them, so these two calls cannot be swapped.
		initComponents();
		
		postInitComponents();
	
		registerLogShortcut();
		
		// A scrolling tab layout keeps all tabs on one row with scroll arrows instead of wrapping
		// into several rows when they exceed the width.
		jTabbedPane_Top.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		jTabbedPane_Bottom.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		setName("QTools");
		setIconImage(new ImageIcon(getClass().getResource("/resources/icons/qtools.png")).getImage());
		// Starts with the saved form of the title and the not-loaded placeholder name, so no
		// asterisk appears before a project exists.
		setTitle(ResourceBundle.getBundle("resources/Bundle").getString("Project.notloaded.name"), true);
		// Overrides the EXIT_ON_CLOSE set inside initComponents; the window listener registered
		// above then decides whether the application quits.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		// The explicit size replaces the size pack computed in initComponents; on Windows the
		// height gets 28 extra pixels, giving 856 instead of 828.
		if (OSHelper.isWin()) {
			setSize(new Dimension(1150, 828+28));
		}
		else {
			setSize(new Dimension(1150, 828));
		}
		
        // Centres the frame on the default screen. For a 1920×1080 screen and a 1150×828 frame, x
        // = (1920 − 1150) / 2 = 385 and y = (1080 − 828) / 2 = 126; the int cast truncates half
        // pixels, and a screen smaller than the frame yields negative coordinates.
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();

        int x = (int) ((dimension.getWidth() - getWidth()) / 2);
        int y = (int) ((dimension.getHeight() - getHeight()) / 2);
        
        setLocation(x, y);
	}
	
	// ================================== Custom Actions ==================================
	
	public Controller getController() {
		return controller;
	}
	
	/**
	 * Binds Ctrl+Shift+L on the root pane with WHEN_IN_FOCUSED_WINDOW, so the shortcut fires
	 * whichever component inside the frame has focus. It uses CTRL_DOWN_MASK directly rather than
	 * the menu shortcut key, so the combination is Ctrl on every platform.
	 */
	private void registerLogShortcut() {
		/*
		 * Keyboard shortcut to open the log file
		 */
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
        // The string stored in the input map must match the action map key below, or the keystroke
        // finds no action.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "openLogFile");
        getRootPane().getActionMap().put("openLogFile", new AbstractAction() {
			
        	private static final long serialVersionUID = 1L;

			@Override
            public void actionPerformed(ActionEvent e){
                openLogFile();
            }
        });
	}
    
	/**
	 * Creates the log file and its parent folders when missing so that there is something to open,
	 * then opens it with the desktop's default application. When the desktop API or its OPEN
	 * action is unsupported nothing happens and nothing is reported; any exception from the file
	 * or desktop calls is only logged at ERROR.
	 */
	private void openLogFile() {
		try {
            File logFile = Logging.getLogFile();

            if(!logFile.exists()) {
                // The mkdirs result is not checked; if the folder cannot be made, createNewFile
                // throws and the catch below logs the failure.
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            }

            if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(logFile);
            }
        } 
		catch(Exception ex) {
			Logger.getLogger(QFrame.class.getName()).log(Level.ERROR, "Couldn't open log file!", ex);
        }
	}
	
	/**
	 * Composes the frame title from the project name and save state: a saved project "Demo" gives
	 * "Demo" followed by the fixed application suffix, an unsaved one gives "Demo*" plus the
	 * localized Title.unsaved word in parentheses before the same suffix. This overloads
	 * JFrame.setTitle rather than overriding it, so callers always state the save flag.
	 */
	public void setTitle(String projectName, boolean saved) {
		if (saved) {
			super.setTitle(projectName + " | QTools 1.4.0");
		}
		else {
			super.setTitle(projectName + "* (" + ch.brivetec.qtools.Helper.getResourceBundle().getString("Title.unsaved") + ") | QTools 1.4.0");
		}
	}

	/**
	 * Finishes setup that initComponents does not cover: limits of the sample-count field, console
	 * styles, the script editor, document listeners for nine settings fields, language and
	 * platform menu changes and the recent-files menu. It relies on every widget from
	 * initComponents existing and on the qtools field being set.
	 */
	private void postInitComponents() {
		// Dismiss delay
        ToolTipManager.sharedInstance().setDismissDelay(60000);
                        
		// Restriction for registration
		if (ch.brivetec.qtools.Helper.getRegisteredFlag()) {
			jTextField_Sample.setColumns(4);
			((NumberField) jTextField_Sample).setAmountOfDigits(4);
			((NumberField) jTextField_Sample).setMax(1000);
		}
		else {
			jTextField_Sample.setColumns(1);
			((NumberField) jTextField_Sample).setAmountOfDigits(1);
			((NumberField) jTextField_Sample).setMax(1);
		}
		
		// The sample count is an integer
		((NumberField) jTextField_Sample).setType(1);
		((NumberField) jTextField_Sample).setQframe(this);
		
		// Set the console
		jTextPane_Console.setUI(new BasicEditorPaneUI());
		// Colours are applied after the UI delegate swap: the foreground from Constants, as in
		// initComponents, and selected text in white on the configured selection colour.
		jTextPane_Console.setForeground(Constants.getConsoleTextColor());
		jTextPane_Console.setSelectedTextColor(Color.WHITE);
		jTextPane_Console.setSelectionColor(Constants.getConsoleSelectionColor());
		
        // Two character styles with no parent, errors in a red and warnings in a yellow;
        // highlightConsole applies them by name, while unmatched text keeps the pane's foreground
        // colour.
        Style def = jTextPane_Console.addStyle(STYLE_ERROR, null);
        StyleConstants.setForeground(def, new Color(230, 50, 50));

        def = jTextPane_Console.addStyle(STYLE_WARNING, null);
        StyleConstants.setForeground(def, new Color(250, 230, 80));

        ((ConsoleOutputPane) jTextPane_Console).setScrollPane(jScrollPane1);
        
        // Repaints the whole console on every viewport change, which includes each scroll step, so
        // the pane is redrawn at its new position.
        jScrollPane1.getViewport().addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				jTextPane_Console.repaint();
			}
		});
        
		// Script Text Area
		textArea = new ScriptOutputPane(this);
		
        // SQL highlighting on a read-only pane that stays enabled, because a disabled text
        // component lets the user neither select nor copy text.
        textArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_SQL);
        textArea.setEditable(false);
        textArea.setEnabled(true);
        
        // The text cursor is set explicitly so the non-editable pane still shows a text cursor
        // when hovered.
        textArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        
        // The font family is chosen by platform; if the named family is not installed,
        // java.awt.Font falls back to a default family instead of failing.
        String fontFamily = OSHelper.isWin() ? "Consolas" : "Monaco";
        
        textArea.setFont(new Font(fontFamily, Font.BOLD, 14));
        textArea.setAntiAliasingEnabled(true);
        
        // RTextScrollPane adds a line-number gutter around the editor, and enabling the fold
        // indicator shows folding markers in it.
        RTextScrollPane scrollPane = new RTextScrollPane(textArea);
        scrollPane.setFoldIndicatorEnabled(true);

        ((ScriptOutputPane) textArea).setScrollPane(scrollPane);
        
        ((ScriptOutputPane) textArea).refreshTheme();
        
        // Same repaint-on-scroll listener as the console's, this time for the script editor.
        scrollPane.getViewport().addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				textArea.repaint();
			}
		});
		
		// jPanel5 uses BorderLayout with jLabel1 at PAGE_START, so adding without a constraint
		// puts the scroll pane in CENTER, filling the space below the status label.
		jPanel5.add(scrollPane);
        
		// Script status label
		jLabel1.setText(ch.brivetec.qtools.Helper.getResourceBundle().getString("Script.notLoaded"));
		
		// The logo button shows this text under its icon, as the BOTTOM vertical text position set
		// in initComponents arranges.
		jButton_QTools.setText("QTools 1.4.0");
		
		// Each edit to these nine documents, whether typed or set from code, reaches a
		// SettingsChangeListener built with the QTools object and the field it watches.
		jTextField_Alias.getDocument().addDocumentListener(new SettingsChangeListener(qtools, jTextField_Alias));
		jTextField_ColName.getDocument().addDocumentListener(new SettingsChangeListener(qtools,jTextField_ColName));
		jTextField_Format.getDocument().addDocumentListener(new SettingsChangeListener(qtools,jTextField_Format));
		jTextField_Definition.getDocument().addDocumentListener(new SettingsChangeListener(qtools,jTextField_Definition));
		jTextField_ProjectFolder.getDocument().addDocumentListener(new SettingsChangeListener(qtools,jTextField_ProjectFolder));
		jTextField_SheetOffset.getDocument().addDocumentListener(new SettingsChangeListener(qtools,jTextField_SheetOffset));
		jTextField_YOffset.getDocument().addDocumentListener(new SettingsChangeListener(qtools,jTextField_YOffset));
		jTextField_XOffset.getDocument().addDocumentListener(new SettingsChangeListener(qtools, jTextField_XOffset));
		jTextField_Sample.getDocument().addDocumentListener(new SettingsChangeListener(qtools, jTextField_Sample));
		
		// Replaces the both-selected state initComponents leaves, ticking only the item that
		// matches the JVM default locale's language; for any other language neither branch runs
		// and the items keep that initial state.
		if (Locale.getDefault().getLanguage().equals("de")) {
			jCheckBoxMenuItem_LANG_DE.setSelected(true);
			jCheckBoxMenuItem_LANG_EN.setSelected(false);
		}
		if (Locale.getDefault().getLanguage().equals("en")) {
			jCheckBoxMenuItem_LANG_DE.setSelected(false);
			jCheckBoxMenuItem_LANG_EN.setSelected(true);
		}
		
		// Hide Quit on Mac
        if (OSHelper.isMac()) {
            // Both are removed by reference, leaving the rest of the first menu in place; on every
            // other platform the Quit entry and its accelerator stay.
            jMenu1.remove(jSeparator1);
            jMenu1.remove(jMenuItem_Quit);
        }
		
        // Create the items and separators for the recent files menu
        jSeparator_Recent = new JPopupMenu.Separator();
		// Built here rather than in initComponents and reused: rebuildRecentList re-adds this
		// separator and the clear item after each removeAll, so both must exist before the
		// rebuildRecentList call at the end of this method. The borders give 5 + 1 + 5 = 11
		// pixels, matching the fixed heights below.
		jSeparator_Recent.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0), BorderFactory.createLineBorder(themeSeparatorColor())));
		jSeparator_Recent.setMaximumSize(new Dimension(32767, 11));
		jSeparator_Recent.setMinimumSize(new Dimension(0, 11));
		jSeparator_Recent.setPreferredSize(new Dimension(0, 11));
		
        // Clearing asks qtools to drop its stored recent files and then removes every submenu
        // entry, including this item and the separator.
        jMenuItem_ClearRecent = new JMenuItem(ch.brivetec.qtools.Helper.getResourceBundle().getString("QFrame.jMenuItem_ClearRecent.text"));
        jMenuItem_ClearRecent.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				qtools.clearRecentFiles();
				jMenu_Recent.removeAll();
			}
		});
        
		// Fills the submenu from the stored recent files at startup; the public rebuildRecentList
		// refreshes it the same way on later calls.
		rebuildRecentList();
	}
	
	/**
	 * Rebuild the list of recent projects
	 */
	public void rebuildRecentList() {
		// Empties the submenu first, so repeated calls never duplicate entries.
		jMenu_Recent.removeAll();
		
		// Only the first file in the list gets the Shift + menu key + O accelerator; the loop
		// clears the flag right after assigning it.
		boolean first = true;
		
		// The order of this list sets the menu order and decides which file owns the accelerator.
		List<File> recentFiles = qtools.getRecentFiles();
		int size = recentFiles.size();
		
		for (final File file: recentFiles) {
			// The label shows only the file name, while each listener captures its own final File,
			// so a click opens the full path of that entry.
			JMenuItem mi = new JMenuItem(file.getName());
			
 			if (first) {
 				mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
 				first = false;
 			}
			
			mi.setIcon(new ImageIcon(QFrame.class.getResource("/resources/icons/qtools-16.png")));
			mi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					controller.openRecent(file);
				}
			});
			
			jMenu_Recent.add(mi);
			
		}
		
		// The separator and the clear item appear only when at least one file is listed; an empty
		// list leaves the submenu with no items at all.
		if (size > 0) {
			jMenu_Recent.add(jSeparator_Recent);
			jMenu_Recent.add(jMenuItem_ClearRecent);
		}
		
	}
	
	// ================================== Generated Code ==================================
	
    private void initComponents() {

		// Creates every widget field first, then configures and nests them: the toolbar goes to
		// NORTH, the top tabbed pane to CENTER, then the menu bar is attached. It ends with pack,
		// whose size the constructor replaces with an explicit setSize.
		jPanel10 = new ToolBar();
		jPanel1 = new ToolBar();
		jButton_Open = new javax.swing.JButton();
		jButton_New = new javax.swing.JButton();
		jButton_Save = new javax.swing.JButton();
		jButton_Close = new javax.swing.JButton();
		jSeparator4 = new javax.swing.JSeparator();
		jButton_ProjectSettings = new javax.swing.JButton();
		jSeparator6 = new javax.swing.JSeparator();
		jButton_Edit = new javax.swing.JButton();
		jButton_Load = new javax.swing.JButton();
		jButton_Execute = new javax.swing.JButton();
		jSeparator7 = new javax.swing.JSeparator();
		jButton_Folder = new javax.swing.JButton();
		jSeparator5 = new javax.swing.JSeparator();
		jButton_QTools = new javax.swing.JButton();
		jPanel2 = new javax.swing.JPanel();
		jTabbedPane_Top = new javax.swing.JTabbedPane();
		jPanel3 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		// Both the console pane here and the script pane in postInitComponents receive a reference
		// to this frame when created.
		jTextPane_Console = new ConsoleOutputPane(this);
		jPanel4 = new javax.swing.JPanel();
		jTabbedPane_Bottom = new javax.swing.JTabbedPane();
		jPanel5 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jPanel9 = new javax.swing.JPanel();
		jPanel13 = new javax.swing.JPanel();
		jLabel7 = new javax.swing.JLabel();
		jTextField_ProjectFolder = new javax.swing.JTextField();
		jButton_ProjectFolder = new javax.swing.JButton();
		jLabel8 = new javax.swing.JLabel();
		jTextField_Definition = new javax.swing.JTextField();
		jButton_Definition = new javax.swing.JButton();
		jPanel15 = new javax.swing.JPanel();
		jLabel15 = new javax.swing.JLabel();
		jTextField_SheetOffset = new NumberField(2);
		filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 32767));
		jLabel10 = new javax.swing.JLabel();
		jTextField_XOffset = new NumberField(2);
		filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 32767));
		jLabel11 = new javax.swing.JLabel();
		jTextField_YOffset = new NumberField(2);
		jLabel16 = new javax.swing.JLabel();
		jSeparator3 = new javax.swing.JSeparator();
		jLabel17 = new javax.swing.JLabel();
		jTextField_ColName = new javax.swing.JTextField();
		jLabel18 = new javax.swing.JLabel();
		jTextField_Alias = new javax.swing.JTextField();
		jLabel19 = new javax.swing.JLabel();
		jTextField_Format = new javax.swing.JTextField();
		jButton_Set_OpenFolder = new javax.swing.JButton();
		jButton_Set_EditDef = new javax.swing.JButton();
		jPanel11 = new javax.swing.JPanel();
		jCheckBox_Pre = new javax.swing.JCheckBox();
		jLabel2 = new javax.swing.JLabel();
		jTextField_Pre = new javax.swing.JTextField();
		jCheckBox_Post = new javax.swing.JCheckBox();
		jLabel3 = new javax.swing.JLabel();
		jTextField_Post = new javax.swing.JTextField();
		jButton_Set_EditPre = new javax.swing.JButton();
		jButton_Set_EditPost = new javax.swing.JButton();
		jPanel12 = new javax.swing.JPanel();
		jCheckBox_IncRename = new javax.swing.JCheckBox();
		jLabel4 = new javax.swing.JLabel();
		jTextField_IncRename = new javax.swing.JTextField();
		jCheckBox_IncGeo = new javax.swing.JCheckBox();
		jLabel5 = new javax.swing.JLabel();
		jTextField_IncGeo = new javax.swing.JTextField();
		jCheckBox_IncTrans = new javax.swing.JCheckBox();
		jLabel9 = new javax.swing.JLabel();
		jTextField_IncTrans = new javax.swing.JTextField();
		jCheckBox_IncVariables = new javax.swing.JCheckBox();
		jLabel14 = new javax.swing.JLabel();
		jTextField_IncVariables = new javax.swing.JTextField();
		jButton_Set_EditRename = new javax.swing.JButton();
		jButton_Set_EditTrans = new javax.swing.JButton();
		jButton_Set_EditGeo = new javax.swing.JButton();
		jButton_Set_EditVars = new javax.swing.JButton();
		jPanel16 = new javax.swing.JPanel();
		jPanel14 = new javax.swing.JPanel();
		jPanel6 = new javax.swing.JPanel();
		jCheckBox_Sample = new javax.swing.JCheckBox();
		jLabel12 = new javax.swing.JLabel();
		// Whatever limits this constructor sets, postInitComponents immediately sets columns,
		// digit count and maximum again from the registered flag.
		jTextField_Sample = new NumberField(4, 1000);
		jLabel13 = new javax.swing.JLabel();
		filler6 = new javax.swing.Box.Filler(new java.awt.Dimension(60, 0), new java.awt.Dimension(60, 0), new java.awt.Dimension(60, 23));
		jLabel20 = new javax.swing.JLabel();
		jComboBox_OutputFormat = new javax.swing.JComboBox<>();
		jPanel7 = new javax.swing.JPanel();
		jCheckBox_CopyData = new javax.swing.JCheckBox();
		jLabel21 = new javax.swing.JLabel();
		jMenuBar1 = new javax.swing.JMenuBar();
		jMenu1 = new javax.swing.JMenu();
		jMenuItem_Open = new javax.swing.JMenuItem();
		jMenu_Recent = new javax.swing.JMenu();
		jMenuItem_New = new javax.swing.JMenuItem();
		jMenuItem_Save = new javax.swing.JMenuItem();
		jMenuItem_SaveAs = new javax.swing.JMenuItem();
		jMenuItem_Close = new javax.swing.JMenuItem();
		jSeparator1 = new javax.swing.JPopupMenu.Separator();
		jMenuItem_Quit = new javax.swing.JMenuItem();
		jMenu3 = new javax.swing.JMenu();
		jMenuItem_GeneralSettings = new javax.swing.JMenuItem();
		jMenuItem_ProjectSettings = new javax.swing.JMenuItem();
		jSeparator8 = new javax.swing.JPopupMenu.Separator();
		jMenuItem_RemoveAppData = new javax.swing.JMenuItem();
		jSeparator10 = new javax.swing.JPopupMenu.Separator();
		jMenu6 = new javax.swing.JMenu();
		jCheckBoxMenuItem_LANG_EN = new javax.swing.JCheckBoxMenuItem();
		jCheckBoxMenuItem_LANG_DE = new javax.swing.JCheckBoxMenuItem();
		jMenu2 = new javax.swing.JMenu();
		jMenuItem_Show = new javax.swing.JMenuItem();
		jMenuItem_Load = new javax.swing.JMenuItem();
		jMenuItem_Execute = new javax.swing.JMenuItem();
		jSeparator9 = new javax.swing.JPopupMenu.Separator();
		jMenuItem_Folder = new javax.swing.JMenuItem();
		jMenu4 = new javax.swing.JMenu();
		jMenuItem_About = new javax.swing.JMenuItem();
		jMenuItem_Registration = new javax.swing.JMenuItem();
		jMenuItem_Update = new javax.swing.JMenuItem();
		jSeparator2 = new javax.swing.JPopupMenu.Separator();
		jMenuItem_OpenSampleModel = new javax.swing.JMenuItem();
		jMenuItem_OpenTypeDef = new javax.swing.JMenuItem();
		jMenuItem_OpenDoco = new javax.swing.JMenuItem();
		jSeparator11 = new javax.swing.JPopupMenu.Separator();
		jMenuItem_Visit = new javax.swing.JMenuItem();

		// Overridden by the constructor's DO_NOTHING_ON_CLOSE once initComponents returns.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		// jPanel10 is the top bar: the button row goes WEST and the logo button EAST in a
		// BorderLayout, with a preferred height of 92 pixels.
		jPanel10.setPreferredSize(new java.awt.Dimension(200, 92));
		jPanel10.setLayout(new java.awt.BorderLayout());

		jPanel1.setBackground(null);
		jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(12, 8, 8, 8));
		jPanel1.setMinimumSize(new java.awt.Dimension(1120, 92));
		jPanel1.setPreferredSize(new java.awt.Dimension(850, 92));
		jPanel1.setRequestFocusEnabled(false);
		java.awt.GridBagLayout jPanel1Layout = new java.awt.GridBagLayout();
		// GridBagLayout uses columnWidths as minimum widths. The toolbar children are added with
		// default constraints, so they fill columns left to right in add order: 80 each for Open,
		// New, Save and Close, 40 for jSeparator4, 80 for project settings, and so on, while
		// jSeparator5 lands in a thirteenth column with no minimum. Inserting a toolbar item
		// shifts every later width by one column.
		jPanel1Layout.columnWidths = new int[] {80, 80, 80, 80, 40, 80, 40, 80, 80, 80, 40, 80};
		jPanel1.setLayout(jPanel1Layout);

		jButton_Open.setIcon(Icons.get("folder-open",48));
		// The bundle is fetched once here and reused for every label set in this method; other
		// methods fetch it again through ResourceBundle.getBundle or Helper.getResourceBundle.
		ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
		jButton_Open.setText(bundle.getString("QFrame.jButton_Open.text")); // NOI18N
		// Every toolbar button follows this flat pattern: an empty 3-pixel border, no filled
		// content area and text centred under a 48-pixel icon. Making it non-focusable keeps a
		// click from pulling keyboard focus off the field being edited.
		jButton_Open.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
		jButton_Open.setContentAreaFilled(false);
		jButton_Open.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		jButton_Open.setFocusable(false);
		jButton_Open.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		jButton_Open.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		jButton_Open.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_OpenActionPerformed(evt);
			}
		});
		jPanel1.add(jButton_Open, new java.awt.GridBagConstraints());

		jButton_New.setIcon(Icons.get("folder-plus",48));
		jButton_New.setText(bundle.getString("QFrame.jButton_New.text")); // NOI18N
		jButton_New.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
		jButton_New.setContentAreaFilled(false);
		jButton_New.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		jButton_New.setFocusable(false);
		jButton_New.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		jButton_New.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		jButton_New.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_NewActionPerformed(evt);
			}
		});
		jPanel1.add(jButton_New, new java.awt.GridBagConstraints());

		jButton_Save.setIcon(Icons.get("floppy-disk",48));
		jButton_Save.setText(bundle.getString("QFrame.jButton_Save.text")); // NOI18N
		jButton_Save.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
		jButton_Save.setContentAreaFilled(false);
		jButton_Save.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		jButton_Save.setFocusable(false);
		jButton_Save.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		jButton_Save.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		jButton_Save.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_SaveActionPerformed(evt);
			}
		});
		jPanel1.add(jButton_Save, new java.awt.GridBagConstraints());

		jButton_Close.setIcon(Icons.get("x-circle",48));
		jButton_Close.setText(bundle.getString("QFrame.jButton_Close.text")); // NOI18N
		jButton_Close.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
		jButton_Close.setContentAreaFilled(false);
		jButton_Close.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		jButton_Close.setFocusable(false);
		jButton_Close.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		jButton_Close.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		jButton_Close.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_CloseActionPerformed(evt);
			}
		});
		jPanel1.add(jButton_Close, new java.awt.GridBagConstraints());

		// Vertical fill stretches the separator to the row height, and its border colour follows
		// the look and feel through themeSeparatorColor.
		jSeparator4.setBorder(BorderFactory.createLineBorder(themeSeparatorColor()));
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		jPanel1.add(jSeparator4, gridBagConstraints);

		jButton_ProjectSettings.setIcon(Icons.get("gear-six",48));
		jButton_ProjectSettings.setText(bundle.getString("QFrame.jButton_ProjectSettings.text")); // NOI18N
		jButton_ProjectSettings.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
		jButton_ProjectSettings.setContentAreaFilled(false);
		jButton_ProjectSettings.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		jButton_ProjectSettings.setFocusable(false);
		jButton_ProjectSettings.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		jButton_ProjectSettings.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		jButton_ProjectSettings.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_ProjectSettingsActionPerformed(evt);
			}
		});
		jPanel1.add(jButton_ProjectSettings, new java.awt.GridBagConstraints());

		jSeparator6.setBorder(BorderFactory.createLineBorder(themeSeparatorColor()));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		jPanel1.add(jSeparator6, gridBagConstraints);

		jButton_Edit.setIcon(Icons.get("pencil-simple",48));
		jButton_Edit.setText(bundle.getString("QFrame.jButton_Edit.text"));
		jButton_Edit.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
		jButton_Edit.setContentAreaFilled(false);
		jButton_Edit.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		jButton_Edit.setFocusable(false);
		jButton_Edit.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		jButton_Edit.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		jButton_Edit.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_EditActionPerformed(evt);
			}
		});
		jPanel1.add(jButton_Edit, new java.awt.GridBagConstraints());

		jButton_Load.setIcon(Icons.get("upload-simple",48));
		jButton_Load.setText(bundle.getString("QFrame.jButton_Load.text"));
		jButton_Load.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
		jButton_Load.setContentAreaFilled(false);
		jButton_Load.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		jButton_Load.setFocusable(false);
		jButton_Load.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		jButton_Load.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		jButton_Load.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_LoadActionPerformed(evt);
			}
		});
		jPanel1.add(jButton_Load, new java.awt.GridBagConstraints());

		jButton_Execute.setIcon(Icons.get("play",48));
		jButton_Execute.setText(bundle.getString("QFrame.jButton_Execute.text")); // NOI18N
		jButton_Execute.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
		jButton_Execute.setContentAreaFilled(false);
		jButton_Execute.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		jButton_Execute.setFocusable(false);
		jButton_Execute.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		jButton_Execute.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		jButton_Execute.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_ExecuteActionPerformed(evt);
			}
		});
		jPanel1.add(jButton_Execute, new java.awt.GridBagConstraints());

		jSeparator7.setBorder(BorderFactory.createLineBorder(themeSeparatorColor()));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		jPanel1.add(jSeparator7, gridBagConstraints);

		jButton_Folder.setIcon(Icons.get("folder-open", 48));
		jButton_Folder.setText(bundle.getString("QFrame.jButton_Folder.text")); // NOI18N
		jButton_Folder.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
		jButton_Folder.setContentAreaFilled(false);
		jButton_Folder.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		jButton_Folder.setFocusable(false);
		jButton_Folder.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		jButton_Folder.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		jButton_Folder.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_FolderActionPerformed(evt);
			}
		});
		jPanel1.add(jButton_Folder, new java.awt.GridBagConstraints());

		// Unlike the other toolbar separators, jSeparator5 gets neither a themed border nor a
		// fill.
		jPanel1.add(jSeparator5, new java.awt.GridBagConstraints());

		jPanel10.add(jPanel1, java.awt.BorderLayout.WEST);

		jButton_QTools.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/icons/qtools48.png"))); // NOI18N
		jButton_QTools.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 0, 0, 10));
		jButton_QTools.setContentAreaFilled(false);
		jButton_QTools.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		jButton_QTools.setFocusable(false);
		jButton_QTools.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		jButton_QTools.setPreferredSize(new java.awt.Dimension(100, 54));
		jButton_QTools.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		jButton_QTools.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_QToolsActionPerformed(evt);
			}
		});
		jPanel10.add(jButton_QTools, java.awt.BorderLayout.EAST);

		getContentPane().add(jPanel10, java.awt.BorderLayout.NORTH);

		// jPanel2 uses CardLayout but holds a single card, the top tabbed pane, so that pane is
		// always the one shown.
		jPanel2.setLayout(new java.awt.CardLayout());

		jTabbedPane_Top.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 1, 1, 1));
		// Preferred sizes far larger than any screen make the pane ask for more room than the
		// frame can give, so it takes all of the space it is offered.
		jTabbedPane_Top.setPreferredSize(new java.awt.Dimension(5000, 2000));

		jPanel3.setPreferredSize(new java.awt.Dimension(5000, 2000));
		jPanel3.setLayout(new java.awt.BorderLayout());

		jTextPane_Console.setEditable(false);
		jTextPane_Console.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The console font is chosen by platform, 18 point on Windows and 16 elsewhere.
		jTextPane_Console.setFont(OSHelper.isWin() ? new Font("Consolas", Font.PLAIN, 18) : new Font("Monaco", Font.PLAIN, 16));
		jTextPane_Console.setForeground(Constants.getConsoleTextColor());
		jTextPane_Console.setPreferredSize(new java.awt.Dimension(5000, 4000));
		jScrollPane1.setViewportView(jTextPane_Console);

		jPanel3.add(jScrollPane1, java.awt.BorderLayout.CENTER);

		// Tabs are added in the order console, bottom container, script, settings, giving indexes
		// 0 to 3 as seen through getTopPane; reordering these addTab calls changes those indexes.
		jTabbedPane_Top.addTab(bundle.getString("QFrame.jPanel3.TabConstraints.tabTitle"), jPanel3); // NOI18N

		// jPanel4 only wraps jTabbedPane_Bottom, which starts with no tabs; this class adds none,
		// and getBottomPane exposes it.
		jPanel4.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 1, 1, 1));
		jPanel4.setLayout(new java.awt.BorderLayout());
		jPanel4.add(jTabbedPane_Bottom, java.awt.BorderLayout.CENTER);

		jTabbedPane_Top.addTab(bundle.getString("QFrame.jPanel4.TabConstraints.tabTitle"), jPanel4); // NOI18N

		jPanel5.setPreferredSize(new java.awt.Dimension(5000, 21));
		jPanel5.setLayout(new java.awt.BorderLayout());

		// Status label above the script view: a themed line border with 8 pixels of left padding,
		// opaque so its background is painted.
		jLabel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(themeBorderColor()), BorderFactory.createEmptyBorder(1, 8, 1, 1)));
		jLabel1.setMaximumSize(new java.awt.Dimension(45, 24));
		jLabel1.setMinimumSize(new java.awt.Dimension(45, 24));
		jLabel1.setOpaque(true);
		jLabel1.setPreferredSize(new java.awt.Dimension(45, 24));
		jPanel5.add(jLabel1, java.awt.BorderLayout.PAGE_START);

		jTabbedPane_Top.addTab(bundle.getString("QFrame.jPanel5.TabConstraints.tabTitle"), jPanel5); // NOI18N

		// jPanel9 stacks the settings groups top to bottom along its page axis: jPanel13,
		// jPanel11, jPanel12 and jPanel16, in that order.
		jPanel9.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 6, 1, 6));
		jPanel9.setMinimumSize(new java.awt.Dimension(840, 642));
		jPanel9.setLayout(new javax.swing.BoxLayout(jPanel9, javax.swing.BoxLayout.PAGE_AXIS));

		// Each settings group gets outer spacing plus a rounded, themed titled line border whose
		// title comes from the bundle.
		jPanel13.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 0, 6, 0),
				BorderFactory.createTitledBorder(new LineBorder(themeBorderColor(), 1, true),
						ResourceBundle.getBundle("resources/Bundle").getString("QFrame.jPanel13.border.insideBorder.title"), TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande", Font.BOLD, 14))));
		jPanel13.setMinimumSize(new java.awt.Dimension(800, 226));
		jPanel13.setPreferredSize(new java.awt.Dimension(5000, 226));
		jPanel13.setLayout(new java.awt.GridBagLayout());

		jLabel7.setText(bundle.getString("QFrame.jLabel7.text")); // NOI18N
		// Label widths in column 0 differ by platform, 275 on Windows and 285 elsewhere, and the
		// same pair is repeated for each of those labels so the rows line up.
		jLabel7.setMinimumSize(OSHelper.isWin() ? new java.awt.Dimension(275, 16) : new java.awt.Dimension(285, 16));
		jLabel7.setPreferredSize(OSHelper.isWin() ? new java.awt.Dimension(275, 16) : new java.awt.Dimension(285, 16));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
		jPanel13.add(jLabel7, gridBagConstraints);

		// The path fields are read-only, so their text only changes from code, yet their document
		// listeners still see those programmatic changes.
		jTextField_ProjectFolder.setEditable(false);
		jTextField_ProjectFolder.setMaximumSize(new java.awt.Dimension(5000, 28));
		jTextField_ProjectFolder.setMinimumSize(new java.awt.Dimension(800, 28));
		jTextField_ProjectFolder.setPreferredSize(new java.awt.Dimension(5000, 28));
		// Column 1 with weightx 1.0 takes all spare width, so the buttons in columns 2 and 3 stay
		// at their fixed sizes.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanel13.add(jTextField_ProjectFolder, gridBagConstraints);

		jButton_ProjectFolder.setText(bundle.getString("QFrame.jButton_ProjectFolder.text")); // NOI18N
		jButton_ProjectFolder.setMaximumSize(new java.awt.Dimension(40, 29));
		jButton_ProjectFolder.setMinimumSize(new java.awt.Dimension(40, 29));
		jButton_ProjectFolder.setPreferredSize(new java.awt.Dimension(40, 29));
		jButton_ProjectFolder.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_ProjectFolderActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		jPanel13.add(jButton_ProjectFolder, gridBagConstraints);

		jLabel8.setText(bundle.getString("QFrame.jLabel8.text")); // NOI18N
		jLabel8.setMinimumSize(OSHelper.isWin() ? new java.awt.Dimension(275, 16) : new java.awt.Dimension(285, 16));
		jLabel8.setPreferredSize(OSHelper.isWin() ? new java.awt.Dimension(275, 16) : new java.awt.Dimension(285, 16));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
		jPanel13.add(jLabel8, gridBagConstraints);

		jTextField_Definition.setEditable(false);
		jTextField_Definition.setMaximumSize(new java.awt.Dimension(5000, 28));
		jTextField_Definition.setMinimumSize(new java.awt.Dimension(800, 28));
		jTextField_Definition.setPreferredSize(new java.awt.Dimension(800, 28));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanel13.add(jTextField_Definition, gridBagConstraints);

		jButton_Definition.setText(bundle.getString("QFrame.jButton_Definition.text")); // NOI18N
		jButton_Definition.setMaximumSize(new java.awt.Dimension(40, 29));
		jButton_Definition.setMinimumSize(new java.awt.Dimension(40, 29));
		jButton_Definition.setPreferredSize(new java.awt.Dimension(40, 29));
		jButton_Definition.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_DefinitionActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		jPanel13.add(jButton_Definition, gridBagConstraints);

		// jPanel15 packs the three offset fields in a left-aligned FlowLayout row, split by
		// 10-pixel fillers, and sits in column 1 of row 2 with nothing in column 0.
		jPanel15.setMaximumSize(new java.awt.Dimension(5000, 28));
		jPanel15.setMinimumSize(new java.awt.Dimension(600, 28));
		jPanel15.setPreferredSize(new java.awt.Dimension(600, 28));
		jPanel15.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

		jLabel15.setText(bundle.getString("QFrame.jLabel15.text")); // NOI18N
		jLabel15.setToolTipText(bundle.getString("Offset.tooltip.sheet")); // NOI18N
		jPanel15.add(jLabel15);

		jTextField_SheetOffset.setColumns(2);
		jTextField_SheetOffset.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		jTextField_SheetOffset.setToolTipText(bundle.getString("Offset.tooltip.sheet")); // NOI18N
		jPanel15.add(jTextField_SheetOffset);

		jPanel15.add(filler1);

		jLabel10.setText(bundle.getString("QFrame.jLabel10.text")); // NOI18N
		jLabel10.setToolTipText(bundle.getString("Offset.tooltip.X")); // NOI18N
		jPanel15.add(jLabel10);

		jTextField_XOffset.setColumns(2);
		jTextField_XOffset.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		jTextField_XOffset.setToolTipText(bundle.getString("Offset.tooltip.X")); // NOI18N
		jTextField_XOffset.setMinimumSize(new java.awt.Dimension(50, 28));
		jPanel15.add(jTextField_XOffset);

		jPanel15.add(filler2);

		jLabel11.setText(bundle.getString("QFrame.jLabel11.text")); // NOI18N
		jLabel11.setToolTipText(bundle.getString("Offset.tooltip.Y")); // NOI18N
		jPanel15.add(jLabel11);

		jTextField_YOffset.setColumns(2);
		jTextField_YOffset.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		jTextField_YOffset.setToolTipText(bundle.getString("Offset.tooltip.Y")); // NOI18N
		jTextField_YOffset.setMinimumSize(new java.awt.Dimension(50, 28));
		jPanel15.add(jTextField_YOffset);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanel13.add(jPanel15, gridBagConstraints);

		jLabel16.setText(bundle.getString("QFrame.jLabel16.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
		jPanel13.add(jLabel16, gridBagConstraints);

		// The row 4 separator spans four columns, the whole grid width, with 12 pixels above and 6
		// below.
		jSeparator3.setBorder(BorderFactory.createLineBorder(themeSeparatorColor()));
		jSeparator3.setMaximumSize(new java.awt.Dimension(32767, 1));
		jSeparator3.setMinimumSize(new java.awt.Dimension(800, 1));
		jSeparator3.setPreferredSize(new java.awt.Dimension(5000, 1));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(12, 5, 6, 5);
		jPanel13.add(jSeparator3, gridBagConstraints);

		jLabel17.setText(bundle.getString("QFrame.jLabel17.text")); // NOI18N
		jLabel17.setMinimumSize(OSHelper.isWin() ? new java.awt.Dimension(275, 16) : new java.awt.Dimension(285, 16));
		jLabel17.setPreferredSize(OSHelper.isWin() ? new java.awt.Dimension(275, 16) : new java.awt.Dimension(285, 16));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
		jPanel13.add(jLabel17, gridBagConstraints);

		// The column-name, alias and format fields are anchored WEST without fill, so they keep
		// their 20-column width instead of stretching.
		jTextField_ColName.setColumns(20);
		jTextField_ColName.setMinimumSize(new java.awt.Dimension(200, 28));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel13.add(jTextField_ColName, gridBagConstraints);

		jLabel18.setText(bundle.getString("QFrame.jLabel18.text")); // NOI18N
		jLabel18.setMinimumSize(OSHelper.isWin() ? new java.awt.Dimension(275, 16) : new java.awt.Dimension(285, 16));
		jLabel18.setPreferredSize(OSHelper.isWin() ? new java.awt.Dimension(275, 16) : new java.awt.Dimension(285, 16));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
		jPanel13.add(jLabel18, gridBagConstraints);

		jTextField_Alias.setColumns(20);
		jTextField_Alias.setMinimumSize(new java.awt.Dimension(200, 28));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel13.add(jTextField_Alias, gridBagConstraints);

		jLabel19.setText(bundle.getString("QFrame.jLabel19.text")); // NOI18N
		jLabel19.setMinimumSize(OSHelper.isWin() ? new java.awt.Dimension(275, 16) : new java.awt.Dimension(285, 16));
		jLabel19.setPreferredSize(OSHelper.isWin() ? new java.awt.Dimension(275, 16) : new java.awt.Dimension(285, 16));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
		jPanel13.add(jLabel19, gridBagConstraints);

		jTextField_Format.setColumns(20);
		jTextField_Format.setMinimumSize(new java.awt.Dimension(200, 28));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel13.add(jTextField_Format, gridBagConstraints);

		// jButton_Set_OpenFolder reuses the toolbar Open label; it and jButton_Set_EditDef sit in
		// column 3 of rows 0 and 1.
		jButton_Set_OpenFolder.setText(bundle.getString("QFrame.jButton_Open.text")); // NOI18N
		jButton_Set_OpenFolder.setMaximumSize(new java.awt.Dimension(100, 29));
		jButton_Set_OpenFolder.setMinimumSize(new java.awt.Dimension(100, 29));
		jButton_Set_OpenFolder.setPreferredSize(new java.awt.Dimension(100, 29));
		jButton_Set_OpenFolder.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_Set_OpenFolderActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		jPanel13.add(jButton_Set_OpenFolder, gridBagConstraints);

		jButton_Set_EditDef.setText(bundle.getString("QFrame.jButton_Set_EditDef.text")); // NOI18N
		jButton_Set_EditDef.setMaximumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditDef.setMinimumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditDef.setPreferredSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditDef.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_Set_EditDefActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		jPanel13.add(jButton_Set_EditDef, gridBagConstraints);

		jPanel9.add(jPanel13);

		jPanel11.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 0, 6, 0),
				BorderFactory.createTitledBorder(new LineBorder(themeBorderColor(), 1, true),
						ResourceBundle.getBundle("resources/Bundle").getString("QFrame.jPanel11.border.insideBorder.title"), TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande", Font.BOLD, 14))));
		jPanel11.setMinimumSize(new java.awt.Dimension(800, 80));
		jPanel11.setPreferredSize(new java.awt.Dimension(5000, 80));
		jPanel11.setLayout(new java.awt.GridBagLayout());

		// Each option checkbox has two listeners: the change listener calls settingsChanged, which
		// marks the project unsaved, and the action listener writes the flag into the project
		// settings and enables or disables the matching Edit button.
		jCheckBox_Pre.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				settingsChanged(evt);
			}
		});
		jCheckBox_Pre.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBox_PreActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel11.add(jCheckBox_Pre, gridBagConstraints);

		jLabel2.setText(bundle.getString("QFrame.jLabel2.text")); // NOI18N
		jLabel2.setMinimumSize(new java.awt.Dimension(263, 16));
		jLabel2.setPreferredSize(new java.awt.Dimension(263, 16));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel11.add(jLabel2, gridBagConstraints);

		// Script file paths are shown read-only; column 2 with weightx 1.0 absorbs the extra width
		// while the label column keeps 263 pixels.
		jTextField_Pre.setEditable(false);
		jTextField_Pre.setMaximumSize(new java.awt.Dimension(5000, 28));
		jTextField_Pre.setMinimumSize(new java.awt.Dimension(800, 28));
		jTextField_Pre.setPreferredSize(new java.awt.Dimension(800, 28));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
		jPanel11.add(jTextField_Pre, gridBagConstraints);

		jCheckBox_Post.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				settingsChanged(evt);
			}
		});
		jCheckBox_Post.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBox_PostActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel11.add(jCheckBox_Post, gridBagConstraints);

		jLabel3.setText(bundle.getString("QFrame.jLabel3.text")); // NOI18N
		jLabel3.setMinimumSize(new java.awt.Dimension(263, 16));
		jLabel3.setPreferredSize(new java.awt.Dimension(263, 16));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel11.add(jLabel3, gridBagConstraints);

		jTextField_Post.setEditable(false);
		jTextField_Post.setMinimumSize(new java.awt.Dimension(875, 28));
		jTextField_Post.setPreferredSize(new java.awt.Dimension(800, 28));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
		jPanel11.add(jTextField_Post, gridBagConstraints);

		jButton_Set_EditPre.setText(bundle.getString("QFrame.jButton_Set_EditPre.text")); // NOI18N
		jButton_Set_EditPre.setMaximumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditPre.setMinimumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditPre.setPreferredSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditPre.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_Set_EditPreActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		jPanel11.add(jButton_Set_EditPre, gridBagConstraints);

		jButton_Set_EditPost.setText(bundle.getString("QFrame.jButton_Set_EditPost.text")); // NOI18N
		jButton_Set_EditPost.setMaximumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditPost.setMinimumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditPost.setPreferredSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditPost.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_Set_EditPostActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		jPanel11.add(jButton_Set_EditPost, gridBagConstraints);

		jPanel9.add(jPanel11);

		// Rows 0, 1, 3 and 4 of this grid hold the four include options; row 2 has no component.
		jPanel12.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 2, 8, 2),
				BorderFactory.createTitledBorder(new LineBorder(themeBorderColor(), 1, true),
						ResourceBundle.getBundle("resources/Bundle").getString("QFrame.jPanel12.border.insideBorder.title"), TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande", Font.BOLD, 14))));
		jPanel12.setMinimumSize(new java.awt.Dimension(800, 166));
		jPanel12.setPreferredSize(new java.awt.Dimension(5000, 166));
		jPanel12.setLayout(new java.awt.GridBagLayout());

		jCheckBox_IncRename.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				settingsChanged(evt);
			}
		});
		jCheckBox_IncRename.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBox_IncRenameActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel12.add(jCheckBox_IncRename, gridBagConstraints);

		jLabel4.setText(bundle.getString("QFrame.jLabel4.text")); // NOI18N
		jLabel4.setMinimumSize(new java.awt.Dimension(263, 16));
		jLabel4.setPreferredSize(new java.awt.Dimension(263, 16));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel12.add(jLabel4, gridBagConstraints);

		jTextField_IncRename.setEditable(false);
		jTextField_IncRename.setMinimumSize(new java.awt.Dimension(747, 28));
		jTextField_IncRename.setPreferredSize(new java.awt.Dimension(747, 28));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
		jPanel12.add(jTextField_IncRename, gridBagConstraints);

		jCheckBox_IncGeo.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				settingsChanged(evt);
			}
		});
		jCheckBox_IncGeo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBox_IncGeoActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel12.add(jCheckBox_IncGeo, gridBagConstraints);

		jLabel5.setText(bundle.getString("QFrame.jLabel5.text")); // NOI18N
		jLabel5.setMinimumSize(new java.awt.Dimension(263, 16));
		jLabel5.setPreferredSize(new java.awt.Dimension(263, 16));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel12.add(jLabel5, gridBagConstraints);

		jTextField_IncGeo.setEditable(false);
		jTextField_IncGeo.setMinimumSize(new java.awt.Dimension(747, 28));
		jTextField_IncGeo.setPreferredSize(new java.awt.Dimension(747, 28));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
		jPanel12.add(jTextField_IncGeo, gridBagConstraints);

		jCheckBox_IncTrans.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				settingsChanged(evt);
			}
		});
		jCheckBox_IncTrans.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBox_IncTransActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel12.add(jCheckBox_IncTrans, gridBagConstraints);

		jLabel9.setText(bundle.getString("QFrame.jLabel9.text")); // NOI18N
		jLabel9.setMinimumSize(new java.awt.Dimension(263, 16));
		jLabel9.setPreferredSize(new java.awt.Dimension(263, 16));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel12.add(jLabel9, gridBagConstraints);

		jTextField_IncTrans.setEditable(false);
		jTextField_IncTrans.setMinimumSize(new java.awt.Dimension(747, 28));
		jTextField_IncTrans.setPreferredSize(new java.awt.Dimension(747, 28));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
		jPanel12.add(jTextField_IncTrans, gridBagConstraints);

		jCheckBox_IncVariables.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				settingsChanged(evt);
			}
		});
		jCheckBox_IncVariables.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBox_IncVariablesActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel12.add(jCheckBox_IncVariables, gridBagConstraints);

		jLabel14.setText(bundle.getString("QFrame.jLabel14.text")); // NOI18N
		jLabel14.setMinimumSize(new java.awt.Dimension(263, 16));
		jLabel14.setPreferredSize(new java.awt.Dimension(263, 16));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel12.add(jLabel14, gridBagConstraints);

		jTextField_IncVariables.setEditable(false);
		jTextField_IncVariables.setMinimumSize(new java.awt.Dimension(747, 28));
		jTextField_IncVariables.setPreferredSize(new java.awt.Dimension(747, 28));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
		jPanel12.add(jTextField_IncVariables, gridBagConstraints);

		jButton_Set_EditRename.setText(bundle.getString("QFrame.jButton_Set_EditRename.text")); // NOI18N
		jButton_Set_EditRename.setMaximumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditRename.setMinimumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditRename.setPreferredSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditRename.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_Set_EditRenameActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		jPanel12.add(jButton_Set_EditRename, gridBagConstraints);

		jButton_Set_EditTrans.setText(bundle.getString("QFrame.jButton_Set_EditTrans.text")); // NOI18N
		jButton_Set_EditTrans.setMaximumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditTrans.setMinimumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditTrans.setPreferredSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditTrans.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_Set_EditTransActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		jPanel12.add(jButton_Set_EditTrans, gridBagConstraints);

		jButton_Set_EditGeo.setText(bundle.getString("QFrame.jButton_Set_EditGeo.text")); // NOI18N
		jButton_Set_EditGeo.setMaximumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditGeo.setMinimumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditGeo.setPreferredSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditGeo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_Set_EditGeoActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		jPanel12.add(jButton_Set_EditGeo, gridBagConstraints);
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;

		jButton_Set_EditVars.setText(bundle.getString("QFrame.jButton_Set_EditVars.text")); // NOI18N
		jButton_Set_EditVars.setMaximumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditVars.setMinimumSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditVars.setPreferredSize(new java.awt.Dimension(100, 29));
		jButton_Set_EditVars.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton_Set_EditVarsActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		jPanel12.add(jButton_Set_EditVars, gridBagConstraints);

		jPanel9.add(jPanel12);

		jPanel16.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 0, 6, 0),
				BorderFactory.createTitledBorder(new LineBorder(themeBorderColor(), 1, true),
						ResourceBundle.getBundle("resources/Bundle").getString("QFrame.jPanel16.border.insideBorder.title"), TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande", Font.BOLD, 14))));
		jPanel16.setMinimumSize(new java.awt.Dimension(800, 80));
		jPanel16.setPreferredSize(new java.awt.Dimension(5000, 80));
		jPanel16.setLayout(new java.awt.GridBagLayout());

		// jPanel14 is a two-row GridLayout: jPanel6 with the sample and output-format controls
		// first, then jPanel7 with the copy-data option.
		jPanel14.setMaximumSize(new java.awt.Dimension(740, 500));
		jPanel14.setMinimumSize(new java.awt.Dimension(740, 60));
		jPanel14.setPreferredSize(new java.awt.Dimension(740, 60));
		jPanel14.setLayout(new java.awt.GridLayout(2, 1));

		jPanel6.setMaximumSize(new java.awt.Dimension(400, 23));
		jPanel6.setMinimumSize(new java.awt.Dimension(400, 23));
		jPanel6.setPreferredSize(new java.awt.Dimension(10, 23));
		jPanel6.setLayout(new javax.swing.BoxLayout(jPanel6, javax.swing.BoxLayout.LINE_AXIS));

		jCheckBox_Sample.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				settingsChanged(evt);
			}
		});
		jCheckBox_Sample.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBox_SampleActionPerformed(evt);
			}
		});
		jPanel6.add(jCheckBox_Sample);

		jLabel12.setText(bundle.getString("QFrame.jLabel12.text")); // NOI18N
		jLabel12.setMaximumSize(new java.awt.Dimension(263, 16));
		jLabel12.setMinimumSize(new java.awt.Dimension(263, 16));
		jLabel12.setPreferredSize(new java.awt.Dimension(263, 16));
		jPanel6.add(jLabel12);

		jTextField_Sample.setColumns(4);
		jTextField_Sample.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		jTextField_Sample.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
		jTextField_Sample.setMaximumSize(new java.awt.Dimension(50, 28));
		jTextField_Sample.setMinimumSize(new java.awt.Dimension(50, 28));
		jPanel6.add(jTextField_Sample);

		jLabel13.setText(bundle.getString("QFrame.jLabel13.text")); // NOI18N
		jPanel6.add(jLabel13);
		// A fixed 60-pixel gap separates the sample controls from the output-format selector.
		jPanel6.add(filler6);

		jLabel20.setText(bundle.getString("Output.format.label"));
		jPanel6.add(jLabel20);

		// Choices come from Constants.OUTPUT_MAP_GUI; JComboBox fires an action event whenever its
		// selection changes, including selections set from code, and that stores the choice in the
		// project settings.
		jComboBox_OutputFormat.setModel(new javax.swing.DefaultComboBoxModel<>(Constants.OUTPUT_MAP_GUI));
		jComboBox_OutputFormat.setMaximumSize(new java.awt.Dimension(90, 27));
		jComboBox_OutputFormat.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBox_OutputFormatActionPerformed(evt);
			}
		});
		jPanel6.add(jComboBox_OutputFormat);

		jPanel14.add(jPanel6);

		jPanel7.setMaximumSize(new java.awt.Dimension(400, 23));
		jPanel7.setMinimumSize(new java.awt.Dimension(400, 23));
		jPanel7.setPreferredSize(new java.awt.Dimension(10, 23));
		jPanel7.setLayout(new javax.swing.BoxLayout(jPanel7, javax.swing.BoxLayout.LINE_AXIS));

		jCheckBox_CopyData.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				settingsChanged(evt);
			}
		});
		jCheckBox_CopyData.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBox_CopyDataActionPerformed(evt);
			}
		});
		jPanel7.add(jCheckBox_CopyData);

		jLabel21.setText(bundle.getString("QFrame.jLabel21.text")); // NOI18N
		jPanel7.add(jLabel21);

		jPanel14.add(jPanel7);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		jPanel16.add(jPanel14, gridBagConstraints);

		jPanel9.add(jPanel16);

		jTabbedPane_Top.addTab(bundle.getString("QFrame.jPanel9.TabConstraints.tabTitle"), jPanel9); // NOI18N

		// The card name is the only constraint CardLayout needs; nothing in this class ever
		// switches cards.
		jPanel2.add(jTabbedPane_Top, "card2");

		jTabbedPane_Top.getAccessibleContext().setAccessibleName(bundle.getString("QFrame.jTabbedPane_Top.AccessibleContext.accessibleName")); // NOI18N

		getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

		jMenu1.setText(bundle.getString("QFrame.jMenu1.text")); // NOI18N

		// Menu accelerators use getMenuShortcutKeyMask, which maps to Ctrl on Windows and Linux
		// and to Command on macOS, so each definition serves every platform.
		jMenuItem_Open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_Open.setIcon(Icons.get("folder-open",16));
		jMenuItem_Open.setText(bundle.getString("QFrame.jMenuItem_Open.text")); // NOI18N
		jMenuItem_Open.setActionCommand(bundle.getString("QFrame.jMenuItem_Open.actionCommand")); // NOI18N
		jMenuItem_Open.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_OpenActionPerformed(evt);
			}
		});
		jMenu1.add(jMenuItem_Open);
		
		// jMenu_Recent starts empty; postInitComponents fills it through rebuildRecentList.
		jMenu_Recent.setIcon(Icons.get("clock-counter-clockwise", 16));
		jMenu_Recent.setText(bundle.getString("QFrame.jMenu_Recent.text"));
        jMenu1.add(jMenu_Recent);
		
		jMenuItem_New.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_New.setIcon(Icons.get("folder-plus",16));
		jMenuItem_New.setText(bundle.getString("QFrame.jMenuItem_New.text")); // NOI18N
		jMenuItem_New.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_NewActionPerformed(evt);
			}
		});
		jMenu1.add(jMenuItem_New);

		jMenuItem_Save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_Save.setIcon(Icons.get("floppy-disk",16));
		jMenuItem_Save.setText(bundle.getString("QFrame.jMenuItem_Save.text")); // NOI18N
		jMenuItem_Save.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_SaveActionPerformed(evt);
			}
		});
		jMenu1.add(jMenuItem_Save);

		jMenuItem_SaveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_SaveAs.setIcon(Icons.get("floppy-disk",16));
		jMenuItem_SaveAs.setText(bundle.getString("QFrame.jMenuItem_SaveAs.text")); // NOI18N
		jMenuItem_SaveAs.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_SaveAsActionPerformed(evt);
			}
		});
		jMenu1.add(jMenuItem_SaveAs);

		jMenuItem_Close.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_Close.setIcon(Icons.get("x-circle",16));
		jMenuItem_Close.setText(bundle.getString("QFrame.jMenuItem_Close.text")); // NOI18N
		jMenuItem_Close.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_CloseActionPerformed(evt);
			}
		});
		jMenu1.add(jMenuItem_Close);

		// Menu separators get a 5-pixel margin above and below a themed line and a fixed height of
		// 11 pixels, which is 5 + 1 + 5.
		jSeparator1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0), BorderFactory.createLineBorder(themeSeparatorColor())));
		jSeparator1.setMaximumSize(new java.awt.Dimension(32767, 11));
		jSeparator1.setMinimumSize(new java.awt.Dimension(0, 11));
		jSeparator1.setPreferredSize(new java.awt.Dimension(0, 11));
		jMenu1.add(jSeparator1);

		// Quit uses Alt+F4 on Windows and the menu key with Q elsewhere; postInitComponents
		// removes the item altogether on Mac.
		jMenuItem_Quit.setAccelerator(OSHelper.isWin() ? KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_DOWN_MASK) : KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_Quit.setIcon(Icons.get("sign-out",16));
		jMenuItem_Quit.setText(bundle.getString("QFrame.jMenuItem_Quit.text")); // NOI18N
		jMenuItem_Quit.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_QuitActionPerformed(evt);
			}
		});
		jMenu1.add(jMenuItem_Quit);

		jMenuBar1.add(jMenu1);

		jMenu3.setText(bundle.getString("QFrame.jMenu3.text")); // NOI18N

		jMenuItem_GeneralSettings.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_GeneralSettings.setIcon(Icons.get("sliders",16));
		jMenuItem_GeneralSettings.setText(bundle.getString("QFrame.jMenuItem_GeneralSettings.text")); // NOI18N
		jMenuItem_GeneralSettings.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_GeneralSettingsActionPerformed(evt);
			}
		});
		jMenu3.add(jMenuItem_GeneralSettings);

		jMenuItem_ProjectSettings.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_ProjectSettings.setIcon(Icons.get("gear-six",16));
		jMenuItem_ProjectSettings.setText(bundle.getString("QFrame.jMenuItem_ProjectSettings.text")); // NOI18N
		jMenuItem_ProjectSettings.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_ProjectSettingsActionPerformed(evt);
			}
		});
		jMenu3.add(jMenuItem_ProjectSettings);

		jSeparator8.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0), BorderFactory.createLineBorder(themeSeparatorColor())));
		jSeparator8.setMaximumSize(new java.awt.Dimension(32767, 11));
		jSeparator8.setMinimumSize(new java.awt.Dimension(0, 11));
		jSeparator8.setPreferredSize(new java.awt.Dimension(0, 11));
		jMenu3.add(jSeparator8);

		jMenuItem_RemoveAppData.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_RemoveAppData.setIcon(Icons.get("trash", 16));
		jMenuItem_RemoveAppData.setText(bundle.getString("QFrame.jMenuItem_RemoveAppData.text")); // NOI18N
		jMenuItem_RemoveAppData.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_RemoveAppDataActionPerformed(evt);
			}
		});
		jMenu3.add(jMenuItem_RemoveAppData);

		jSeparator10.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0), BorderFactory.createLineBorder(themeSeparatorColor())));
		jSeparator10.setMaximumSize(new java.awt.Dimension(32767, 11));
		jSeparator10.setMinimumSize(new java.awt.Dimension(0, 11));
		jSeparator10.setPreferredSize(new java.awt.Dimension(0, 11));
		jMenu3.add(jSeparator10);
		
		jMenu6.setIcon(Icons.get("translate",16));
		jMenu6.setText(bundle.getString("QFrame.jMenu6.text")); // NOI18N

		// Both language items start selected; postInitComponents then leaves only one ticked when
		// the default locale's language is "de" or "en".
		jCheckBoxMenuItem_LANG_EN.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
		jCheckBoxMenuItem_LANG_EN.setSelected(true);
		jCheckBoxMenuItem_LANG_EN.setText(bundle.getString("QFrame.jCheckBoxMenuItem_LANG_EN.text")); // NOI18N
		jCheckBoxMenuItem_LANG_EN.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/icons/lang_en.png"))); // NOI18N
		jCheckBoxMenuItem_LANG_EN.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBoxMenuItem_LANG_ENActionPerformed(evt);
			}
		});
		jMenu6.add(jCheckBoxMenuItem_LANG_EN);

		jCheckBoxMenuItem_LANG_DE.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK));
		jCheckBoxMenuItem_LANG_DE.setSelected(true);
		jCheckBoxMenuItem_LANG_DE.setText(bundle.getString("QFrame.jCheckBoxMenuItem_LANG_DE.text")); // NOI18N
		jCheckBoxMenuItem_LANG_DE.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/icons/lang_de.png"))); // NOI18N
		jCheckBoxMenuItem_LANG_DE.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBoxMenuItem_LANG_DEActionPerformed(evt);
			}
		});
		jMenu6.add(jCheckBoxMenuItem_LANG_DE);

		jMenu3.add(jMenu6);

		jMenuBar1.add(jMenu3);

		jMenu2.setText(bundle.getString("QFrame.jMenu2.text")); // NOI18N

		jMenuItem_Show.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_Show.setIcon(Icons.get("eye",16));
		jMenuItem_Show.setText(bundle.getString("QFrame.jMenuItem_Show.text")); // NOI18N
		jMenuItem_Show.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_ShowActionPerformed(evt);
			}
		});
		jMenu2.add(jMenuItem_Show);

		jMenuItem_Load.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_Load.setIcon(Icons.get("upload-simple",16));
		jMenuItem_Load.setText(bundle.getString("QFrame.jMenuItem_Load.text")); // NOI18N
		jMenuItem_Load.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_LoadActionPerformed(evt);
			}
		});
		jMenu2.add(jMenuItem_Load);

		jMenuItem_Execute.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_Execute.setIcon(Icons.get("play",16)); // NOI18N
		jMenuItem_Execute.setText(bundle.getString("QFrame.jMenuItem_Execute.text")); // NOI18N
		jMenuItem_Execute.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_ExecuteActionPerformed(evt);
			}
		});
		jMenu2.add(jMenuItem_Execute);

		jSeparator9.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0), BorderFactory.createLineBorder(themeSeparatorColor())));
		jSeparator9.setMaximumSize(new java.awt.Dimension(32767, 11));
		jSeparator9.setMinimumSize(new java.awt.Dimension(0, 11));
		jSeparator9.setPreferredSize(new java.awt.Dimension(0, 11));
		jMenu2.add(jSeparator9);

		jMenuItem_Folder.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_Folder.setIcon(Icons.get("folder-open",16));
		jMenuItem_Folder.setText(bundle.getString("QFrame.jMenuItem_Folder.text")); // NOI18N
		jMenuItem_Folder.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_FolderActionPerformed(evt);
			}
		});
		jMenu2.add(jMenuItem_Folder);

		jMenuBar1.add(jMenu2);

		jMenu4.setText(bundle.getString("QFrame.jMenu4.text")); // NOI18N

		jMenuItem_About.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_About.setIcon(Icons.get("info",16));
		jMenuItem_About.setText(bundle.getString("QFrame.jMenuItem_About.text")); // NOI18N
		jMenuItem_About.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_AboutActionPerformed(evt);
			}
		});
		jMenu4.add(jMenuItem_About);

		jMenuItem_Registration.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_Registration.setIcon(Icons.get("seal-check",16)); // NOI18N
		jMenuItem_Registration.setText(bundle.getString("QFrame.jMenuItem_Registration.text")); // NOI18N
		jMenuItem_Registration.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_RegistrationActionPerformed(evt);
			}
		});
		jMenu4.add(jMenuItem_Registration);

		jMenuItem_Update.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_Update.setIcon(Icons.get("arrows-clockwise",16));
		jMenuItem_Update.setText(bundle.getString("QFrame.jMenuItem_Update.text")); // NOI18N
		jMenuItem_Update.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_UpdateActionPerformed(evt);
			}
		});
		jMenu4.add(jMenuItem_Update);

		jSeparator2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0), BorderFactory.createLineBorder(themeSeparatorColor())));
		jSeparator2.setMaximumSize(new java.awt.Dimension(32767, 11));
		jSeparator2.setMinimumSize(new java.awt.Dimension(0, 11));
		jSeparator2.setPreferredSize(new java.awt.Dimension(0, 11));
		jMenu4.add(jSeparator2);

		jMenuItem_OpenSampleModel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_OpenSampleModel.setIcon(Icons.get("file-xls",16));
		jMenuItem_OpenSampleModel.setText(bundle.getString("QFrame.jMenuItem_OpenSampleModel.text")); // NOI18N
		jMenuItem_OpenSampleModel.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_OpenSampleModelActionPerformed(evt);
			}
		});
		jMenu4.add(jMenuItem_OpenSampleModel);
		
		jMenuItem_OpenTypeDef.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_OpenTypeDef.setIcon(Icons.get("tree-structure",16));
		jMenuItem_OpenTypeDef.setText(bundle.getString("QFrame.jMenuItem_OpenTypeDef.text")); // NOI18N
		jMenuItem_OpenTypeDef.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_OpenTypeDefActionPerformed(evt);
			}
		});
		jMenu4.add(jMenuItem_OpenTypeDef);

		// F1 with no modifier opens the documentation.
		jMenuItem_OpenDoco.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		jMenuItem_OpenDoco.setIcon(Icons.get("book-open-text",16));
		jMenuItem_OpenDoco.setText(bundle.getString("QFrame.jMenuItem_OpenDoco.text")); // NOI18N
		jMenuItem_OpenDoco.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_OpenDocoActionPerformed(evt);
			}
		});
		jMenu4.add(jMenuItem_OpenDoco);

		jSeparator11.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0), BorderFactory.createLineBorder(themeSeparatorColor())));
		jSeparator11.setMaximumSize(new java.awt.Dimension(32767, 11));
		jSeparator11.setMinimumSize(new java.awt.Dimension(0, 11));
		jSeparator11.setPreferredSize(new java.awt.Dimension(0, 11));
		jMenu4.add(jSeparator11);

		jMenuItem_Visit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuItem_Visit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/icons/qtools-16.png"))); // NOI18N
		jMenuItem_Visit.setText(bundle.getString("QFrame.jMenuItem_Visit.text")); // NOI18N
		jMenuItem_Visit.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem_VisitActionPerformed(evt);
			}
		});
		jMenu4.add(jMenuItem_Visit);

		jMenuBar1.add(jMenu4);

		setJMenuBar(jMenuBar1);

		// pack sizes the frame from preferred sizes, but the constructor overrides that with
		// setSize straight after this method returns.
		pack();
	}

	// ========================== Menu ACTION PERFORMED ================================

    private void jMenuItem_OpenActionPerformed(java.awt.event.ActionEvent evt) {
    	// Menu items and toolbar buttons that share a purpose call the same Controller method, so
    	// behaviour changes belong in the controller rather than in these handlers.
    	controller.open();
    }

    /**
     * Calls controller.process from the event thread. A ProcessException is logged at FATAL with a
     * message and reported in a localized error dialog; other exceptions are not caught here.
     */
    private void jMenuItem_ExecuteActionPerformed(java.awt.event.ActionEvent evt) {
    	try {
			controller.process();
		} catch (ProcessException ex) {
			Logger.getLogger(QFrame.class.getName()).log(Level.FATAL, "Couldn't process project!", ex);
			JOptionPane.showMessageDialog(this, ch.brivetec.qtools.Helper.getResourceBundle().getString("Process.error"), ch.brivetec.qtools.Helper.getResourceBundle().getString("Error.information"), JOptionPane.ERROR_MESSAGE);
		}
    }

    private void jMenuItem_AboutActionPerformed(java.awt.event.ActionEvent evt) {
    	this.aboutFrame.setVisible(true);
    }

    private void jMenuItem_CloseActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.close();
    }

    private void jMenuItem_GeneralSettingsActionPerformed(java.awt.event.ActionEvent evt) {
    	this.prefFrame.setVisible(true);
    }

    /**
     * Mirrors the checkbox into the project's create-sample-data setting; getProject is
     * dereferenced without a check, so a project must be loaded.
     */
    private void jCheckBox_SampleActionPerformed(java.awt.event.ActionEvent evt) {
		if (jCheckBox_Sample.isSelected()) {
			this.qtools.getProject().settings().setCreateSampleData(true);
		}
		else {
			this.qtools.getProject().settings().setCreateSampleData(false);
		}		
    }

    /**
     * Same handling as the Execute menu item, except that the exception is logged with a null
     * message.
     */
    private void jButton_ExecuteActionPerformed(java.awt.event.ActionEvent evt) {	  
    		try {
				controller.process();
			} 
    		catch (ProcessException ex) {
    			Logger.getLogger(QFrame.class.getName()).log(Level.FATAL, null, ex);
    			
    			JOptionPane.showMessageDialog(this, ch.brivetec.qtools.Helper.getResourceBundle().getString("Process.error"), ch.brivetec.qtools.Helper.getResourceBundle().getString("Error.information"), JOptionPane.ERROR_MESSAGE);
    		}
    }

    /**
     * A JCheckBoxMenuItem toggles itself on each click, so both items are set explicitly to keep
     * exactly one ticked. If "de" is already active nothing else happens; otherwise the language
     * is stored and restart rebuilds the cached frames.
     */
    private void jCheckBoxMenuItem_LANG_DEActionPerformed(java.awt.event.ActionEvent evt) {
        jCheckBoxMenuItem_LANG_DE.setSelected(true);
        jCheckBoxMenuItem_LANG_EN.setSelected(false);

        if (qtools.getLanguage().equals("de")) {
        	return;
        }
        
        this.qtools.setLanguage("de");
        restart();
    }  
    
    /**
     * Counterpart of the "de" handler for "en", with the same forced selection and early return.
     */
    private void jCheckBoxMenuItem_LANG_ENActionPerformed(java.awt.event.ActionEvent evt) {
        jCheckBoxMenuItem_LANG_DE.setSelected(false);    
        jCheckBoxMenuItem_LANG_EN.setSelected(true);

        if (qtools.getLanguage().equals("en")) {
        	return;
        }
        
        this.qtools.setLanguage("en");
        restart();
    }   
    
	/**
	 * qtools.restart runs first, then the three cached frames are rebuilt so their titles and
	 * panels are fetched anew; this class keeps no reference to the frames built before.
	 */
	private void restart() {
		this.qtools.restart();

		this.aboutFrame = new InternalFrame(MessageFormat.format(ResourceBundle.getBundle("resources/Bundle").getString("About.qtools"), "QTools", "1.4.0"), new AboutPanel(qtools), JFrame.HIDE_ON_CLOSE); // NOI18N
		this.prefFrame = new InternalFrame(ResourceBundle.getBundle("resources/Bundle").getString("Pref.title"), new PrefPanel(qtools), JFrame.HIDE_ON_CLOSE); // NOI18N
		this.typeDefFrame = new InternalFrame(ResourceBundle.getBundle("resources/Bundle").getString("Types.title"), new TypeDefPanel(qtools), JFrame.HIDE_ON_CLOSE, 1024, 800, false, true); // NOI18N
	}

	/**
	 * Toolbar Load and the Load menu item both pass false to controller.load, whose meaning
	 * Controller defines.
	 */
	private void jButton_LoadActionPerformed(java.awt.event.ActionEvent evt) {						 
		controller.load(false);
	} 

    private void jButton_ProjectSettingsActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.openSettings();
    }

    private void jButton_CloseActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.close();
    }

    private void jButton_SaveActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.save();
    }

    private void jButton_NewActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.newProject();
    }

    private void jButton_OpenActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.open();
    }

    private void jMenuItem_NewActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.newProject();
    }

    private void jMenuItem_SaveActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.save();
    }
    
    private void jMenuItem_SaveAsActionPerformed(java.awt.event.ActionEvent evt) {
     	controller.saveAs();
    }

    private void jMenuItem_QuitActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.quit();
    }

    private void jMenuItem_ProjectSettingsActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.openSettings();
    }

    private void jMenuItem_LoadActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.load(false);
	}

    private void jMenuItem_VisitActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.visitWebsite();
	}

    /**
     * Shared change-listener target for the option checkboxes. For jCheckBox_CopyData it returns
     * at once when the registered flag is off; otherwise, with a project loaded, it copies the
     * sample data templates for that project when the box has just been ticked (the settings do
     * not hold the copy flag yet), and shows a localized error on ProcessException.
     * Every call that passes the first check then marks a loaded project unsaved; with no project
     * loaded nothing is marked.
     */
    private void settingsChanged(javax.swing.event.ChangeEvent evt) {
    	// This early return also skips the unsaved marking, so the revert done in
    	// jCheckBox_CopyDataActionPerformed for an unregistered user leaves the save state alone.
    	if (evt.getSource().equals(jCheckBox_CopyData) && !ch.brivetec.qtools.Helper.getRegisteredFlag()) return;
    
    	if (evt.getSource().equals(jCheckBox_CopyData) && ch.brivetec.qtools.Helper.getRegisteredFlag() && qtools.getProject() != null
    			&& jCheckBox_CopyData.isSelected() && !qtools.getProject().settings().isCopySampleData()) {
    		try {
				Helper.copySampleDataTemplates(qtools.getProject());
			} catch (ProcessException ex) {
				Logger.getLogger(QFrame.class.getName()).log(Level.FATAL, null, ex);
		    	
		    	JOptionPane.showMessageDialog(this, ch.brivetec.qtools.Helper.getResourceBundle().getString("Copy.sample.data.error"), ch.brivetec.qtools.Helper.getResourceBundle().getString("Error.information"), JOptionPane.ERROR_MESSAGE);
			}
    	}
    	
		if (qtools.getProject() != null) {
			qtools.getProject().setSaved(false);
		}
	}

	private void jButton_ProjectFolderActionPerformed(java.awt.event.ActionEvent evt) {
		controller.chooseProjectFolder();
    }

    private void jButton_DefinitionActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.chooseExcelFile();
    }

    /**
     * Writes the pre-script flag into the settings and enables its Edit button only when ticked.
     * It reads the checkbox and never evt, which lets resetFolders call it with null; a project
     * must be loaded because getProject is dereferenced.
     */
    private void jCheckBox_PreActionPerformed(java.awt.event.ActionEvent evt) {
		if (jCheckBox_Pre.isSelected()) {
			qtools.getProject().settings().setIncludePreScriptFile(true);
			jButton_Set_EditPre.setEnabled(true);
		}
		else {
			qtools.getProject().settings().setIncludePreScriptFile(false);
			jButton_Set_EditPre.setEnabled(false);
		}
    }

    /**
     * Same pattern for the post-script flag and its Edit button.
     */
    private void jCheckBox_PostActionPerformed(java.awt.event.ActionEvent evt) {
		if (jCheckBox_Post.isSelected()) {
			qtools.getProject().settings().setIncludePostScriptFile(true);
			jButton_Set_EditPost.setEnabled(true);
		}
		else {
			qtools.getProject().settings().setIncludePostScriptFile(false);
			jButton_Set_EditPost.setEnabled(false);
		}
    }

    /**
     * Same pattern for the rename include flag and its Edit button.
     */
    private void jCheckBox_IncRenameActionPerformed(java.awt.event.ActionEvent evt) {
		if (jCheckBox_IncRename.isSelected()) {
			qtools.getProject().settings().setIncludeRename(true);
			jButton_Set_EditRename.setEnabled(true);
		}
		else {
			qtools.getProject().settings().setIncludeRename(false);
			jButton_Set_EditRename.setEnabled(false);
		}
    }

    /**
     * Same pattern for the geo include flag and its Edit button.
     */
    private void jCheckBox_IncGeoActionPerformed(java.awt.event.ActionEvent evt) {
		if (jCheckBox_IncGeo.isSelected()) {
			qtools.getProject().settings().setIncludeGeo(true);
			jButton_Set_EditGeo.setEnabled(true);
		}
		else {
			qtools.getProject().settings().setIncludeGeo(false);
			jButton_Set_EditGeo.setEnabled(false);
		}
    }

    /**
     * Same pattern for the translation include flag and its Edit button.
     */
    private void jCheckBox_IncTransActionPerformed(java.awt.event.ActionEvent evt) {
		if (jCheckBox_IncTrans.isSelected()) {
			qtools.getProject().settings().setIncludeTranslation(true);
			jButton_Set_EditTrans.setEnabled(true);
		}
		else {
			qtools.getProject().settings().setIncludeTranslation(false);
			jButton_Set_EditTrans.setEnabled(false);
		}
    }

    /**
     * The logo button and the Visit menu item both call controller.visitWebsite.
     */
    private void jButton_QToolsActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.visitWebsite();
    }

    /**
     * Same pattern for the variables include flag and its Edit button.
     */
    private void jCheckBox_IncVariablesActionPerformed(java.awt.event.ActionEvent evt) {
		if (jCheckBox_IncVariables.isSelected()) {
			qtools.getProject().settings().setIncludeVariables(true);
			jButton_Set_EditVars.setEnabled(true);
		}
		else {
			qtools.getProject().settings().setIncludeVariables(false);
			jButton_Set_EditVars.setEnabled(false);
		}
    }

	/**
	 * The toolbar Folder button and its menu item both open the output folder through the
	 * controller.
	 */
	private void jButton_FolderActionPerformed(java.awt.event.ActionEvent evt) {
		controller.openOutputFolder();
    }

	private void jMenuItem_FolderActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.openOutputFolder();
    }
	
	private void jMenuItem_RegistrationActionPerformed(java.awt.event.ActionEvent evt) {
		
    	// A new RegisterPanel and frame are built on each click and shown later on the event queue
    	// through invokeLater, so every opening starts with a new panel.
    	InternalFrame registerFrame = new InternalFrame(ResourceBundle.getBundle("resources/Bundle").getString("Registration.title"), new RegisterPanel(qtools), JFrame.DISPOSE_ON_CLOSE); // NOI18N        
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                registerFrame.setVisible(true);
            }
        });
    }
	
	private void jMenuItem_UpdateActionPerformed(java.awt.event.ActionEvent evt) {
		// Passes the same bundle key that showUpdatePanel uses for both the frame title and the
		// panel subtitle.
		showUpdatePanel("Update.title");
	}
	
	private void jMenuItem_RemoveAppDataActionPerformed(java.awt.event.ActionEvent evt) {
		// Like registration, each click builds a new RemovePanel frame and shows it through
		// invokeLater.
		InternalFrame removeFrame = new InternalFrame(ResourceBundle.getBundle("resources/Bundle").getString("Config.remove.title"), new RemovePanel(qtools), JFrame.DISPOSE_ON_CLOSE); // NOI18N        
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                removeFrame.setVisible(true);
            }
        });
    }
	
	private void jMenuItem_OpenSampleModelActionPerformed(java.awt.event.ActionEvent evt) {
		controller.showSampleModel();	 
    }
	
	private void jMenuItem_OpenTypeDefActionPerformed(java.awt.event.ActionEvent evt) {
		// Shows the cached frame, which restart replaces after a language switch.
		this.typeDefFrame.setVisible(true);
    }
	
	private void jMenuItem_OpenDocoActionPerformed(java.awt.event.ActionEvent evt) {
		controller.openDocumentation();
    }

    private void jButton_EditActionPerformed(java.awt.event.ActionEvent evt) {
    	// Toolbar Edit, the Show menu item and the definition row's Edit button all call
    	// controller.edit.
    	controller.edit();
    }

	private void jMenuItem_ShowActionPerformed(java.awt.event.ActionEvent evt) {
    	controller.edit();
    }
	
	/**
	 * Stores the selected item's text in the project settings and marks the project unsaved; with
	 * no project loaded the choice lives only in the combo box.
	 */
	private void jComboBox_OutputFormatActionPerformed(java.awt.event.ActionEvent evt) {
		if (qtools.getProject() != null) {
			qtools.getProject().settings().setOutputFormat(jComboBox_OutputFormat.getSelectedItem().toString());
			qtools.getProject().setSaved(false);
		}
    }
	
    /**
     * Ticking without registration reverts the tick and shows a localized warning; the change
     * event from that revert ends early in settingsChanged, so no template copy runs and the save
     * state stays as it was. A registered tick and every untick write the flag into the settings,
     * which needs a loaded project.
     */
    private void jCheckBox_CopyDataActionPerformed(java.awt.event.ActionEvent evt) {
		if (jCheckBox_CopyData.isSelected()) {
			if(!ch.brivetec.qtools.Helper.getRegisteredFlag()) {
				jCheckBox_CopyData.setSelected(false);
				
				JOptionPane.showMessageDialog(this, ch.brivetec.qtools.Helper.getResourceBundle().getString("Registration.necessary"), ch.brivetec.qtools.Helper.getResourceBundle().getString("Information.standard"), JOptionPane.WARNING_MESSAGE);
			}
			else {
				qtools.getProject().settings().setCopySampleData(true);
			}
		}
		else {
			qtools.getProject().settings().setCopySampleData(false);
		}
    }
    
	// ========================= setting buttons =========================

	private void jButton_Set_OpenFolderActionPerformed(java.awt.event.ActionEvent evt) {
		// Opens whatever text the project-folder field currently shows, through Helper.openFolder.
		Helper.openFolder(jTextField_ProjectFolder.getText());
    }

    private void jButton_Set_EditDefActionPerformed(java.awt.event.ActionEvent evt) {
		controller.edit();
    }

    private void jButton_Set_EditPreActionPerformed(java.awt.event.ActionEvent evt) {
    	// Each Edit button passes the path shown in its read-only field to Helper.editFile; the
    	// option handlers enable these buttons only while the matching checkbox is ticked.
    	Helper.editFile(jTextField_Pre.getText());
    }

    private void jButton_Set_EditPostActionPerformed(java.awt.event.ActionEvent evt) {    	
    	Helper.editFile(jTextField_Post.getText());
    }

    private void jButton_Set_EditRenameActionPerformed(java.awt.event.ActionEvent evt) {
		Helper.editFile(jTextField_IncRename.getText());
    }

    private void jButton_Set_EditGeoActionPerformed(java.awt.event.ActionEvent evt) {
		Helper.editFile(jTextField_IncGeo.getText());
    }

    private void jButton_Set_EditTransActionPerformed(java.awt.event.ActionEvent evt) {
		Helper.editFile(jTextField_IncTrans.getText());
    }

    private void jButton_Set_EditVarsActionPerformed(java.awt.event.ActionEvent evt) {
		Helper.editFile(jTextField_IncVariables.getText());
    }
	
	/**
	 * Builds a new UpdatePanel and frame titled from the given bundle key, which is also handed to
	 * the panel as its subtitle key. The frame is shown later through invokeLater, while
	 * checkForUpdates runs right away on the calling thread, so the check starts before the frame
	 * becomes visible.
	 */
	public void showUpdatePanel(String bundleIdForTitle) {
		UpdatePanel updatePanel = new UpdatePanel(qtools);
		updatePanel.setSubTitle(bundleIdForTitle);
		
    	InternalFrame updateFrame = new InternalFrame(ResourceBundle.getBundle("resources/Bundle").getString(bundleIdForTitle), updatePanel, JFrame.DISPOSE_ON_CLOSE); // NOI18N        
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
            	updateFrame.setVisible(true);
            }
        });
        
        ((UpdatePanel) updateFrame.getInternalPanel()).checkForUpdates();
	}
	
	/**
	 * Reopen project.
	 *
	 * @param project
	 */
	public void reopen(Project project) {
		// Turns the project into its file path with Helper.getProjectFilePath and lets the
		// controller reopen from that path.
		controller.reopen(Helper.getProjectFilePath(project));
	}
	
	/**
	 * Method to check the folders and enable or disable the corresponding buttons
	 *
	 */
	public void resetFolders() {
		// Replays the six option handlers with a null event, bringing the project settings and the
		// Edit button states into line with the current checkbox states; a project must be loaded,
		// since each handler dereferences it.
		this.jCheckBox_IncGeoActionPerformed(null);
		this.jCheckBox_IncTransActionPerformed(null);
		this.jCheckBox_IncVariablesActionPerformed(null);
		this.jCheckBox_IncRenameActionPerformed(null);
		this.jCheckBox_PreActionPerformed(null);
		this.jCheckBox_PostActionPerformed(null);
	}
	
	// ============================= console =========================================
	
	/**
	 * Appends text to the console output.
	 *
	 * @param text
	 */
	public void addConsoleOutput(String text) {
		// Appends by replacing the whole console text; setText discards earlier character
		// attributes, so highlightConsole restyles the full text after every append. The caret
		// moves to the end so the view follows the newest output, and the work per call grows with
		// the console's length.
		this.jTextPane_Console.setText(this.jTextPane_Console.getText() + text);
		this.jTextPane_Console.setCaretPosition(this.jTextPane_Console.getDocument().getLength());
		this.highlightConsole();
	}
	
	/**
	 * Appends text to the console output.
	 *
	 * @param buffer
	 */
	public void addConsoleOutput(StringBuffer buffer) {
		// StringBuffer variant of the append above, with the same three steps.
		this.jTextPane_Console.setText(this.jTextPane_Console.getText() + buffer.toString());
		this.jTextPane_Console.setCaretPosition(this.jTextPane_Console.getDocument().getLength());
		this.highlightConsole();
	}
	
	/**
	 * Returns the console text.
	 *
	 * @return The console text.
	 */
	public String getConsoleOutput() {
		return this.jTextPane_Console.getText();
	}
	
	/**
	 * Clears the console text.
	 *
	 */
	public void clearConsoleOutput() {
		// Clearing removes the text together with its highlighting, so no restyling is needed.
		this.jTextPane_Console.setText("");
	}
	
	// ============================= script =========================================
	
	/**
	 * Sets the script output.
	 *
	 * @param text
	 */
	public void setScriptOutput(String text) {		
		// Replaces the whole script text, including any header added earlier.
		this.textArea.setText(text);
	}
	
	/**
	 * Sets the script output.
	 *
	 * @param buffer
	 */
	public void setScriptOutput(StringBuffer buffer) {		
		this.textArea.setText(buffer.toString());
	}
	
	/**
	 * Appends a text to the script output.
	 *
	 * @param text
	 */
	public void addScriptOutput(String text) {		
		// Appends by setting old text plus new text back into the editor, so each call is a single
		// setText on the full script.
		this.textArea.setText(this.textArea.getText() + text);
	}

	/**
	 * Appends the header of the settings to the script output.
	 *
	 * @param tabSectionProps
	 */
	public void addScriptHeader(Properties tabSectionProps) {		
		// Appends the header that Helper.getHeader builds from the current project and the given
		// properties; it reads qtools.getProject, so a project should be loaded.
		this.textArea.setText(this.textArea.getText() + Helper.getHeader(this.qtools.getProject(), tabSectionProps));
	}
	
	/**
	 * Appends a text to the script output.
	 *
	 * @param buffer
	 */
	public void addScriptOutput(StringBuffer buffer) {		
		this.textArea.setText(this.textArea.getText() + buffer.toString());
	}
	
	/**
	 * Returns the script text.
	 *
	 * @return The script text.
	 */
	public String getScriptOutput() {
		return this.textArea.getText();
	}
	
	/**
	 * Clears the script text.
	 *
	 */
	public void clearScriptOutput() {
		this.textArea.setText("");
	}
	
	// ================================ Getter/setter ==================================
	
	public JTabbedPane getTopPane() {
		// Exposes the top tabbed pane, whose tab indexes follow the addTab order in
		// initComponents.
		return this.jTabbedPane_Top;
	}

	public JTabbedPane getBottomPane() {
		return this.jTabbedPane_Bottom;
	}

	/**
	 * Returns the frame cached at call time; restart replaces it, so a reference kept from before
	 * a language switch points at the old frame.
	 */
	public JFrame getAboutFrame() {
		return aboutFrame;
	}
	
	public JFrame getPrefFrame() {
		return prefFrame;
	}

	/**
	 * Exposes the Save button and its menu item themselves, so callers can change their enabled
	 * state or appearance directly.
	 */
	public AbstractButton getSaveButton() {
		return jButton_Save;
	}

	public AbstractButton getSaveMenuItem() {
		return jMenuItem_Save;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it are seen by every holder of
	 * the list.
	 */
	public ArrayList<TablePanel> getTablePanels() {
		return this.tablePanels;
	}

	/**
	 * Swaps the reference; anyone still holding the previous list no longer shares it with this
	 * frame.
	 */
	public void setTablePanels(ArrayList<TablePanel> tablePanels) {
		this.tablePanels = tablePanels;
	}
	
	/**
	 * Resets the settings form: offsets to "0", column headings to fixed defaults, the sample
	 * count to "1000" when registered or "1" otherwise, matching the maximum openAmountOfRecords
	 * allows, paths cleared, option boxes unticked and their Edit buttons disabled. A setSelected
	 * call that changes a box fires settingsChanged, which marks the project unsaved, so
	 * setSaved(true) comes last to leave the reset project saved; a project must be loaded.
	 */
	public void setDefaultSettings() {
		jTextField_YOffset.setText("0");
		jTextField_XOffset.setText("0");
		jTextField_SheetOffset.setText("0");
		jTextField_ColName.setText("Field");
		jTextField_Alias.setText("Alias");
		jTextField_Format.setText("Type");
		
		if (ch.brivetec.qtools.Helper.getRegisteredFlag()) {
			jTextField_Sample.setText("1000");
		}
		else {
			jTextField_Sample.setText("1");
		}
			
		jTextField_Definition.setText("");
		jTextField_Pre.setText("");
		jTextField_Post.setText("");
		jTextField_IncGeo.setText("");
		jTextField_IncRename.setText("");
		jTextField_IncTrans.setText("");
		jTextField_IncTrans.setText("");
		jTextField_IncVariables.setText("");	
		
		jCheckBox_IncGeo.setSelected(false);
		jCheckBox_IncRename.setSelected(false);
		jCheckBox_IncTrans.setSelected(false);
		jCheckBox_IncVariables.setSelected(false);
		jCheckBox_CopyData.setSelected(false);
		jCheckBox_Sample.setSelected(false);
		jCheckBox_Pre.setSelected(false);
		jCheckBox_Post.setSelected(false);
		
		// Edit buttons start disabled because every option box is now unticked; the definition
		// Edit button is disabled too, while the folder Open button stays enabled.
		jButton_Set_EditDef.setEnabled(false);
		jButton_Set_EditGeo.setEnabled(false);
		jButton_Set_EditPost.setEnabled(false);
		jButton_Set_EditPre.setEnabled(false);
		jButton_Set_EditRename.setEnabled(false);
		jButton_Set_EditTrans.setEnabled(false);
		jButton_Set_EditVars.setEnabled(false);
		
		jButton_Set_OpenFolder.setEnabled(true);
		
		this.qtools.getProject().setSaved(true);
	}
	
	/**
	 * Show the about box.
	 *
	 */
	public void showAboutBox() {
		// Same effect as the About menu item.
		this.aboutFrame.setVisible(true);
	}
	
	/**
	 * Show the general settings panel.
	 *
	 */
	public void showGeneralSettingsPanel() {
		this.prefFrame.setVisible(true);
	}
	
	/**
	 * Calls controllers quit method.
	 *
	 */
	public void quit() {
		// Same path as window closing and the Quit menu item.
		this.controller.quit();
	}
	
	/**
	 * Opens the restriction for the amount of records. 
	 *
	 */
	public void openAmountOfRecords() {
		// Applies the same limits as postInitComponents, reading the registered flag at call time:
		// four digits and a maximum of 1000 when set, one digit and a maximum of 1 otherwise. Only
		// the limits change; the field's current text is left as it is.
		if (ch.brivetec.qtools.Helper.getRegisteredFlag()) {
			jTextField_Sample.setColumns(4);
			((NumberField) jTextField_Sample).setAmountOfDigits(4);
			((NumberField) jTextField_Sample).setMax(1000);
		}
		else {
			jTextField_Sample.setColumns(1);
			((NumberField) jTextField_Sample).setAmountOfDigits(1);
			((NumberField) jTextField_Sample).setMax(1);
		}
	}

	/**
	 * Warning styling is applied first and error styling second, so where both patterns cover the
	 * same characters the error colour wins.
	 */
	public void highlightConsole() {
		highlightConsole(ch.brivetec.qtools.Helper.getWarnPattern(), STYLE_WARNING);
        highlightConsole(ch.brivetec.qtools.Helper.getErrorPattern(), STYLE_ERROR);
	}
	
	/**
	 * Scans the console document's plain text for each occurrence of the pattern and merges the
	 * named style into it, since the replace argument is false. Example: for text "aXYbXY" and
	 * pattern "XY", the first match at 1 styles positions 1–2 and pos becomes 3, the next match at
	 * 4 styles 4–5 and pos becomes 6, then indexOf returns −1 and the loop ends. Advancing by len
	 * skips overlapping matches.
	 */
	private void highlightConsole(String pattern, String styleName) {
        int len = pattern.length();
        
        try {
            StyledDocument doc = (StyledDocument) this.jTextPane_Console.getDocument();
            String text = doc.getText(0, doc.getLength());
            
            int pos = 0;
            
            while ((pos = text.indexOf(pattern, pos)) >= 0) {
                doc.setCharacterAttributes(pos, len, this.jTextPane_Console.getStyle(styleName), false);
                pos += len;
            }
        } 
        catch (BadLocationException ignored) {
        }
    }
	
	/** Border color of the current look and feel, with a gray fallback. */
	private static java.awt.Color themeBorderColor() {
		// Looks up the look and feel's component border colour and falls back to a mid gray when
		// the current look and feel defines none.
		Color c = UIManager.getColor("Component.borderColor");
		return c != null ? c : new Color(153, 153, 153);
	}

	private static java.awt.Color themeSeparatorColor() {
		// Same fallback approach for separator lines, used by the toolbar, menu and settings
		// separators.
		Color c = UIManager.getColor("Separator.foreground");
		return c != null ? c : new Color(160, 160, 160);
	}

	/**
	 * Fixed-width gaps in the offset row and the sample row of the settings form.
	 */
	private Box.Filler filler1;
	private Box.Filler filler2;
	private Box.Filler filler6;
	// ========================================================================
	protected javax.swing.JButton jButton_Close;
	/**
	 * Widget fields are public or protected so code outside this class can reach them directly;
	 * the settings fields, option checkboxes and several buttons are public, while layout panels,
	 * labels, menus and separators stay private.
	 */
	protected javax.swing.JButton jButton_Definition;
	public javax.swing.JButton jButton_Edit;
	public javax.swing.JButton jButton_Execute;
	protected javax.swing.JButton jButton_Folder;
	public javax.swing.JButton jButton_Load;
	protected javax.swing.JButton jButton_New;
	protected javax.swing.JButton jButton_Open;
	protected javax.swing.JButton jButton_ProjectFolder;
	protected javax.swing.JButton jButton_ProjectSettings;
	protected javax.swing.JButton jButton_QTools;
	protected javax.swing.JButton jButton_Save;
	public javax.swing.JButton jButton_Set_EditDef;
	public javax.swing.JButton jButton_Set_EditGeo;
	public javax.swing.JButton jButton_Set_EditPost;
	public javax.swing.JButton jButton_Set_EditPre;
	public javax.swing.JButton jButton_Set_EditRename;
	public javax.swing.JButton jButton_Set_EditTrans;
	public javax.swing.JButton jButton_Set_EditVars;
	public javax.swing.JButton jButton_Set_OpenFolder;
	protected javax.swing.JCheckBoxMenuItem jCheckBoxMenuItem_LANG_DE;
	protected javax.swing.JCheckBoxMenuItem jCheckBoxMenuItem_LANG_EN;
	public javax.swing.JCheckBox jCheckBox_CopyData;
	public javax.swing.JCheckBox jCheckBox_IncGeo;
	public javax.swing.JCheckBox jCheckBox_IncRename;
	public javax.swing.JCheckBox jCheckBox_IncTrans;
	public javax.swing.JCheckBox jCheckBox_IncVariables;
	public javax.swing.JCheckBox jCheckBox_Post;
	public javax.swing.JCheckBox jCheckBox_Pre;
	public javax.swing.JCheckBox jCheckBox_Sample;

	/**
	 * Raw JComboBox type, filled in initComponents with a DefaultComboBoxModel over
	 * Constants.OUTPUT_MAP_GUI.
	 */
	public javax.swing.JComboBox jComboBox_OutputFormat;

	public javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel11;
	private javax.swing.JLabel jLabel12;
	private javax.swing.JLabel jLabel13;
	private javax.swing.JLabel jLabel14;
	private javax.swing.JLabel jLabel15;
	private javax.swing.JLabel jLabel16;
	private javax.swing.JLabel jLabel17;
	private javax.swing.JLabel jLabel18;
	private javax.swing.JLabel jLabel19;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel20;
	private javax.swing.JLabel jLabel21;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JMenu jMenu1;
	private javax.swing.JMenu jMenu2;
	private javax.swing.JMenu jMenu3;
	private javax.swing.JMenu jMenu4;
	private javax.swing.JMenu jMenu6;
	private javax.swing.JMenuBar jMenuBar1;
	protected javax.swing.JMenuItem jMenuItem_About;
	protected javax.swing.JMenuItem jMenuItem_Close;
	public javax.swing.JMenuItem jMenuItem_Execute;
	protected javax.swing.JMenuItem jMenuItem_Folder;
	protected javax.swing.JMenuItem jMenuItem_GeneralSettings;
	public javax.swing.JMenuItem jMenuItem_Load;
	protected javax.swing.JMenuItem jMenuItem_New;
	protected javax.swing.JMenuItem jMenuItem_Open;
	protected javax.swing.JMenuItem jMenuItem_OpenDoco;
	protected javax.swing.JMenuItem jMenuItem_OpenSampleModel;
	protected javax.swing.JMenuItem jMenuItem_OpenTypeDef;
	protected javax.swing.JMenuItem jMenuItem_ProjectSettings;
	protected javax.swing.JMenuItem jMenuItem_Quit;
	protected javax.swing.JMenuItem jMenuItem_Registration;
	protected javax.swing.JMenuItem jMenuItem_RemoveAppData;
	protected javax.swing.JMenuItem jMenuItem_Save;
	protected javax.swing.JMenuItem jMenuItem_SaveAs;
	public javax.swing.JMenuItem jMenuItem_Show;
	protected javax.swing.JMenuItem jMenuItem_Update;
	protected javax.swing.JMenuItem jMenuItem_Visit;
	
	/**
	 * Submenu whose whole content rebuildRecentList replaces.
	 */
	private javax.swing.JMenu jMenu_Recent;
	
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel10;
	private javax.swing.JPanel jPanel11;
	private javax.swing.JPanel jPanel12;
	private javax.swing.JPanel jPanel13;
	private javax.swing.JPanel jPanel14;
	private javax.swing.JPanel jPanel15;
	private javax.swing.JPanel jPanel16;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JPanel jPanel7;
	private javax.swing.JPanel jPanel9;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JPopupMenu.Separator jSeparator1;
	private javax.swing.JPopupMenu.Separator jSeparator10;
	private javax.swing.JPopupMenu.Separator jSeparator11;
	private javax.swing.JPopupMenu.Separator jSeparator2;
	private javax.swing.JSeparator jSeparator3;
	private javax.swing.JSeparator jSeparator4;
	private javax.swing.JSeparator jSeparator5;
	private javax.swing.JSeparator jSeparator6;
	private javax.swing.JSeparator jSeparator7;
	private javax.swing.JPopupMenu.Separator jSeparator8;
	private javax.swing.JPopupMenu.Separator jSeparator9;
	
	/**
	 * Created in postInitComponents and re-added by rebuildRecentList after each removeAll,
	 * together with the clear item below.
	 */
	private javax.swing.JPopupMenu.Separator jSeparator_Recent;
	private javax.swing.JMenuItem jMenuItem_ClearRecent; 
	
	protected javax.swing.JTabbedPane jTabbedPane_Bottom;
	protected javax.swing.JTabbedPane jTabbedPane_Top;
	public javax.swing.JTextField jTextField_Alias;
	public javax.swing.JTextField jTextField_ColName;
	public javax.swing.JTextField jTextField_Definition;
	public javax.swing.JTextField jTextField_Format;
	public javax.swing.JTextField jTextField_IncGeo;
	public javax.swing.JTextField jTextField_IncRename;
	public javax.swing.JTextField jTextField_IncTrans;
	public javax.swing.JTextField jTextField_IncVariables;
	public javax.swing.JTextField jTextField_Post;
	public javax.swing.JTextField jTextField_Pre;
	public javax.swing.JTextField jTextField_ProjectFolder;
	/**
	 * Declared as JTextField but created as a NumberField; postInitComponents and
	 * openAmountOfRecords depend on that through their casts.
	 */
	public javax.swing.JTextField jTextField_Sample;
	public javax.swing.JTextField jTextField_SheetOffset;
	public javax.swing.JTextField jTextField_XOffset;
	public javax.swing.JTextField jTextField_YOffset;
	/**
	 * Declared as JTextPane but created as a ConsoleOutputPane, which postInitComponents casts to;
	 * highlightConsole casts its document to StyledDocument, which a JTextPane document is.
	 */
	public javax.swing.JTextPane jTextPane_Console;
}
