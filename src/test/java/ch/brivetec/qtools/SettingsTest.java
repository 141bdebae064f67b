/*
 * Checks application settings and their storage in the configuration file read by Gui.cfg. The
 * preferences panel changes the project root and sounds, and the language switch writes all
 * settings, rebuilds the main window and later switches back. Number fields limit their input,
 * removing application data deletes the settings folder, and quitting stores the recent files.
 * Tests that end the program run their last step inside Gui.expectExit.
 */
package ch.brivetec.qtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.view.PrefPanel;
import ch.brivetec.qtools.view.QFrame;
import ch.brivetec.qtools.view.RemovePanel;
import ch.brivetec.qtools.view.elements.NumberField;

import java.io.File;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class SettingsTest {

	@Test
	void preferencesAreKeptAndTheLanguageSwitchRestarts() throws Exception {
		QTools qtools = Gui.start();
		QFrame qframe = qtools.getQFrame();
		String root = qtools.getProjectRootFolder();
		boolean sounds = qtools.isPlaySounds();
		File other = new File(System.getProperty("user.home"), "OtherProjects");
		other.mkdirs();
		PanelsTest.menu(qframe, "QFrame.jMenuItem_GeneralSettings.text");
		PrefPanel pref = Gui.await(() -> Gui.find(null, PrefPanel.class));
		// Answers the folder chooser opened by the "..." button.
		Gui.answers.add(other);
		Gui.edt(() -> {
			for (JButton b : Gui.findAll(pref, JButton.class))
				if ("...".equals(b.getText()))
					b.doClick();
			// The panel's first checkbox toggles sounds, stored below as the opposite of the old
			// value.
			Gui.find(pref, JCheckBox.class).doClick();
		});
		// The stored root folder ends with a file separator.
		assertEquals(other.getAbsolutePath() + OSHelper.FILE_SEPARATOR, qtools.getProjectRootFolder());

		// Switching the language writes the settings and replaces the main window.
		PanelsTest.menu(qframe, "QFrame.jCheckBoxMenuItem_LANG_DE.text");
		Properties cfg = Gui.cfg();
		assertEquals("de", cfg.getProperty("language"));
		assertEquals(qtools.getProjectRootFolder(), cfg.getProperty("projectRootFolder"));
		assertEquals(String.valueOf(!sounds), cfg.getProperty("playSounds"));
		QFrame german = qtools.getQFrame();
		assertNotSame(qframe, german);
		// The new window's console holds only the language change message, read from the now
		// German bundle.
		assertEquals(Helper.getResourceBundle().getString("Language.change"), german.getConsoleOutput().trim());
		assertTrue(german.getConsoleOutput().contains("Sprache"), german.getConsoleOutput());

		// The old root and sounds are restored and the language set back to English, so the stored
		// settings match what later tests expect.
		qtools.setProjectRootFolder(root);
		qtools.setPlaySounds(sounds);
		PanelsTest.menu(german, "QFrame.jCheckBoxMenuItem_LANG_EN.text");
		assertEquals("en", Gui.cfg().getProperty("language"));
		assertEquals(root, Gui.cfg().getProperty("projectRootFolder"));
	}

	@Test
	void numberFieldsCheckTheNumberAsItWillRead() throws Exception {
		Gui.start();
		Gui.edt(() -> {
			NumberField field = new NumberField(3, 500);
			field.setText("60");
			// Inserting "1" before "60" gives 160, which the field accepts.
			field.getDocument().insertString(0, "1", null);
			assertEquals("160", field.getText());
			// 610 is over the maximum: unregistered, the field is reset to 1
			field.setText("10");
			field.getDocument().insertString(0, "6", null);
			assertEquals("1", field.getText());
		});
	}

	@Test
	void removingTheConfigurationDeletesTheUserSettings() throws Exception {
		QTools qtools = Gui.start();
		// Kept so the settings can be written back at the end.
		Properties kept = Gui.cfg();
		PanelsTest.menu(qtools.getQFrame(), "QFrame.jMenuItem_RemoveAppData.text");
		RemovePanel panel = Gui.await(() -> Gui.find(null, RemovePanel.class));
		// No keeps everything
		Gui.click(panel, "Steps.remove");
		// The settings file is still there, and the panel has closed.
		assertTrue(new File(OSHelper.getPropertiesPath() + "QTools.cfg").exists());
		assertFalse(panel.isShowing());

		PanelsTest.menu(qtools.getQFrame(), "QFrame.jMenuItem_RemoveAppData.text");
		RemovePanel again = Gui.await(() -> Gui.find(null, RemovePanel.class));
		// YES confirms the removal, which ends the program.
		Gui.answers.add(JOptionPane.YES_OPTION);
		Gui.expectExit(() -> {
			for (JButton b : Gui.findAll(again, JButton.class))
				if (Helper.getResourceBundle().getString("Steps.remove").equals(b.getText()))
					b.doClick();
		});
		// The whole settings folder is deleted.
		assertFalse(new File(OSHelper.getPropertiesPath()).exists());
		// the other tests go on with the installed program
		Gui.storeCfg(kept);
	}

	@Test
	void quitKeepsTheRecentFiles() throws Exception {
		QTools qtools = Gui.start();
		File file = new File(Helper.getProjectFilePath(ProjectTest.newProjectWithSampleModel("quit")));
		// Quitting must store this file as the first recent entry, recent.item0.
		qtools.addRecentFile(file);
		Gui.expectExit(qtools.getQFrame().getController()::quit);
		assertEquals(file.getAbsolutePath(), Gui.cfg().getProperty("recent.item0"));
	}
}
