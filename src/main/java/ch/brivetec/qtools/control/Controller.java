/*
 * Runs the desktop workflow of the tool for the main frame: creating, opening, saving, copying and
 * closing projects, choosing the project folder and Excel definition, and running script
 * generation. Each action reads the current Project from the shared QTools instance, changes it,
 * and then mirrors the result into QFrame widgets, the console output and GuiStateMachine states.
 * Opening and save-as end in reopen, loadTables or an equivalent panel build, which turn the Excel
 * file into table panels on the bottom pane. process prepares input files and section names, shows
 * the progress frame and starts a Processor thread; completed is the TaskListener callback that
 * hides the frame and reports the outcome.
 */
package ch.brivetec.qtools.control;

import ch.brivetec.qtools.Constants;
import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.exception.ProcessException;
import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.project.Project;
import ch.brivetec.qtools.project.Settings;
import ch.brivetec.qtools.sampledata.DataProducer;
import ch.brivetec.qtools.view.GuiStateMachine;
import ch.brivetec.qtools.view.ProcessFrame;
import ch.brivetec.qtools.view.QFrame;
import ch.brivetec.qtools.view.UpdatePanel;
import ch.brivetec.qtools.view.table.TablePanel;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FileDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Controller class for all important desktop actions.
 */
public class Controller implements TaskListener {
	/** The {@link QTools} instance of this application */
	private final QTools qtools;
	/** The {@link QFrame} instance of this application */
	private final QFrame qframe;
	/** The {@link ProcessFrame} instance of this application */
	private final ProcessFrame pframe;

	/**
	 * Creates a new controller instance.
	 * @param qtools The {@link QTools} instance of this application
	 * @param qframe The {@link QFrame} instance of this application
	 */
	public Controller(QTools qtools, QFrame qframe) {
		// The current project is not held here but fetched from qtools on each call, so every
		// method sees whatever project the last setProject call installed.
		this.qtools = qtools;
		this.qframe = qframe;

		// AWT permits setUndecorated only while a frame is not displayable, so the borderless
		// style is applied right after construction and before init. This one frame is shown by
		// process and hidden by completed or by a failed sample data reload.
		this.pframe = new ProcessFrame(qtools);
		this.pframe.setUndecorated(true);
		this.pframe.init();
	}

