/*
 * Drives the main window's panels through Swing as a user would. Each test starts the program with
 * Gui.start and reaches a panel through menu, which finds a menu item by its resource-bundle text.
 * It then waits for the panel with Gui.await and reads or drives its components inside Gui.edt.
 * Answers to dialogs are queued in Gui.answers before the click that opens them, and shown
 * messages are read back from Gui.messages. The update tests check the panel's thread use and its
 * three outcomes against a version list served from a local HTTP server.
 */
package ch.brivetec.qtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.brivetec.qtools.view.AboutPanel;
import ch.brivetec.qtools.view.QFrame;
import ch.brivetec.qtools.view.RegisterPanel;
import ch.brivetec.qtools.view.TypeDefPanel;
import ch.brivetec.qtools.view.UpdatePanel;
import ch.brivetec.qtools.view.table.QTable;

import com.sun.net.httpserver.HttpServer;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PanelsTest {

	/** Chooses the main window's menu item with the bundle text of the key. */
	static void menu(QFrame qframe, String key) throws Exception {
		// The text is looked up in the current bundle, so the same key finds the item in whichever
		// language is active.
		String text = Helper.getResourceBundle().getString(key);
		Gui.edt(() -> {
			// A breadth-first walk that starts with the top-level menus; submenu entries are
			// appended to the same list while it is being walked.
			List<JMenuItem> items = new java.util.ArrayList<>();
			for (int i = 0; i < qframe.getJMenuBar().getMenuCount(); i++)
				items.add(qframe.getJMenuBar().getMenu(i));
			for (int i = 0; i < items.size(); i++) {
				JMenuItem item = items.get(i);
				// Only a leaf item is clicked, so a submenu whose title happens to match the text
				// is opened up rather than clicked.
				if (text.equals(item.getText()) && !(item instanceof JMenu)) {
					item.doClick();
					return;
				}
				if (item instanceof JMenu)
					for (int j = 0; j < ((JMenu) item).getItemCount(); j++)
						if (((JMenu) item).getItem(j) != null)
							items.add(((JMenu) item).getItem(j));
			}
			// Reached only when no leaf item anywhere in the bar carries the text; the failure
			// names the text it searched for.
			throw new AssertionError("no menu item " + text);
		});
	}

	/**
	 * The match uses contains, so a label that adds text around the message, such as a prefix
	 * followed by a program name, still counts; labels without text are skipped.
	 */
	static boolean showsLabel(String text) {
		for (JLabel l : Gui.findAll(null, JLabel.class))
			if (l.getText() != null && l.getText().contains(text))
				return true;
		return false;
	}

	@Test
	void typeDefinitionCellsAreCopiedToTheClipboard() throws Exception {
		QFrame qframe = Gui.start().getQFrame();
		menu(qframe, "QFrame.jMenuItem_OpenTypeDef.text");
		QTable table = Gui.await(() -> Gui.find(null, QTable.class));
		Gui.edt(() -> {
			// Selects the 2×2 block in the top left corner: rows 0–1 and columns 0–1.
			table.setRowSelectionInterval(0, 1);
			table.setColumnSelectionInterval(0, 1);
			// the menu shortcut key with C, as the user presses it
			KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
			// The keystroke goes through the table's own input and action maps, so whatever copy
			// action the table binds to the shortcut runs, as it would for a real key press.
			SwingUtilities.notifyAction(table.getActionMap().get(table.getInputMap().get(copy)), copy,
					new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, copy.getModifiers(), KeyEvent.VK_C, 'c'), table, copy.getModifiers());
		});
		// The clipboard is read after the copy step has returned.
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// Cells are joined by a tab and every row ends with a newline, the last one included;
		// cells a, b over c, d give "a\tb\nc\td\n".
		String expected = table.getValueAt(0, 0) + "\t" + table.getValueAt(0, 1) + "\n"
				+ table.getValueAt(1, 0) + "\t" + table.getValueAt(1, 1) + "\n";
		assertEquals(expected, copied);
	}

	@Test
	void typeDefinitionsAreListedOnceAndFoundForAnyText() throws Exception {
		QTools qtools = Gui.start();
		menu(qtools.getQFrame(), "QFrame.jMenuItem_OpenTypeDef.text");
		TypeDefPanel panel = Gui.await(() -> Gui.find(null, TypeDefPanel.class));
		JTable table = Gui.find(panel, JTable.class);
		JTextField search = Gui.find(panel, JTextField.class);
		Gui.edt(() -> {
			// a panel built again, as after a language switch, lists each definition once
			assertEquals(table.getModel().getRowCount(), Gui.find(new TypeDefPanel(qtools), JTable.class).getModel().getRowCount());
			// Setting the text alone does not filter. The panel's key listeners are called
			// directly with a key release, which is when its filter runs.
			search.setText("date[");
			for (KeyListener l : search.getKeyListeners())
				l.keyReleased(new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_OPEN_BRACKET, '['));
			// The search text holds a bracket, so rows can only match if the filter takes it as
			// ordinary text.
			assertTrue(table.getRowCount() > 0);
			// Every row left must hold the text, in lower case, somewhere in its first three
			// columns.
			for (int r = 0; r < table.getRowCount(); r++)
				assertTrue((table.getValueAt(r, 0) + " " + table.getValueAt(r, 1) + " " + table.getValueAt(r, 2)).toLowerCase().contains("date["));
			// Clearing the field and releasing a key brings back the unfiltered list.
			search.setText("");
			for (KeyListener l : search.getKeyListeners())
				l.keyReleased(new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b'));
		});
	}

	@Test
	void updateCheckChangesThePanelOnTheEventThread() throws Exception {
		QTools qtools = Gui.start();
		// A thread-safe list, because the listener may record from another thread while the test
		// thread reads.
		List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
		AtomicReference<UpdatePanel> panel = new AtomicReference<>();
		Gui.edt(() -> {
			panel.set(new UpdatePanel(qtools));
			// Every label of the panel reports each icon change together with whether it ran on
			// the event dispatch thread.
			for (JLabel l : Gui.findAll(panel.get(), JLabel.class))
				l.addPropertyChangeListener("icon", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
		});
		// Called from the test thread rather than inside Gui.edt, so only the panel can move its
		// label updates onto the event thread.
		panel.get().checkForUpdates();
		Gui.await(() -> !onEventThread.isEmpty());
		// Exactly one icon change was recorded when the wait ended, and it ran on the event
		// dispatch thread.
		assertEquals(List.of(true), onEventThread);
	}

	@Test
	void aboutShowsTheProgramAndVersion() throws Exception {
		QFrame qframe = Gui.start().getQFrame();
		menu(qframe, "QFrame.jMenuItem_About.text");
		Gui.await(() -> Gui.find(null, AboutPanel.class));
		assertTrue(qframe.getAboutFrame().isShowing());
		// The About window's title must carry the running version.
		assertTrue(qframe.getAboutFrame().getTitle().contains("1.4.0"));
	}

	@Test
	void registrationIsRefusedByTheLicenceServer() throws Exception {
		QFrame qframe = Gui.start().getQFrame();
		// The licence file is JSON whose payload_b64 field holds the Base64 of the customer JSON.
		File licence = new File(System.getProperty("user.home"), "licence.json");
		String customer = "{\"customer\":{\"firstname\":\"Ann\",\"lastname\":\"Muster\",\"country\":\"Switzerland\"}}";
		Files.writeString(licence.toPath(), "{\"payload_b64\":\""
				+ Base64.getEncoder().encodeToString(customer.getBytes(StandardCharsets.UTF_8)) + "\"}");
		menu(qframe, "QFrame.jMenuItem_Registration.text");
		RegisterPanel panel = Gui.await(() -> Gui.find(null, RegisterPanel.class));
		// Queued before selectFile, so the file chooser opened by that click returns this file.
		Gui.answers.add(licence);
		Gui.click(panel, "Registration.selectFile");
		// Cleared so that only messages raised by the registration attempt are checked.
		Gui.messages.clear();
		Gui.click(panel, "Register.ok");
		Gui.await(() -> !Gui.messages.isEmpty());
		// A refused registration shows the failure message, leaves the registered flag false and
		// keeps the not-active label showing.
		assertEquals(Helper.getResourceBundle().getString("Registration.online.fail"), Gui.messages.get(0));
		assertFalse(Helper.getRegisteredFlag());
		assertTrue(showsLabel(Helper.getResourceBundle().getString("Registration.notactive")));
	}

	@Test
	void updateCheckReadsTheServedVersionFile() throws Exception {
		QFrame qframe = Gui.start().getQFrame();
		// A fixed local port; the update check is expected to fetch /qtools-versions.xml from this
		// address.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
		// An array, so the handler lambda sees later changes to its element while the reference
		// stays final.
		String[] versions = { "1.4.0" };
		server.createContext("/qtools-versions.xml", exchange -> {
			// With { "1.4.0" } the body is <versions><version>1.4.0</version></versions>; join
			// puts the closing and opening tags between entries.
			byte[] body = ("<versions><version>" + String.join("</version><version>", versions)
					+ "</version></versions>").getBytes(StandardCharsets.UTF_8);
			// The declared length is the byte count of the UTF-8 body.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			menu(qframe, "QFrame.jMenuItem_Update.text");
			// The served version equals the one in the About title, so no new version is reported.
			Gui.await(() -> showsLabel(Helper.getResourceBundle().getString("Update.nonewversion")));
			// A higher version with the same major number, answered by the next request.
			versions[0] = "1.4.1";
			menu(qframe, "QFrame.jMenuItem_Update.text");
			// The label shows the available text followed directly by the program name and the new
			// version.
			Gui.await(() -> showsLabel(Helper.getResourceBundle().getString("Update.available") + "QTools 1.4.1"));
		} finally {
			// Stopped in finally, so the port is freed even when a wait fails.
			server.stop(0);
		}
		// With the server gone, the same menu choice reports that the check could not be made.
		menu(qframe, "QFrame.jMenuItem_Update.text");
		Gui.await(() -> showsLabel(Helper.getResourceBundle().getString("Update.cannotcheck")));
		List<UpdatePanel> panels = Gui.findAll(null, UpdatePanel.class);
		// Each of the three menu choices opened its own UpdatePanel.
		assertEquals(3, panels.size());
	}
}
