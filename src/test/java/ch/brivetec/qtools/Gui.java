package ch.brivetec.qtools;

import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.view.installer.InstallerStepPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts QTools once, as a first run through its installer wizard, and plays the
 * user for its modal dialogs. Every option pane's message is recorded; the next queued answer
 * (a String for input, an Integer for confirm, a File for a file chooser) is given, else OK / No /
 * cancel.
 */
public final class Gui {
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
	public static final Deque<Object> answers = new ConcurrentLinkedDeque<>();
	private static QTools qtools;

	private Gui() {
	}

	/** The running program; on the first call it is installed through the wizard with defaults. */
	public static synchronized QTools start() throws Exception {
		if (qtools == null) {
			Thread answering = new Thread(Gui::answerDialogs);
			answering.setDaemon(true);
			answering.start();
			// a first run: the test home starts empty
			Helper.deleteFiles(new File[] { new File(System.getProperty("user.home")) });
			new Logging().initialize();
			QTools q = new QTools();
			q.init(true);
			Container wizard = await(() -> find(null, InstallerStepPanel.class));
			click(wizard, "License.accept");
			click(wizard, "Installer.next");
			click(wizard, "Installer.next");
			click(wizard, "Installer.next");
			click(wizard, "Installer.finish");
			await(() -> q.getQFrame());
			qtools = q;
		}
		return qtools;
	}

	/** The user settings that QTools keeps in QTools.cfg. */
	public static Properties cfg() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(OSHelper.getPropertiesPath() + "QTools.cfg")) {
			p.load(in);
		}
		return p;
	}

	public static void storeCfg(Properties p) throws Exception {
		new File(OSHelper.getPropertiesPath()).mkdirs();
		try (FileOutputStream out = new FileOutputStream(OSHelper.getPropertiesPath() + "QTools.cfg")) {
			p.store(out, null);
		}
	}

	/** Clicks the showing button whose text is the bundle text of the key. */
	public static void click(Container root, String key) throws Exception {
		String text = Helper.getResourceBundle().getString(key);
		AbstractButton b = await(() -> {
			for (AbstractButton c : findAll(root, AbstractButton.class))
				if (text.equals(c.getText()) && c.isShowing() && c.isEnabled())
					return c;
			return null;
		});
		SwingUtilities.invokeAndWait(b::doClick);
	}

	public interface Action {
		void run() throws Exception;
	}

	/** Runs the action on the event thread, as a click would; modal dialogs are answered meanwhile. */
	public static void edt(Action action) throws Exception {
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception ex) {
				failure.set(ex);
			}
		});
		if (failure.get() != null)
			throw failure.get();
	}

	/** Runs the action on the event thread and asserts that it ends the program, which is kept alive. */
	@SuppressWarnings("removal")
	public static void expectExit(Action action) throws Exception {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			edt(action);
			throw new AssertionError("the program did not exit");
		} catch (SecurityException expected) {
			// System.exit was called
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** Waits up to 20 seconds for a non-null value. */
	public static <T> T await(Supplier<T> s) throws Exception {
		for (int i = 0; i < 200; i++) {
			AtomicReference<T> r = new AtomicReference<>();
			SwingUtilities.invokeAndWait(() -> r.set(s.get()));
			if (r.get() != null && !Boolean.FALSE.equals(r.get()))
				return r.get();
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** First component of the type below root, or in any showing window when root is null. */
	public static <T> T find(Container root, Class<T> type) {
		List<T> all = findAll(root, type);
		return all.isEmpty() ? null : all.get(0);
	}

	public static <T> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (root == null) {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					collect(w, type, found);
		} else {
			collect(root, type, found);
		}
		return found;
	}

	private static <T> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, found);
	}

	private static void answerDialogs() {
		while (true) {
			try {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(() -> {
					for (Window w : Window.getWindows()) {
						if (!(w instanceof JDialog) || !w.isShowing())
							continue;
						JOptionPane pane = find((JDialog) w, JOptionPane.class);
						JFileChooser chooser = find((JDialog) w, JFileChooser.class);
						if (pane != null && pane.getClientProperty("answered") == null) {
							pane.putClientProperty("answered", true);
							messages.add(String.valueOf(pane.getMessage()));
							Object a = answers.poll();
							if (pane.getWantsInput()) {
								pane.setInputValue(a == null ? JOptionPane.UNINITIALIZED_VALUE : a);
								pane.setValue(JOptionPane.OK_OPTION);
							} else {
								pane.setValue(a != null ? a : pane.getOptionType() == JOptionPane.DEFAULT_OPTION
										? JOptionPane.OK_OPTION : JOptionPane.NO_OPTION);
							}
						} else if (chooser != null && chooser.getClientProperty("answered") == null) {
							chooser.putClientProperty("answered", true);
							Object a = answers.poll();
							if (a instanceof File) {
								chooser.setSelectedFile((File) a);
								chooser.approveSelection();
							} else {
								chooser.cancelSelection();
							}
						}
					}
				});
			} catch (Exception ex) {
				// keep answering
			}
		}
	}
}