	/**
	 * Method for creating a new project. It asks the user for the project name and thereafter
	 * creates the project in a folder below the project root folder which is named exactly in the same way
	 * (in the step {@link Project#newProject()}).
	 * This method also asks before if project wasn't saved yet.
	 */
	public void newProject() {
		// May we trash the old project?
		askIfNotSaved();

		// get the name
		String projectName = (String)JOptionPane.showInputDialog(
				qframe,
				Helper.getResourceBundle().getString("Project.enter.name"),
				Helper.getResourceBundle().getString("Project.option.title"),
				JOptionPane.QUESTION_MESSAGE,
				null,
				null,
				null);

		String name = Helper.getResourceBundle().getString("Project.new.name");
		if (projectName != null)
			name = projectName;

		// cancelled or no name given
		if ((projectName == null) || (projectName.length() == 0)) {
			// A cancelled dialog returns null and an empty entry has length 0; both end here,
			// before the current project is closed or changed.
			return;
		}
		// The user was already offered a save by askIfNotSaved above, so the old project is closed
		// without a second prompt; close does nothing when no project is open.
		close(false);

		// A separator is appended only when missing, so with '/' as separator both '/root' and
		// '/root/' plus name 'demo' give '/root/demo'.
		String pf = qtools.getProjectRootFolder();
		if (!pf.endsWith(OSHelper.FILE_SEPARATOR))
			pf = pf + OSHelper.FILE_SEPARATOR;
		String pPath = (pf + name);
		File projectFolder = new File(pPath);
		// An existing folder of that name is never reused; the method stops after the error
		// dialog, with the old project already closed and no new one set.
		if (projectFolder.exists()) {
			JOptionPane.showMessageDialog(qframe,
					Helper.getResourceBundle().getString("Project.create.exists") + OSHelper.NEWLINE + "'" + pPath + "'",
					Helper.getResourceBundle().getString("Error.information"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The new project is made current, titled and given its folder path before anything is
		// written; a failing write below leaves it current.
		Project p = new Project(qtools, name);
		qtools.setProject(p);
		qframe.setTitle(name, false);

		// set project folder
		p.settings().setProjectPath(pPath);
		qframe.jTextField_ProjectFolder.setText(pPath);

		// set default settings
		qframe.setDefaultSettings();

		// write file
		try {
			// A failed write is logged and shown but does not abort, so the state change at the
			// end still runs.
			p.newProject();
		} catch(Exception ex) {
			Logger.getLogger(Controller.class.getName()).log(Level.FATAL, "Creating project '" + projectName + "' failed!", ex);
			JOptionPane.showMessageDialog(qframe,
					Helper.getResourceBundle().getString("Project.create.failed")  + OSHelper.NEWLINE + "'" + p.settings().getProjectPath() + "'",
					Helper.getResourceBundle().getString("Error.information"),
					JOptionPane.ERROR_MESSAGE);
		}

		GuiStateMachine.changeState(GuiStateMachine.NEW, qtools);
	}

	/**
	 * Method for saving a project. This method only needs to write the project file into the project folder.
	 * If this operation fails, then the user will be noticed with an option frame notice.
	 */
	public void save() {
		Project p = qtools.getProject();
		// With no open project there is nothing to write and no message is shown.
		if (p == null)
			return;
		try {
			// The success message, framed by blank console lines, and the switch to SAVED only
			// happen after save returned without an IOException.
			p.save();
			qframe.addConsoleOutput(OSHelper.NEWLINE);
			qframe.addConsoleOutput(MessageFormat.format(Helper.getResourceBundle().getString("Project.save.ok"), p.getName()) + OSHelper.NEWLINE);
			qframe.addConsoleOutput(OSHelper.NEWLINE);
			GuiStateMachine.changeState(GuiStateMachine.SAVED, qtools);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(qframe,
					Helper.getResourceBundle().getString("Project.save.failed")  + OSHelper.NEWLINE + "'" + p.settings().getProjectPath() + "'",
					Helper.getResourceBundle().getString("Error.information"),
					JOptionPane.ERROR_MESSAGE);
			// The project is flagged unsaved again so that askIfNotSaved, used by close, open and
			// quit, still offers to save it later.
			p.setSaved(false);
			Logger.getLogger(Controller.class.getName()).log(Level.FATAL, "Couldn't save project!", ex);
		}
	}

	/**
	 * Method for saving the current project as a new folder and project name.
	 * This method has several steps:
	 * <ol>
	 * <li>Call of {@link Project#copyTo(String, String)} method. This will copy all files from the actual
	 *     project folder to the new one given by the user with the FileDialog</li>
	 * <li>Find the copied project file in the new project folder. Load this project file.
	 *     New Project Instance is created</li>
	 * <li>Update {@link QFrame} and {@link Settings} file to represent new created project. </li>
	 * </ol>
	 */
	public void saveAs() {
		// name stays null when the dialog is cancelled, which skips the whole copy below.
		String name = null;
		String path = null;
		// The macOS FileDialog returns directory and file name separately, while JFileChooser
		// returns one File, so path holds different things per branch and fullPath below joins
		// them.
		if (OSHelper.isMac()) {
			// Mac Version
			FileDialog fd = new FileDialog(qframe, Helper.getResourceBundle().getString("Filechooser.qtools.title.saveas"), FileDialog.SAVE);

			// The start folder is only set when a root folder is configured; a root folder that
			// does not exist falls back to the user's home.
			if (qtools.getProjectRootFolder() != null) {
				String pp = qtools.getProjectRootFolder();
				if (new File(pp).exists()) {
					fd.setDirectory(pp);
				} else {
					fd.setDirectory(OSHelper.USER_HOME);
				}
			}
			fd.setMultipleMode(false);
			fd.setVisible(true);
			name = fd.getFile();
			path = fd.getDirectory();
		} else {
			// below win/linux Version
			JFileChooser f = null;
			String pp = qtools.getProjectRootFolder();
			if (new File(pp).exists()) {
				f = new JFileChooser(pp);
			} else {
				f = new JFileChooser(OSHelper.USER_HOME);
			}
			f.setDialogType(JFileChooser.SAVE_DIALOG);
			f.setDialogTitle(Helper.getResourceBundle().getString("Filechooser.qtools.title.saveas"));
			f.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int res = f.showSaveDialog(qframe);
			if (res == JFileChooser.APPROVE_OPTION) {
				File file = f.getSelectedFile();
				name = file.getName();
				// Here path already ends with the chosen name, e.g. '/work/copy' with name 'copy'.
				path = file.getAbsolutePath();
			}
		}

		if (name != null) {
			try {
				String fullPath = null;

				// Example: the Mac dialog gives path '/work/' and name 'copy', joined to
				// '/work/copy'; the other branch already holds '/work/copy' in path.
				if(OSHelper.isMac()) {
					fullPath = path + name;
				} else {
					fullPath = path;
				}

				// check if project folder already exists
				File projectDir2 = new File(fullPath);
				// The target must be a new folder; an existing one aborts before any state change
				// or copying.
				if (projectDir2.exists()) {
					JOptionPane.showMessageDialog(qframe,
							Helper.getResourceBundle().getString("Project.create.exists") + OSHelper.NEWLINE + "'" + fullPath + "'",
							Helper.getResourceBundle().getString("Error.information"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				// EXECUTION_STARTED and the wait cursor are set before the copy starts; the success path
				// restores them, and a failure resets the cursor and switches to CLOSED.
				GuiStateMachine.changeState(GuiStateMachine.EXECUTION_STARTED, qtools);
				qframe.setCursor(new Cursor(Cursor.WAIT_CURSOR));

				// copy old project
				qtools.getProject().copyTo(fullPath, name);

				// close project
				close();

				// open project again
				File projectDir = new File(fullPath);
				FilenameFilter ff = new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						if(name.endsWith(".qtp"))
							return true;
						return false;
					}
				};
				// The first file ending in '.qtp' in the new folder is taken as the copied project
				// file; if there is none, indexing [0] throws and the catch below reports the
				// save-as failure.
				File newProjectFile = projectDir.listFiles(ff)[0];

				// create project
				Project p = new Project(qtools);
				p.setName(name);
				p.open(newProjectFile.getAbsolutePath());
				qtools.setProject(p);

				// The project path is set to the new folder after open, so the saved settings
				// point at the copy and not at the source folder.
				p.settings().setProjectPath(fullPath);
				qframe.setTitle(p.getName(), true);

				// set 'folder' field
				qframe.jTextField_ProjectFolder.setText(fullPath);
				// set 'excel' field
				qframe.jTextField_Definition.setText(p.settings().getExcelFile());

				// Saving at once writes the new path into the copied project file; setSaved(true)
				// then marks that written state as clean.
				p.save();
				qframe.addConsoleOutput(MessageFormat.format(Helper.getResourceBundle().getString("Project.save.ok"), p.getName()) + OSHelper.NEWLINE);
				qframe.addConsoleOutput(OSHelper.NEWLINE);
				p.setSaved(true);

				// Tables are loaded with reload set to true and added as enabled tabs in order,
				// like loadTables but without its state changes or error dialog, so a load failure
				// lands in the catch below.
				qframe.setTablePanels(p.loadExcel(true));

				int i=0;
				for (TablePanel tablePanel : qframe.getTablePanels()) {
					qframe.getBottomPane().add(tablePanel.getName(), tablePanel);
					qframe.getBottomPane().setEnabledAt(i, true);
					i++;
				}

				// The copied project file, not the original one, is added to the recent list.
				qtools.addRecentFile(newProjectFile);
				qframe.rebuildRecentList();

				qframe.addConsoleOutput(MessageFormat.format(Helper.getResourceBundle().getString("Project.open.ok"), p.getName()) + OSHelper.NEWLINE);
				qframe.addConsoleOutput(OSHelper.NEWLINE);

				// OPENED and the default cursor are set only on success; the catch below switches
				// to CLOSED instead.
				GuiStateMachine.changeState(GuiStateMachine.OPENED, qtools);
				qframe.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

			} catch (Exception ex) {
				JOptionPane.showMessageDialog(qframe,
						Helper.getResourceBundle().getString("Project.save.failed") + OSHelper.NEWLINE + "'" + name + "'",
						Helper.getResourceBundle().getString("Error.information"),
						JOptionPane.ERROR_MESSAGE);
				GuiStateMachine.changeState(GuiStateMachine.CLOSED, qtools);
				qframe.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				Logger.getLogger(Controller.class.getName()).log(Level.FATAL, "Couldn't save as project!", ex);
			}
		}
	}

	/**
	 * Method for (re)loading the excel file of the current project. If there is no project open or no
	 * excel file is defined, the user is warned and the project tab is selected.
	 * 
	 * @param reload indicates if tables are reloaded or loaded at first time. Or in other words:
	 *        if {@code reload} is {@code true}, the visuals of the program are mostly ignored,
	 *        otherwise all buttons are updated as well as the tab index.
	 * 
	 * @return Returns {@code true} if everything went right. This method returns {@code false}, if
	 *         the table structure couldn't be analyzed. In this case the user should have checked the
	 *         correctness of the excel file and retry loading the tables after a correct file structure
	 *         is set.
	 */
	public boolean load(boolean reload) {

		// A missing project and a null or empty Excel path all lead to the warning; the method
		// still returns true, so false is kept for a table structure that could not be analysed.
		if ((qtools.getProject() == null) ||
				(qtools.getProject().settings().getExcelFile() == null) ||
				(qtools.getProject().settings().getExcelFile().equals(""))) {

			JOptionPane.showMessageDialog(qframe,
							Helper.getResourceBundle().getString("Information.excel.notdefined"),
							Helper.getResourceBundle().getString("Information.consideration"),
							JOptionPane.WARNING_MESSAGE);
			// Tab 2 of the top pane is selected only when it is enabled.
			if (qframe.getTopPane().isEnabledAt(2))
				qframe.getTopPane().setSelectedIndex(2);
			return true;
		}
		
		// A first load clears the console; a reload keeps earlier output so its messages append.
		if (!reload) {
			qframe.clearConsoleOutput();
		}

		// Old panels are removed from the bottom pane and the list is emptied before loading, so
		// loadTables adds each table once.
		for (TablePanel tablePanel : qframe.getTablePanels()) {
			qframe.getBottomPane().remove(tablePanel);
		}

		qframe.getTablePanels().clear();
		// saved is passed as true, but loadTables applies it only on a first load.
		boolean state = loadTables(true, reload);

		if (!state) {
			return false;
		}

		// If loading marked the project for save, it is written at once and the mark reset; a
		// write failure shows a dialog and flags the project unsaved, yet the method still returns
		// true.
		if (qtools.getProject().isMarkedForSave()) {
			try {
				qtools.getProject().save();
				qtools.getProject().resetSaveMark();
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(qframe,
						Helper.getResourceBundle().getString("Project.save.failed") + OSHelper.NEWLINE + "'" + qtools.getProject().settings().getProjectPath() + "'",
						Helper.getResourceBundle().getString("Error.information"),
						JOptionPane.ERROR_MESSAGE);
				qtools.getProject().setSaved(false);
				Logger.getLogger(Controller.class.getName()).log(Level.FATAL, "Couldn't save project!", ex);
			}
		}
		return true;
	}

	/**
	 * Method for loading tables of the excel file. It's called by {@link #load(boolean)}
	 * and {@link #reopen(String)}.
	 * <p>This method is also responsible for setting all GUI elements to the representation of a successful
	 * loaded project and it's excel tables.</p>
	 * 
	 * @param saved Indicates if the tables for a project should be set as saved (= {@code true}) or not {@code false}.
	 * @param reload  indicates if tables are reloaded or loaded at first time. Or in other words:
	 *        if {@code reload} is {@code true}, the visuals of the program are mostly ignored,
	 *        otherwise all buttons are updated as well as the tab index.
	 * @return {@code true} if the tables were loaded, {@code false} if loading failed.
	 */
	private boolean loadTables(boolean saved, boolean reload) {
		try {
			// State changes happen only on a first load; a reload leaves the GUI state as it is.
			if (!reload) {
				GuiStateMachine.changeState(GuiStateMachine.EXECUTION_STARTED, qtools);
			}
			// The panels from loadExcel replace the frame's list and are appended to the bottom
			// pane; tab i is enabled as the i-th panel is added, e.g. three tables on an empty
			// pane give enabled tabs 0, 1 and 2.
			qframe.setTablePanels(qtools.getProject().loadExcel(reload));

			int i=0;
			for (TablePanel tablePanel : qframe.getTablePanels()) {
				qframe.getBottomPane().add(tablePanel.getName(), tablePanel);
				qframe.getBottomPane().setEnabledAt(i, true);
				i++;
			}
			if (!reload) {
				// After a successful first load, EXECUTION_STOPPED and then LOAD_STOPPED are applied in this
				// order.
				GuiStateMachine.changeState(GuiStateMachine.EXECUTION_STOPPED, qtools);
				GuiStateMachine.changeState(GuiStateMachine.LOAD_STOPPED, qtools);
			}
			// The saved flag is only applied on a first load, so a reload keeps the project's
			// current saved state.
			if (!reload)
				qtools.getProject().setSaved(saved);
		} catch (Exception ex) {
			// A failed first load switches to EXECUTION_STOPPED, selects top tab 3 if it is enabled and
			// shows a dialog with the exception message; a failed reload only writes a console
			// line.
			if (!reload) {
				GuiStateMachine.changeState(GuiStateMachine.EXECUTION_STOPPED, qtools);
				if (qframe.getTopPane().isEnabledAt(3))
					qframe.getTopPane().setSelectedIndex(3);

				JOptionPane.showMessageDialog(qframe,
						Helper.getResourceBundle().getString("Information.excel.notloaded.gui") + OSHelper.NEWLINE + "'" + qtools.getProject().settings().getExcelFile() + "'" + OSHelper.NEWLINE + OSHelper.NEWLINE + ex.getMessage(),
						Helper.getResourceBundle().getString("Information.consideration"),
						JOptionPane.ERROR_MESSAGE);
			} else {
				qtools.getQFrame().addConsoleOutput(Helper.getResourceBundle().getString("Information.excel.notloaded") + OSHelper.NEWLINE + "'" + qtools.getProject().settings().getExcelFile() + "'" + OSHelper.NEWLINE);
			}
			Logger.getLogger(Controller.class.getName()).log(Level.FATAL, "Loading tables failed!", ex);
			// false reaches load, which then returns false without saving the project.
			return false;
		}
		return true;
	}

	/**
	 * Method for opening a new project. It works as follows:
	 * <ol>
	 * <li>ask if old project (if open) has to be saved</li>
	 * <li>show FileDialog to choose the new project (qtp) file</li>
	 * <li>do standard operations (close old project, open new project, create new output tabs, ...)</li>
	 * </ol>
	 * The chosen project is also registered as recent file.
	 */
	public void open() {
		// The save prompt comes before the file dialog, so it appears even if the user then
		// cancels the dialog.
		askIfNotSaved();

		String path = null;
		String name = null;
		if (OSHelper.isMac()) {
			// Mac Version
			FileDialog fd = new FileDialog(qframe, 
					MessageFormat.format(Helper.getResourceBundle().getString("Filechooser.qtools.title"), "QTools") + " [*.qtp]",
					FileDialog.LOAD);
			if (qtools.getProjectRootFolder() != null) {
				String pp = qtools.getProjectRootFolder();
				if (new File(pp).exists()) {
					fd.setDirectory(pp);
				} else {
					fd.setDirectory(OSHelper.USER_HOME);
				}
			}
			// Only '.qtp' files are listed in the Mac dialog; JFileChooser below uses an extension
			// filter with the all-files filter turned off.
			fd.setFilenameFilter(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(".qtp");
				}
			});
			fd.setMultipleMode(false);
			fd.setVisible(true);
			// A cancelled FileDialog returns a null file, leaving name null.
			path = fd.getDirectory();
			name = fd.getFile();

		} else {
			// below win/linux Version
			JFileChooser f = null;
			String pp = qtools.getProjectRootFolder();
			if (new File(pp).exists()) {
				f = new JFileChooser(pp);
			} else {
				f = new JFileChooser(OSHelper.USER_HOME);
			}
			f.setDialogTitle(MessageFormat.format(Helper.getResourceBundle().getString("Filechooser.qtools.title"), "QTools"));
			f.setFileSelectionMode(JFileChooser.FILES_ONLY);
			f.setAcceptAllFileFilterUsed(false);
			FileNameExtensionFilter filter = new FileNameExtensionFilter(
					MessageFormat.format(Helper.getResourceBundle().getString("Filechooser.qtools.desc"), "QTools"), "qtp");
			f.addChoosableFileFilter(filter);

			int res = f.showOpenDialog(qframe);
			if (res == JFileChooser.APPROVE_OPTION) {
				File file = f.getSelectedFile();
				path = file.getAbsolutePath();
				// name is set to an empty string so path + name below is just the absolute path,
				// e.g. '/work/demo/demo.qtp' + ''.
				name = "";
			}
		}

		// Only a confirmed choice closes the current project and opens the chosen file; a cancel
		// in either branch leaves everything as it was.
		if (name != null) {
			// The save prompt was already shown above, so close asks no second time.
			close(false);
			reopen(path + name);
		}
	}

	/**
	 * Executing function from the list of recent files in {@link QFrame}.
	 * <ol>
	 * <li>close old project if open (asking if it has to be saved)</li>
	 * <li>reopen the project by retrieving it's project file and use method
	 *     {@link #reopen(String)} to do so</li>
	 * </ol>
	 * @param file The open projects file paths of the saved recent files.
	 */
	public void openRecent(File file) {
		// close(true) offers to save the current project before the recent file is opened; with no
		// open project close does nothing.
		close();
		reopen(file.getAbsolutePath());
	}

	/**
	 * Executes the needed commands to open a new project. The project is registered as recent project
	 * first. If attempt to open the project fails, this error is registered in the logger and a
	 * notification is shown to the user.
	 * 
	 * @param fullProjectFilePath The full path of the project which has to be opened (include project filename).
	 *        Normally such a path are passed to this method by {@link #open()} or
	 *        {@link #openRecent(File)} methods.
	 */
	public void reopen(String fullProjectFilePath) {
		// The file goes on the recent list and the menu is rebuilt before opening, so it is listed
		// even when opening fails below.
		qtools.addRecentFile(new File(fullProjectFilePath));
		qframe.rebuildRecentList();

		// Placeholder shown in the error dialog if the failure happens before the absolute path is
		// known.
		String filename = "<UNKNOWN>";
		try {
			File file = new File(fullProjectFilePath);
			filename = file.getAbsolutePath();
			Project p = new Project(qtools);
			p.open(filename);
			// The project becomes current before tables load because loadTables reads it through
			// qtools.
			qtools.setProject(p);
			qframe.setTitle(p.getName(), true);
			
			// With an Excel path, loadTables reports its own errors and marks the project saved on
			// success; without one the console is only cleared.
			if (p.settings().getExcelFile() != null && p.settings().getExcelFile().length() != 0) {
				loadTables(true, false);
			} else {
				qframe.clearConsoleOutput();
				qframe.addConsoleOutput(OSHelper.NEWLINE);
			}

			qframe.addConsoleOutput(MessageFormat.format(Helper.getResourceBundle().getString("Project.open.ok"), p.getName()) + OSHelper.NEWLINE);
			qframe.addConsoleOutput(OSHelper.NEWLINE);

			GuiStateMachine.changeState(GuiStateMachine.OPENED, qtools);

			// A save mark set while opening is written at once; a failure only flags the project
			// unsaved and does not undo the open.
			if (qtools.getProject().isMarkedForSave()) {
				try {
					qtools.getProject().save();
					qtools.getProject().resetSaveMark();
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(qframe,
							Helper.getResourceBundle().getString("Project.save.failed") + OSHelper.NEWLINE + "'" + qtools.getProject().settings().getProjectPath() + "'",
							Helper.getResourceBundle().getString("Error.information"),
							JOptionPane.ERROR_MESSAGE);
					qtools.getProject().setSaved(false);
					Logger.getLogger(Controller.class.getName()).log(Level.FATAL, "Couldn't save project!", ex);
				}
			}

		} catch (Exception ex) {
			JOptionPane.showMessageDialog(qframe,
					Helper.getResourceBundle().getString("Project.open.failed") + OSHelper.NEWLINE + "'" + filename + "'",
					Helper.getResourceBundle().getString("Error.information"),
					JOptionPane.ERROR_MESSAGE);
			// On any failure the GUI is put in CLOSED, the same state close sets.
			GuiStateMachine.changeState(GuiStateMachine.CLOSED, qtools);
			Logger.getLogger(Controller.class.getName()).log(Level.FATAL, "Re-open project failed!", ex);
		}
	}

	/**
	 * Shortcut method for {@link #close(boolean)}.
	 */
	public void close() {
		// Passing true means the user is offered a save before the project is dropped.
		close(true);
	}

	/**
	 * Method for closing the actual project. Before closing every table panel is cleared, removed from
	 * the bottom panel of the {@link QFrame} and if wanted the user is asked to save the current project.
	 * Furthermore the console is cleared and the resulting action is written into it.
	 * 
	 * @param askforSave  indicates if an open dialog for asking forsaving the project should be shown
	 *        ({@code true}) or not ({@code false}). For scenarios where a project needs to be closed
	 *        this parameter is necessary.
	 */
	public void close(boolean askforSave) {
		Project p = qtools.getProject();
		// With no current project there is nothing to close and the console stays untouched.
		if (p == null)
			return;

		qframe.clearConsoleOutput();

		// Asking happens after the first console clear, so messages written by a save here are
		// removed by the second clear below.
		if (askforSave)
			askIfNotSaved();
		
		// This method does not empty the frame's panel list; load clears it before filling it
		// again.
		p.clearTables();

		for (TablePanel tablePanel : qframe.getTablePanels()) {
			qframe.getBottomPane().remove(tablePanel);
		}

		qframe.setTitle(Helper.getResourceBundle().getString("Project.notloaded.name"), true);
		qframe.clearConsoleOutput();

		// The close message uses the project's name, so it must be written before setProject(null)
		// below.
		qframe.addConsoleOutput(MessageFormat.format(Helper.getResourceBundle().getString("Project.close.ok"), qtools.getProject().getName()) + OSHelper.NEWLINE);
		qframe.addConsoleOutput(OSHelper.NEWLINE);
		
		qtools.setProject(null);
		GuiStateMachine.changeState(GuiStateMachine.CLOSED, qtools);
	}

	/**
	 * Method is used to call the {@link QFrame} and opens settings tab panel.
	 */
	public void openSettings() {
		// Selects top tab 3 directly, without the enabled check that load and loadTables make.
		qframe.getTopPane().setSelectedIndex(3);
	}

	/** 
	 * If the current project isn't saved, asks the user with an {@code JOptionPane} window whether
	 * it should be saved. If the user agrees, the project is saved.
	 */
	private void askIfNotSaved() {
		// Only an open project whose isSaved is false triggers the prompt.
		Project p = qtools.getProject();
		if (p == null)
			return;

		if (!p.isSaved()) {
			int answer = JOptionPane.showConfirmDialog(
					qframe,
					MessageFormat.format(Helper.getResourceBundle().getString("Project.close.nok"), p.getName()),
					Helper.getResourceBundle().getString("Warning.information"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
			// Only YES saves; NO or closing the dialog leaves the project unsaved and the caller
			// carries on. save handles its own errors, so a failed save does not stop the caller
			// either.
			if (answer == JOptionPane.YES_OPTION) {
				save();
			}
		}
	}

	/**
	 * Method for exiting the tool.
	 * Before exiting the tool, this method checks if the project has to be saved. If the user opens the
	 * frame, which asks if a project has to be saved, this object waits for the user interaction on this
	 * frame.
	 */
	public void quit() {
		// The confirm dialog is modal, so exit runs only after the user has answered it.
		askIfNotSaved();
		this.qtools.exit();
	}

	/**
	 * Method for opening the website of this tool.
	 */
	public void visitWebsite() {
		// The 'url.website' entry of the internal config is passed with '{lang}' and the current
		// language to replaceAllWithVariable, and the result is opened.
		Helper.openURL(Helper.replaceAllWithVariable(Helper.getInternalConfig().getProperty("url.website"), "{lang}", qtools.getLanguage()));
	}

	/**
	 * Method for visiting the documentation page of this tool.
	 */
	public void openDocumentation() {
		Helper.openURL(Helper.replaceAllWithVariable(Helper.getInternalConfig().getProperty("url.documentation"), "{lang}", qtools.getLanguage()));
	}

	/**
	 * Method for choosing a project folder. It automatically handles differences between win/mac/linux.
	 * It starts in the current project folder or the {@link QTools#getProjectRootFolder()} folder. Once a
	 * folder is selected and valid, the "open folder" button is enabled. Finally the folders of the
	 * {@link QFrame} are reset.
	 */
	public void chooseProjectFolder() {
		// The macOS FileDialog picks folders only while the system property
		// apple.awt.fileDialogForDirectories is true; it is set back to false afterwards so later
		// dialogs pick files again.
		if(OSHelper.isMac()) {
			// Mac Version
			System.setProperty("apple.awt.fileDialogForDirectories", "true");
			
			FileDialog fd = new FileDialog(qframe, 
					MessageFormat.format(Helper.getResourceBundle().getString("Filechooser.folder.title"), "QTools"),
					FileDialog.LOAD);
			
			// The dialog starts in the current project folder if it exists, else in the root
			// folder; with no project it keeps its default directory.
			if (qtools.getProject() != null) {
				String pp = qtools.getProject().settings().getProjectPath();
				if (new File(pp).exists()) {
					fd.setDirectory(pp);
				} else {
					fd.setDirectory(qtools.getProjectRootFolder());
				}
			}
			// Only folders are listed.
			fd.setFilenameFilter(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return new File(dir, name).isDirectory();
				}
			});
			fd.setMultipleMode(false);
			fd.setVisible(true);
			// A null file means the dialog was cancelled and nothing is changed.
			if (fd.getFile() != null) {
				File file = new File(fd.getDirectory() + fd.getFile());
				String apath = file.getAbsolutePath();
				qframe.jTextField_ProjectFolder.setText(apath);
				if ((apath != null) && (apath.length() != 0))
					qframe.jButton_Set_OpenFolder.setEnabled(true);
				else
					qframe.jButton_Set_OpenFolder.setEnabled(false);

				// The chosen folder is stored as the project path at once, without writing the
				// project file.
				qtools.getProject().settings().setProjectPath(file.getAbsolutePath());
			}
			
			System.setProperty("apple.awt.fileDialogForDirectories", "false");
			
		} else {
			// below win/linux version
			JFileChooser f = null;
			// Same start-folder rule as the Mac branch; with no project JFileChooser opens in its
			// default directory.
			if (qtools.getProject() != null) {
				String pp = qtools.getProject().settings().getProjectPath();
				if (new File(pp).exists()) {
					f = new JFileChooser(pp);
				} else {
					f = new JFileChooser(qtools.getProjectRootFolder());
				}
			} else {
				f = new JFileChooser();
			}
			f.setDialogTitle(MessageFormat.format(Helper.getResourceBundle().getString("Filechooser.folder.title"), "QTools"));
			f.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			f.setAcceptAllFileFilterUsed(false);
			f.setFileFilter(new FileFilter() {
				@Override
				public boolean accept(File f) {
					return f.isDirectory();
				}
				@Override
				public String getDescription() {
					return MessageFormat.format(Helper.getResourceBundle().getString("Filechooser.folder.desc"), "QTools");
				}
			});
			
			int res = f.showOpenDialog(qframe);
			if (res == JFileChooser.APPROVE_OPTION) {
				File file = f.getSelectedFile();
				String apath = file.getAbsolutePath();
				qframe.jTextField_ProjectFolder.setText(apath);
				if ((apath != null) && (apath.length() != 0))
					qframe.jButton_Set_OpenFolder.setEnabled(true);
				else
					qframe.jButton_Set_OpenFolder.setEnabled(false);

				qtools.getProject().settings().setProjectPath(file.getAbsolutePath());
			}
		}
		// resetFolders runs on both branches, also after a cancel.
		qframe.resetFolders();
	}

	/**
	 * Method for choosing a project excel file. It automatically handles differences between win/mac/linux.
	 * It starts in the input folder of the {@link Project}. A file inside the project folder is stored
	 * relative to it. Once a file is selected, the execute, load and edit buttons and menu items are enabled.
	 */
	public void chooseExcelFile() {
		if(OSHelper.isMac()) {
			// Mac Version
			FileDialog fd = new FileDialog(qframe, 
					Helper.getResourceBundle().getString("Filechooser.excel.title") + " [xls, xlsx]",
					FileDialog.LOAD);
			if (qtools.getProject() != null) {
				// The dialog starts in the project's 'input' subfolder when it exists, else in the
				// root folder.
				String pp = qtools.getProject().settings().getProjectPath() + OSHelper.FILE_SEPARATOR + "input";
				if (new File(pp).exists()) {
					fd.setDirectory(pp);
				} else {
					fd.setDirectory(qtools.getProjectRootFolder());
				}
			}
			fd.setFilenameFilter(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					// Only names ending in '.xls' or '.xlsx' are listed.
					return (name.endsWith(".xls") || name.endsWith(".xlsx"));
				}
			});
			fd.setMultipleMode(false);
			fd.setVisible(true);
			if (fd.getFile() != null) {
				File file = new File(fd.getDirectory() + fd.getFile());
				String pPath = qtools.getProject().settings().getProjectPath();
				String excelPath = file.getAbsolutePath();
				// A file below the project folder is stored relative to it: with project
				// '/work/demo' and file '/work/demo/input/def.xlsx' the prefix is cut to
				// '/input/def.xlsx' and '.' prepended, giving './input/def.xlsx'. Files elsewhere
				// keep their absolute path.
				if (excelPath.startsWith(pPath + OSHelper.FILE_SEPARATOR)) {
					excelPath = excelPath.substring(pPath.length(), excelPath.length());
					excelPath = "." + excelPath;
				}
				qframe.jTextField_Definition.setText(excelPath);

				// Only the Mac branch toggles the edit-definition button; the other branch leaves
				// it unchanged.
				if ((excelPath != null) && (excelPath.length() != 0))
					qframe.jButton_Set_EditDef.setEnabled(true);
				else
					qframe.jButton_Set_EditDef.setEnabled(false);
				
				// set new excel file
				qtools.getProject().settings().setExcelFile(excelPath);
				// activate buttons
				qframe.jButton_Execute.setEnabled(true);
				// Execute, load and edit/show are enabled as soon as an Excel path is set, before
				// any table is loaded.
				qframe.jMenuItem_Execute.setEnabled(true);
				qframe.jButton_Load.setEnabled(true);
				qframe.jMenuItem_Load.setEnabled(true);
				qframe.jButton_Edit.setEnabled(true);
				qframe.jMenuItem_Show.setEnabled(true);
			}
		} else {
			// below win/linux Version
			JFileChooser f = null;
			if (qtools.getProject() != null) {
				String pp = qtools.getProject().settings().getProjectPath() + OSHelper.FILE_SEPARATOR + "input";
				if (new File(pp).exists()) {
					f = new JFileChooser(pp);
				} else {
					f = new JFileChooser(qtools.getProjectRootFolder());
				}
			} else {
				f = new JFileChooser();
			}
			f.setDialogTitle(Helper.getResourceBundle().getString("Filechooser.excel.title"));
			f.setFileSelectionMode(JFileChooser.FILES_ONLY);
			f.setAcceptAllFileFilterUsed(false);
			FileFilter filter = new FileNameExtensionFilter(
					Helper.getResourceBundle().getString("Filechooser.excel.desc"), "xls", "xlsx");
			f.addChoosableFileFilter(filter);

			int res = f.showOpenDialog(qframe);
			if (res == JFileChooser.APPROVE_OPTION) {
				File file = f.getSelectedFile();
				String pPath = qtools.getProject().settings().getProjectPath();
				String excelPath = file.getAbsolutePath();
				// Same relative-path rule as in the Mac branch above.
				if (excelPath.startsWith(pPath + OSHelper.FILE_SEPARATOR)) {
					excelPath = excelPath.substring(pPath.length(), excelPath.length());
					excelPath = "." + excelPath;
				}
				qframe.jTextField_Definition.setText(excelPath);
				
				// set new excel file
				qtools.getProject().settings().setExcelFile(excelPath);
				// activate buttons
				qframe.jButton_Execute.setEnabled(true);
				qframe.jMenuItem_Execute.setEnabled(true);
				qframe.jButton_Load.setEnabled(true);
				qframe.jMenuItem_Load.setEnabled(true);
				qframe.jButton_Edit.setEnabled(true);
				qframe.jMenuItem_Show.setEnabled(true);
			}
		}
	}

