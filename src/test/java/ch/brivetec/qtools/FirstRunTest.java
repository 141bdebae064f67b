/*
 * Tests three ways QTools starts, through the Gui helper: a first run through the installer, a
 * later run with recent files, and a run whose settings lack the root folder and name an unknown
 * language. All tests share the test home and QTools.cfg, and Gui.start installs only once.
 */
package ch.brivetec.qtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.project.Project;
import ch.brivetec.qtools.view.QFrame;

import java.io.File;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class FirstRunTest {

	@Test
	void installerWritesSettingsAndOpensMainWindow() throws Exception {
		QTools qtools = Gui.start();
		Properties cfg = Gui.cfg();
		assertEquals("en", cfg.getProperty("language"));
		assertEquals(OSHelper.getDefaultProjectRootFolder(), cfg.getProperty("projectRootFolder"));
		assertNotNull(cfg.getProperty("licenseAccepted"));
		assertTrue(new File(qtools.getProjectRootFolder()).isDirectory());
		assertTrue(Gui.await(() -> qtools.getQFrame().isShowing()));
	}

	@Test
	void laterRunsOpenTheMainWindowWithRecentFiles() throws Exception {
		Project p = ProjectTest.newProjectWithSampleModel("recent");
		File file = new File(Helper.getProjectFilePath(p));
		Properties cfg = Gui.cfg();
		cfg.setProperty("recent.item0", file.getAbsolutePath());
		// This entry names a file that does not exist; the assertion below expects only the
		// existing project, so it must be dropped.
		cfg.setProperty("recent.item1", new File("gone.qtp").getAbsolutePath());
		Gui.storeCfg(cfg);
		QTools later = new QTools();
		later.clearRecentFiles();
		later.init(true);
		QFrame qframe = later.getQFrame();
		assertNotNull(qframe);
		assertEquals(List.of(file), later.getRecentFiles());
		assertTrue(Gui.await(() -> qframe.isShowing() && !later.getLoadingFrame().isShowing()));
		Gui.edt(() -> qframe.setVisible(false));
	}

	@Test
	void settingsWithoutRootFolderOrKnownLanguageStartAndAreKept() throws Exception {
		Gui.start();
		// A separate copy of the installed settings, written back in finally so that later tests
		// find them unchanged.
		Properties kept = Gui.cfg();
		Properties cfg = Gui.cfg();
		cfg.remove("projectRootFolder");
		// "fr" is neither of the two supported languages, so QTools is expected to fall back to
		// "en".
		cfg.setProperty("language", "fr");
		Gui.storeCfg(cfg);
		QTools later = new QTools();
		try {
			later.init(false);
			assertEquals(OSHelper.getDefaultProjectRootFolder(), later.getProjectRootFolder());
			assertEquals("en", later.getLanguage());
			assertTrue(Gui.await(() -> later.getQFrame().isShowing()));
			// After the blocked exit, the stored language reads "en", so exiting writes the
			// fallback back to QTools.cfg.
			Gui.expectExit(later::exit);
			assertEquals("en", Gui.cfg().getProperty("language"));
		} finally {
			Gui.storeCfg(kept);
		}
		Gui.edt(() -> later.getQFrame().setVisible(false));
	}
}
