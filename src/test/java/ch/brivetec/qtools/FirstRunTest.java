package ch.brivetec.qtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.brivetec.qtools.os.OSHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class FirstRunTest {

	@Test
	void installerWritesSettingsAndOpensMainWindow() throws Exception {
		QTools qtools = Gui.start();
		Properties cfg = new Properties();
		try (FileInputStream in = new FileInputStream(OSHelper.getPropertiesPath() + "QTools.cfg")) {
			cfg.load(in);
		}
		assertEquals("en", cfg.getProperty("language"));
		assertEquals(OSHelper.getDefaultProjectRootFolder(), cfg.getProperty("projectRootFolder"));
		assertNotNull(cfg.getProperty("licenseAccepted"));
		assertTrue(new File(qtools.getProjectRootFolder()).isDirectory());
		assertTrue(Gui.await(() -> qtools.getQFrame().isShowing()));
	}
}