	/**
	 * Method which handles one qlikview process. It does on the one hand some checks (if the output format
	 * is valid for big data or not) and on the other hand handles sample data and pre/post scripts.
	 * For building the script it uses a {@link Processor} class in a separate thread.
	 */
	public void process() throws ProcessException {
		// Settings of the current project are read once and used by all checks and steps below.
		Settings settings = qtools.getProject().settings();

		String outputFormat = settings.getOutputFormat();
		boolean isBigData = qtools.getProject().hasBigDataTable();

		// Projects with a big data table may only produce CSV or SQL output; any other format
		// stops here with an error dialog, before any state change.
		if (isBigData) {
			if (!(outputFormat.equals("CSV") || outputFormat.equals("SQL"))) {
				JOptionPane.showMessageDialog(qframe,
						Helper.getResourceBundle().getString("Process.bigdata.format.error"),
						Helper.getResourceBundle().getString("Error.information"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

		}

		// From here the GUI is in EXECUTION_STARTED with the progress frame shown, until completed or the
		// catch below resets them.
		GuiStateMachine.changeState(GuiStateMachine.EXECUTION_STARTED, qtools);
		pframe.setVisibleAndPlace();

		// A failure before the Processor starts hides the progress frame and leaves EXECUTION_STARTED for
		// EXECUTION_STOPPED before the exception goes on.
		Properties tabSectionProps;
		try {
			// Sample data templates are copied only when the settings ask for it, and before
			// DataProducer reloads.
			if (settings.isCopySampleData()) {
				Helper.copySampleDataTemplates(qtools.getProject());
			}

			try {
				// A reload failure hides the progress frame and is rethrown as a ProcessException
				// with the reload error code and the original message.
				DataProducer.getInstance().reload(qtools.getProject());
			} catch(Exception ex) {
				pframe.setVisible(false);
				Logger.getLogger(Controller.class.getName()).log(Level.FATAL, "Couldn't reload sample data!", ex);
				throw new ProcessException(ProcessException.ERR_CODE_RELOAD_SAMPLE_DATA, ex.getMessage());
			}

			// The section names file must exist before loadTabNames reads it, so missing input
			// files are created first.
			createInputFilesIfMissing();
			tabSectionProps = loadTabNames();
		} catch (ProcessException ex) {
			pframe.setVisible(false);
			GuiStateMachine.changeState(GuiStateMachine.EXECUTION_STOPPED, qtools);
			throw ex;
		}

		// The script output is cleared and given a header built from the section names before the
		// console announces the start.
		qframe.clearScriptOutput();
		qframe.addScriptHeader(tabSectionProps);

		qframe.clearConsoleOutput();
		qframe.addConsoleOutput(Helper.getResourceBundle().getString("Process.start"));
		qframe.addConsoleOutput(OSHelper.NEWLINE);

		qframe.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// The Processor runs on its own thread so this method returns at once; it receives this
		// controller, whose completed method handles the outcome and restores cursor and progress
		// frame.
		new Thread(new Processor(this, qtools, tabSectionProps)).start();
	}

	@Override
	public void completed(ProcessException ex) {
		// Cursor and progress frame are reset first, on success and failure alike.
		qframe.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		pframe.setVisible(false);

		// A failure plays the failure sound if sounds are enabled and shows an error dialog.
		if (ex != null) {
			if (qtools.isPlaySounds())
				Helper.playFinishSound(false);

			JOptionPane.showMessageDialog(qframe,
					Helper.getResourceBundle().getString("Process.error"),
					Helper.getResourceBundle().getString("Error.information"),
					JOptionPane.ERROR_MESSAGE);
		}

		qframe.addConsoleOutput(Helper.getResourceBundle().getString("Process.end"));
		qframe.addConsoleOutput(OSHelper.NEWLINE);

		qframe.addScriptOutput(OSHelper.NEWLINE);
		qframe.addScriptOutput(OSHelper.NEWLINE);

		// The hint to view the script is added only on success.
		if (ex == null) {
			qframe.addConsoleOutput(Helper.getResourceBundle().getString("Script.show"));
		}

		try {
			// A one second pause precedes the success sound; an interrupt just ends the pause
			// early.
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
		}
		if ((ex == null) && (qtools.isPlaySounds()))
			Helper.playFinishSound(true);

		// EXECUTION_STOPPED_SCRIPT is set in both cases; after a failure top tab 0 is selected as well.
		GuiStateMachine.changeState(GuiStateMachine.EXECUTION_STOPPED_SCRIPT, qtools);
		if (ex != null)
			qframe.getTopPane().setSelectedIndex(0);
	}

	/**
	 * Method for creating some needed input files (if they are missing) in the input folder.
	 * These files are:
	 * <ul>
	 * <li>Section-Names list (<i>qt_qvSectionNames.txt</i>)</li>
	 * <li>Pre Load script (if included in the settings)</li>
	 * <li>Post Load script (if included in the settings)</li>
	 * </ul>
	 * @throws ProcessException The method looks if needed files are existing. If not it copies them as
	 *         a fall back in the input folder. If this copy operation goes wrong, this exception is thrown.
	 */
	private void createInputFilesIfMissing() throws ProcessException {
		// Each path is the project path followed by a Constants suffix, and each template is
		// copied only when its target is absent, so existing files are kept.
		File tabNamesFile = new File(qtools.getProject().settings().getProjectPath() + Constants.PROJECT_INPUT_PATH_TEXT_SECTION_NAMES);
		if(!tabNamesFile.exists()) {
			// The section names file is always ensured; pre and post scripts only when their
			// settings include them.
			Helper.copyToInput(qtools.getProject(), "qt_qvSectionNames.txt");
		}

		File preScript = new File(qtools.getProject().settings().getProjectPath() + Constants.PROJECT_INPUT_PATH_PRE_SCRIPT);
		if(!preScript.exists()) {
			if(qtools.getProject().settings().isIncludePreScriptFile()) {
				Helper.copyToInput(qtools.getProject(), "qt_pre.qvs");
			}
		}

		File postScript = new File(qtools.getProject().settings().getProjectPath() + Constants.PROJECT_INPUT_PATH_POST_SCRIPT);
		if(!postScript.exists()) {
			if(qtools.getProject().settings().isIncludePostScriptFile()) {
				Helper.copyToInput(qtools.getProject(), "qt_post.qvs");
			}
		}
	}

	/**
	 * Method for getting all table names by a list in the input folder.
	 * Section names are used as scripting stepping points and load source for the generated table script.
	 * 
	 * @return {@link Properties}-style table and a section name map
	 * @throws ProcessException If the section names file couldn't be read.
	 */
	private Properties loadTabNames() throws ProcessException {
		File tabNamesFile = new File(qtools.getProject().settings().getProjectPath() + Constants.PROJECT_INPUT_PATH_TEXT_SECTION_NAMES);
		// Properties.load reads key=value lines; try-with-resources closes the stream also when
		// reading fails.
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(tabNamesFile)) {
			p.load(in);
		} catch(IOException ex) {
			// A missing file raises FileNotFoundException, which is an IOException, so it too
			// becomes a ProcessException carrying the file's absolute path.
			Logger.getLogger(Controller.class.getName()).log(Level.FATAL, "Loading table names failed!", ex);
			throw new ProcessException(ProcessException.ERR_CODE_READ_TAB_NAMES_FILE, tabNamesFile.getAbsolutePath());
		}
		return p;
	}

	/**
	 * Opens the output folder with the default file manager of the OS.
	 */
	public void openOutputFolder() {
		// Helper resolves the output folder from the current project and opens it in the OS file
		// manager.
		Helper.openFolder(Helper.getOutputFolder(qtools.getProject()));
	}

	/**
	 * Opens the sample template with the default excel application.
	 */
	public void showSampleModel() {
		boolean works = true;
		// Without Desktop support nothing is copied and the warning below is shown.
		if (Desktop.isDesktopSupported()) {
			try {
				// The bundled template is copied to a temp file with the given prefix and suffix,
				// so the user opens a copy and not the template itself.
				File f = Helper.copyToTemp("qt_sample-model.xlsx", "qt_sample-model_", ".xlsx");
				Desktop.getDesktop().open(f);

			} catch (Exception e) {
				Logger.getLogger(UpdatePanel.class.getName()).log(Level.FATAL, "Couldn't open sample model!", e);
				works = false;
			}

		} else {
			works = false;
		}

		// Any exception from copying or opening, and missing Desktop support, all end in this one
		// warning.
		if (works == false)
			JOptionPane.showMessageDialog(qframe,
					Helper.getResourceBundle().getString("Sampledata.open.warning"),
					Helper.getResourceBundle().getString("Warning.information"),
					JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Opens the excel file of the current project.
	 */
	public void edit() {
		boolean works = true;
		if (Desktop.isDesktopSupported()) {
			try {
				// The file opened is the path returned by getTranslatedExcelFile, not the raw
				// value stored by chooseExcelFile.
				Desktop.getDesktop().open(new File(qtools.getProject().settings().getTranslatedExcelFile()));

			} catch (Exception e) {
				Logger.getLogger(UpdatePanel.class.getName()).log(Level.FATAL, "Couldn't open excel definition model!", e);
				works = false;
			}

		} else {
			works = false;
		}

		// Missing Desktop support and any failure to open the file end in the same warning dialog.
		if (works == false)
			JOptionPane.showMessageDialog(qframe,
					Helper.getResourceBundle().getString("Excel.open.warning"),
					Helper.getResourceBundle().getString("Warning.information"),
					JOptionPane.WARNING_MESSAGE);
	}
}
