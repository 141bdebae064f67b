/*
 * Shows an update-check panel with three stacked sections: a header with a bold subtitle, a
 * one-pixel separator and an arrows icon; a body where a message column and a loading animation
 * share one grid cell; and a footer with a done button that hides the frame from getFrame. The
 * constructor strips the rows that only make sense after a check, so until checkForUpdates runs
 * the body shows just the subtitle text and the animation. checkForUpdates then calls
 * Helper.getWebVersions on a new thread, removes the animation and rebuilds the message column for
 * one of three outcomes: the check failed, an update was found, or there is no newer version. The
 * link button, when shown, hides the frame and opens the configured updates address for the
 * application's language.
 */
package ch.brivetec.qtools.view;

import ch.autumo.commons.application.AbstractVersion;
import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.Versions;
import ch.brivetec.qtools.util.Icons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class UpdatePanel extends InternalPanel {

	private static final long serialVersionUID = 6441125629121112661L;
	private JButton jButton1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanel9;
	private JButton linkButton;
	/**
	 * Read by the check for the running application version and by the link for the current
	 * language.
	 */
	private final QTools qtools;

	public UpdatePanel(QTools qtools) {
		initComponents();
		this.qtools = qtools;
		// getAttributes returns the font's attribute map; adding UNDERLINE_ON and deriving a new
		// font makes the button text look like a hyperlink, matching the borderless, unfilled,
		// hand-cursor setup in initComponents.
		Font original = linkButton.getFont();
		Map<TextAttribute, Integer> attributes = (Map<TextAttribute, Integer>) original.getAttributes();
		attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		linkButton.setFont(original.deriveFont(attributes));
		// initComponents adds the link, jPanel8 and jPanel9 so they get their layout settings;
		// they are taken out here and re-added by checkForUpdates only when an update is found,
		// which leaves jPanel7 with just jLabel4 as the only message row while the check is
		// pending.
		jPanel7.remove(linkButton);
		jPanel5.remove(jPanel8);
		jPanel5.remove(jPanel9);
	}

	/**
	 * Replaces the header title with the bundle text for the given key; ResourceBundle.getString
	 * throws MissingResourceException when the key is absent.
	 */
	public void setSubTitle(String bundleIdForSubTitle) {
		ResourceBundle rb = ResourceBundle.getBundle("resources/Bundle");
		jLabel1.setText(rb.getString(bundleIdForSubTitle));
	}

	/**
	 * Builds header, body and footer in that order inside a vertical BoxLayout; a maximum of 32767
	 * by 60 lets header and footer stretch in width but not in height, so the body receives the
	 * remaining height.
	 */
	private void initComponents() {
		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jPanel6 = new javax.swing.JPanel();
		jLabel3 = new javax.swing.JLabel();
		jPanel2 = new InputPanel();
		jPanel5 = new javax.swing.JPanel();
		jPanel8 = new javax.swing.JPanel();
		jPanel9 = new javax.swing.JPanel();
		jPanel7 = new javax.swing.JPanel();
		jLabel4 = new javax.swing.JLabel();
		linkButton = new javax.swing.JButton();
		jLabel2 = new javax.swing.JLabel();
		jPanel3 = new javax.swing.JPanel();
		jPanel4 = new javax.swing.JPanel();
		jButton1 = new javax.swing.JButton();

		setMinimumSize(new Dimension(600, 400));
		setPreferredSize(new Dimension(800, 600));
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		jPanel1.setMaximumSize(new Dimension(32767, 60));
		jPanel1.setPreferredSize(new Dimension(800, 60));
		jPanel1.setLayout(new BorderLayout());

		// The empty border of 20 on the left and right keeps the title off the edges.
		jLabel1.setFont(new Font("Lucida Grande", Font.BOLD, 20));
		ResourceBundle rb = ResourceBundle.getBundle("resources/Bundle");
		jLabel1.setText(rb.getString("Update.subtitle"));
		jLabel1.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
		jPanel1.add(jLabel1, BorderLayout.CENTER);

		// A panel one pixel tall whose line border, drawn in the look-and-feel's
		// Component.borderColor, forms the rule under the title.
		jPanel6.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Component.borderColor")));
		jPanel6.setMaximumSize(new Dimension(32767, 1));
		jPanel6.setPreferredSize(new Dimension(100, 1));
		jPanel6.setSize(new Dimension(100, 1));
		jPanel1.add(jPanel6, BorderLayout.PAGE_END);

		jLabel3.setIcon(Icons.getAccent("arrows-clockwise", 48));
		jLabel3.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 16));
		jPanel1.add(jLabel3, BorderLayout.LINE_END);

		add(jPanel1);

		// A single-cell grid whose weights give that cell all extra space; jPanel5 and jLabel2 are
		// both placed at cell (0,0), so the loading image overlays the same cell pinned top right
		// while the message column sits top left.
		jPanel2.setPreferredSize(new java.awt.Dimension(800, 200));
		java.awt.GridBagLayout jPanel2Layout = new java.awt.GridBagLayout();
		jPanel2Layout.columnWidths = new int[] { 1 };
		jPanel2Layout.rowHeights = new int[] { 3 };
		jPanel2Layout.columnWeights = new double[] { 1.0 };
		jPanel2Layout.rowWeights = new double[] { 3.0 };
		jPanel2.setLayout(jPanel2Layout);

		// The message column stacks its rows vertically, caps its width at 1000, and is
		// transparent so the body's background shows through.
		jPanel5.setBorder(BorderFactory.createEmptyBorder(24, 16, 24, 16));
		jPanel5.setMaximumSize(new Dimension(1000, 32767));
		jPanel5.setOpaque(false);
		jPanel5.setPreferredSize(new Dimension(670, 200));
		jPanel5.setLayout(new BoxLayout(jPanel5, BoxLayout.PAGE_AXIS));

		// jPanel8 receives the line for a hasFreeUpgrade result and jPanel9 the line for a
		// hasUpgrade result; each is a horizontal row fixed at 20 pixels high.
		jPanel8.setMaximumSize(new Dimension(32767, 20));
		jPanel8.setMinimumSize(new Dimension(10, 20));
		jPanel8.setOpaque(false);
		jPanel8.setPreferredSize(new Dimension(100, 20));
		jPanel8.setLayout(new BoxLayout(jPanel8, BoxLayout.LINE_AXIS));
		jPanel5.add(jPanel8);

		jPanel9.setMaximumSize(new Dimension(32767, 20));
		jPanel9.setMinimumSize(new Dimension(0, 20));
		jPanel9.setOpaque(false);
		jPanel9.setPreferredSize(new Dimension(100, 20));
		jPanel9.setLayout(new BoxLayout(jPanel9, BoxLayout.LINE_AXIS));
		jPanel5.add(jPanel9);

		// jPanel7 is the status row: jLabel4 carries the message, and after a found update the
		// link button and a trailing label follow it on the same line.
		jPanel7.setMaximumSize(new Dimension(32767, 20));
		jPanel7.setMinimumSize(new Dimension(0, 20));
		jPanel7.setOpaque(false);
		jPanel7.setPreferredSize(new Dimension(100, 20));
		jPanel7.setLayout(new BoxLayout(jPanel7, BoxLayout.LINE_AXIS));

		// Starts with the same text as the header and is overwritten by checkForUpdates with the
		// result.
		jLabel4.setText(rb.getString("Update.subtitle"));
		jPanel7.add(jLabel4);

		// An empty border, no border painting and no filled content area make the button render as
		// plain text.
		linkButton.setText(rb.getString("Update.here"));
		linkButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		linkButton.setBorderPainted(false);
		linkButton.setContentAreaFilled(false);
		linkButton.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		linkButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				linkButtonActionPerformed(evt);
			}
		});
		jPanel7.add(linkButton);

		jPanel5.add(jPanel7);

		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(6, 4, 6, 4);
		jPanel2.add(jPanel5, gridBagConstraints);

		// The animated image shows while the check runs; if getResource finds no such path it
		// returns null and the ImageIcon constructor throws NullPointerException.
		jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/loading.gif"))); // NOI18N
		jLabel2.setBorder(BorderFactory.createEmptyBorder(30, 1, 1, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		jPanel2.add(jLabel2, gridBagConstraints);

		add(jPanel2);

		jPanel3.setMaximumSize(new Dimension(32767, 60));
		jPanel3.setPreferredSize(new Dimension(800, 60));
		jPanel3.setLayout(new BorderLayout());

		jPanel4.setBorder(BorderFactory.createEmptyBorder(1, 16, 1, 16));
		jPanel4.setLayout(new java.awt.GridBagLayout());

		jButton1.setText(rb.getString("Pref.done"));
		jButton1.setHorizontalAlignment(SwingConstants.RIGHT);
		jButton1.setInheritsPopupMenu(true);
		jButton1.setMaximumSize(new Dimension(97, 20));
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});
		// With default grid constraints the button is centered in jPanel4, which sits on the east
		// side of the 60-pixel footer.
		jPanel4.add(jButton1, new java.awt.GridBagConstraints());

		jPanel3.add(jPanel4, BorderLayout.EAST);

		add(jPanel3);
	}

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
		getFrame().setVisible(false);
	}

	/**
	 * Hides the frame before opening the link; the address comes from url.website.updates in the
	 * internal configuration and is passed, with the {lang} token and the current language, to
	 * Helper.replaceAllWithVariable.
	 */
	private void linkButtonActionPerformed(java.awt.event.ActionEvent evt) {
		getFrame().setVisible(false);
		Helper.openURL(Helper.replaceAllWithVariable(Helper.getInternalConfig().getProperty("url.website.updates"),
				"{lang}", qtools.getLanguage()));
	}

	/**
	 * Returns at once, because the lookup runs on a new thread and the panel rebuild follows on the
	 * event thread; callers cannot expect the result to be visible when this method returns.
	 */
	public void checkForUpdates() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Versions versions = Helper.getWebVersions();
				// When isLoaded is false the upgrade results are ignored and only the cannot-check
				// message is shown.
				boolean onlineAvailable = versions.isLoaded();
				// Both queries use the running application version, and either entry being
				// non-null counts as an update. For example, if only hasFreeUpgrade returns an
				// entry, only jPanel8 with its label is added.
				AbstractVersion.VersionEntry freeUpgradeVersion = versions.hasFreeUpgrade(qtools.getAppVersion());
				AbstractVersion.VersionEntry upgradeVersion = versions.hasUpgrade(qtools.getAppVersion());
				boolean updateAvailable = upgradeVersion != null || freeUpgradeVersion != null;

				// The panel is changed on the event thread, which also paints and lays it out.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// The check is over, so the loading image is cleared before any message changes.
						jLabel2.setIcon(null);
						jLabel2.repaint();
						// jPanel7 is removed first and added back at the end so that, in the vertical
						// BoxLayout, the status row lands below any jPanel8 or jPanel9 row added in
						// between.
						jPanel5.remove(jPanel7);
						if (!onlineAvailable) {
							jLabel4.setText(Helper.getResourceBundle().getString("Update.cannotcheck"));
						} else if (updateAvailable) {
							if (freeUpgradeVersion != null) {
								JLabel freeLabel = new JLabel();
								// The text is the bundle prefix followed by "QTools ", the entry's text
								// value and a full stop.
								freeLabel.setText(Helper.getResourceBundle().getString("Update.available") + "QTools "
										+ freeUpgradeVersion.getTextValue() + ".");
								jPanel8.add(freeLabel);
								jPanel5.add(jPanel8);
							}
							if (upgradeVersion != null) {
								JLabel costLabel = new JLabel();
								costLabel.setText(Helper.getResourceBundle().getString("Update.notavailable") + "QTools "
										+ upgradeVersion.getTextValue() + ".");
								jPanel9.add(costLabel);
								jPanel5.add(jPanel9);
							}
							// The status row then reads message, link, then the Update.download label, in
							// that order, because linkButton and lab are appended after jLabel4.
							jLabel4.setText(Helper.getResourceBundle().getString("Update.click"));
							jPanel7.add(linkButton);
							JLabel lab = new JLabel(Helper.getResourceBundle().getString("Update.download"));
							jPanel7.add(lab);
						} else {
							// Neither lookup returned an entry, so no extra rows and no link are added.
							jLabel4.setText(Helper.getResourceBundle().getString("Update.nonewversion"));
						}
						jPanel5.add(jPanel7);
						jPanel5.repaint();
					}
				});
				// Children were added and removed, so the body is laid out again as well as
				// repainted.
				internalRepaint();
			}
		};
		// run the check in a separate thread
		Thread t = new Thread(r);
		t.start();
	}

	/**
	 * revalidate recomputes the layout after children changed and repaint redraws it; the 100 ms
	 * sleep blocks the calling thread, which here is the check's worker thread, and an interrupt
	 * during the sleep is ignored.
	 */
	private void internalRepaint() {
		jPanel2.revalidate();
		jPanel2.repaint();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
	}
}
