/*
 * Second installer step: the user chooses the language of QTools, English or German. On Next the
 * controller reads the choice through LanguageSelector, switches QTools to it and rebuilds the
 * later steps in that language. The header and the button bar built here are also used by
 * Step3Settings.
 */
package ch.brivetec.qtools.view.installer;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.view.InputPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * Reports the chosen language to the installation controller through LanguageSelector; it also
 * builds the step layout that Step3Settings reuses.
 */
public class Step2Language extends BaseStep implements LanguageSelector {

    private static final long serialVersionUID = 1L;

    private final InstallationController main;
    private final JRadioButton jRadioButtonEN = new JRadioButton("English");
    private final JRadioButton jRadioButtonDE = new JRadioButton("Deutsch");

    public Step2Language(final InstallationController main) {
        this.main = main;
        ResourceBundle bundle = Helper.getResourceBundle();
        // One ButtonGroup makes the two radio buttons exclusive, so selecting one clears the
        // other.
        ButtonGroup group = new ButtonGroup();
        group.add(jRadioButtonEN);
        group.add(jRadioButtonDE);

        // One column with any number of rows and an 8 px vertical gap: the prompt label and the
        // two flag rows get equal heights, stacked top to bottom.
        JPanel form = new JPanel(new GridLayout(0, 1, 0, 8));
        form.setOpaque(false);
        form.add(new JLabel(bundle.getString("Step2.text")));
        form.add(withFlag(jRadioButtonEN, "en"));
        form.add(withFlag(jRadioButtonDE, "de"));

        // Puts the filled form into the shared header, content and button-bar frame.
        layoutStep(this, bundle.getString("Step2.title"), form, main);
    }

    /**
     * Preselects the language QTools has, or else the one of the system's locale.
     */
    @Override
    public void initialize() {
        // A language already set on QTools wins, for example when the user comes back to this
        // step.
        String lang = main.getQTools().getLanguage();
        if (lang == null) {
            lang = Locale.getDefault().getLanguage();
        }
        // Any language but "de" selects English: a system locale of "fr" gives lang "fr", so DE is
        // false and EN is true.
        jRadioButtonDE.setSelected("de".equals(lang));
        jRadioButtonEN.setSelected(!"de".equals(lang));
    }

    @Override
    public String getSelectedLanguage() {
        // Gives "en" whenever German is not selected, including when neither button is selected.
        return jRadioButtonDE.isSelected() ? "de" : "en";
    }

    @Override
    public int getStep() {
        return 2;
    }

    @Override
    public boolean isFirst() {
        return false;
    }

    @Override
    public boolean isLast() {
        return false;
    }

    /**
     * Builds one row: the flag icon from /resources/icons/lang_<lang>.png on the left, a 6 px gap,
     * then the button. The row and the button are non-opaque, so the content panel's background
     * shows through.
     */
    private static JPanel withFlag(JRadioButton button, String lang) {
        JPanel row = new JPanel(new BorderLayout(6, 0));
        row.setOpaque(false);
        row.add(new JLabel(new ImageIcon(Step2Language.class.getResource("/resources/icons/lang_" + lang + ".png"))),
                BorderLayout.WEST);
        row.add(button, BorderLayout.CENTER);
        button.setOpaque(false);
        return row;
    }

    /**
     * Lays a step out as the other steps are: a header with the title and the QTools icon, the
     * form in the content panel, and a button bar with cancel (ends the program), back and next.
     */
    static void layoutStep(JPanel step, String title, JPanel form, final InstallationController main) {
        ResourceBundle bundle = Helper.getResourceBundle();
        step.setMinimumSize(new Dimension(600, 400));
        step.setPreferredSize(new Dimension(800, 600));
        // The page axis stacks the header, the content and the button bar from top to bottom.
        step.setLayout(new BoxLayout(step, BoxLayout.PAGE_AXIS));

        JPanel header = new JPanel(new BorderLayout());
        // The 60 px maximum height keeps the header fixed, so BoxLayout gives all extra height to
        // the content panel.
        header.setMaximumSize(new Dimension(32767, 60));
        header.setPreferredSize(new Dimension(800, 60));
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 20));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
        header.add(titleLabel, BorderLayout.CENTER);
        JLabel icon = new JLabel(new ImageIcon(Step2Language.class.getResource("/resources/icons/qtools48.png")));
        icon.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 20));
        header.add(icon, BorderLayout.LINE_END);
        // Draws a 1 px line under the header in the theme's border color.
        header.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("Component.borderColor")));
        step.add(header);

        JPanel content = new InputPanel();
        content.setPreferredSize(new Dimension(800, 200));
        content.setLayout(new GridBagLayout());
        // A single grid cell with both weights at 1, a north-west anchor and horizontal fill. The
        // form spans the full width and stays at the top instead of being centered.
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        form.setBorder(BorderFactory.createEmptyBorder(36, 20, 36, 20));
        content.add(form, c);
        step.add(content);

        JPanel bar = new JPanel(new BorderLayout());
        bar.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Separator.foreground")));
        // Capped at 60 px like the header, so the bar does not grow when the window does.
        bar.setMaximumSize(new Dimension(32767, 60));
        bar.setPreferredSize(new Dimension(800, 60));
        JPanel buttons = new JPanel(new GridBagLayout());
        buttons.setBorder(BorderFactory.createEmptyBorder(1, 16, 1, 16));
        JButton cancel = new JButton(bundle.getString("Steps.cancel"));
        // Ends the JVM at once with status 0, without going through the controller.
        cancel.addActionListener(evt -> System.exit(0));
        JButton back = new JButton(bundle.getString("Installer.back"));
        // Back and Next only delegate to the controller, which decides which step to show.
        back.addActionListener(evt -> main.back());
        JButton next = new JButton(bundle.getString("Installer.next"));
        next.addActionListener(evt -> main.next());
        // Default constraints place the three buttons in one row in the order added. EAST pins
        // that row to the right edge of the bar.
        buttons.add(cancel, new GridBagConstraints());
        buttons.add(back, new GridBagConstraints());
        buttons.add(next, new GridBagConstraints());
        bar.add(buttons, BorderLayout.EAST);
        step.add(bar);
    }
}
