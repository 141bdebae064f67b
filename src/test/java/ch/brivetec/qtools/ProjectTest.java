/*
 * Checks the project lifecycle through the Controller: creating, choosing the definition workbook,
 * loading, saving, closing, opening, reopening recent files and save-as. newProjectWithSampleModel
 * builds the saved sample project that the other test classes also start from. Each dialog the
 * controller raises is answered from Gui.answers in the order it asks, so answers are queued
 * before the call that needs them.
 */
package ch.brivetec.qtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.brivetec.qtools.control.Controller;
import ch.brivetec.qtools.project.Project;
import ch.brivetec.qtools.view.QFrame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;

class ProjectTest {

	/** Creates a project named so, with the sample model as its definition, saved. */
	static Project newProjectWithSampleModel(String name) throws Exception {
		QTools qtools = Gui.start();
		Controller controller = qtools.getQFrame().getController();
		// The name answers the question newProject asks.
		Gui.answers.add(name);
		Gui.edt(controller::newProject);
		Project p = qtools.getProject();
		File model = new File(p.settings().getProjectPath(), "input/model.xlsx");
		// The sample model is copied into the project's input/model.xlsx, replacing any file
		// already there.
		Files.copy(Helper.copyToTemp("qt_sample-model.xlsx", "qt_sample-model_", ".xlsx").toPath(), model.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// The file answers the chooser opened by chooseExcelFile.
		Gui.answers.add(model);
		Gui.edt(controller::chooseExcelFile);
		// The workbook must load, or project setup fails here.
		Gui.edt(() -> assertTrue(controller.load(false)));
		// Saved so the project file exists on disk for callers.
		Gui.edt(controller::save);
		return p;
	}

	@Test
	void projectIsSavedAndReadBackAlike() throws Exception {
		Project p = newProjectWithSampleModel("roundtrip");
		QTools qtools = Gui.start();
		QFrame qframe = qtools.getQFrame();
		int tables = p.getAmountOfTables();
		assertTrue(tables > 0);
		// The workbook inside the project folder is stored relative to it.
		assertEquals("./input/model.xlsx", p.settings().getExcelFile());
		File file = new File(Helper.getProjectFilePath(p));
		String xml = Files.readString(file.toPath());

		Gui.edt(qframe.getController()::close);
		// Closing leaves no project open.
		assertEquals(null, qtools.getProject());
		Gui.edt(() -> qframe.getController().openRecent(file));
		Project reopened = qtools.getProject();
		assertEquals("roundtrip", reopened.getName());
		assertEquals(tables, reopened.getAmountOfTables());
		// The reopened project writes the same XML as the saved file, which checks saving and
		// reading against each other.
		assertEquals(xml, reopened.toXML());
		assertTrue(reopened.isSaved());
		// The opened file becomes the first recent entry.
		assertEquals(file.getAbsoluteFile(), qtools.getRecentFiles().get(0));

		// a workbook in a sibling folder whose name begins with the project folder's stays absolute
		File sibling = new File(reopened.settings().getProjectPath() + "2", "model.xlsx");
		sibling.getParentFile().mkdirs();
		Files.copy(new File(reopened.settings().getProjectPath(), "input/model.xlsx").toPath(), sibling.toPath());
		Gui.answers.add(sibling);
		Gui.edt(qframe.getController()::chooseExcelFile);
		assertEquals(sibling.getAbsolutePath(), reopened.settings().getExcelFile());
	}

	@Test
	void namesWithMarkupCharactersAreReadBack() throws Exception {
		// Both the project name and the alias contain "&" and must come back from the saved file
		// unchanged.
		Project p = newProjectWithSampleModel("R&D");
		QTools qtools = Gui.start();
		QFrame qframe = qtools.getQFrame();
		Gui.edt(() -> qframe.jTextField_Alias.setText("Alias & Name"));
		Gui.edt(qframe.getController()::save);
		Gui.edt(() -> qframe.getController().openRecent(new File(Helper.getProjectFilePath(p))));
		assertEquals("R&D", qtools.getProject().getName());
		assertEquals("Alias & Name", qtools.getProject().settings().getDefGuiAlias());
	}

	@Test
	void closingAnUnsavedProjectAsksToSave() throws Exception {
		Project p = newProjectWithSampleModel("unsaved");
		QTools qtools = Gui.start();
		Gui.edt(() -> qtools.getQFrame().jTextField_Alias.setText("AliasChanged"));
		// Marked unsaved, so closing asks first.
		p.setSaved(false);
		Gui.messages.clear();
		// YES answers the save question.
		Gui.answers.add(javax.swing.JOptionPane.YES_OPTION);
		Gui.edt(qtools.getQFrame().getController()::close);
		// The first message contains "unsaved", which is also this project's name.
		assertTrue(Gui.messages.get(0).contains("unsaved"));
		File file = new File(Helper.getProjectFilePath(p));
		// The change was written before the project closed.
		assertTrue(Files.readString(file.toPath()).contains("AliasChanged"));
		assertEquals(null, qtools.getProject());
	}

	@Test
	void saveAsCopiesTheProjectAndOpenReadsItBack() throws Exception {
		Project original = newProjectWithSampleModel("original");
		int tables = original.getAmountOfTables();
		QTools qtools = Gui.start();
		Controller controller = qtools.getQFrame().getController();
		// The copy goes to a new folder under the project root.
		File copy = new File(qtools.getProjectRootFolder(), "copied");
		Gui.answers.add(copy);
		Gui.edt(controller::saveAs);
		Project p = qtools.getProject();
		assertEquals("copied", p.getName());
		assertEquals(copy.getAbsolutePath(), p.settings().getProjectPath());
		assertEquals(tables, p.getAmountOfTables());
		// The project file in the copy is named after the new project.
		assertTrue(new File(copy, Helper.createProjectFileName("copied")).isFile());
		assertTrue(new File(copy, "input/model.xlsx").isFile());

		// a folder that exists is not overwritten
		Gui.messages.clear();
		Gui.answers.add(copy);
		Gui.edt(controller::saveAs);
		assertTrue(Gui.messages.get(0).startsWith(Helper.getResourceBundle().getString("Project.create.exists")));

		// an unsaved project is offered for saving once when another one is opened
		p.setSaved(false);
		Gui.messages.clear();
		// NO declines saving the changed project; the file then answers the open dialog.
		Gui.answers.add(javax.swing.JOptionPane.NO_OPTION);
		Gui.answers.add(new File(Helper.getProjectFilePath(original)));
		Gui.edt(controller::open);
		// Exactly one message was shown, so the save question came only once.
		assertEquals(1, Gui.messages.size(), Gui.messages.toString());
		assertEquals("original", qtools.getProject().getName());
		assertEquals(tables, qtools.getProject().getAmountOfTables());

		// a copy whose definition workbook is gone fails and leaves the window usable
		new File(original.settings().getProjectPath(), "input/model.xlsx").delete();
		Gui.messages.clear();
		Gui.answers.add(new File(qtools.getProjectRootFolder(), "nomodel"));
		Gui.edt(controller::saveAs);
		assertTrue(Gui.messages.get(0).startsWith(Helper.getResourceBundle().getString("Project.save.failed")), Gui.messages.toString());
		// The wait cursor is taken back after the failed copy.
		assertEquals(java.awt.Cursor.DEFAULT_CURSOR, qtools.getQFrame().getCursor().getType());
	}
}
