/*
 * Shows license holder details read from a JSON license artifact and lets the user activate that
 * license. The constructor builds the layout in initComponents, places the form from
 * createRegisterPanel into jPanel2, then checks the current registration and preloads any
 * installed artifact. The text fields are read-only and are filled only by loadLicenseFile, which
 * decodes a base64 payload into customer data. The Okay handler calls validateForm, then
 * activateSelectedLicense, which runs an install, a local check, an online check and a
 * registration check in that order. The fields selectedLicenseFile and registered carry state
 * between the constructor, the file selection and these handlers.
 */
package ch.brivetec.qtools.view;

import ch.autumo.commons.utils.license.LicenseUtils;
import ch.brivetec.qtools.Constants;
import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.util.Icons;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 *
 * Register/Activate License Form
 */
public class RegisterPanel extends InternalPanel {
    private static final long serialVersionUID = 1L;
    
    /**
     * Application object; supplies the license path, the language for the purchase URL and the
     * main frame opened after activation.
     */
    private final QTools qtools;
    /**
     * The numbers are column counts for preferred width; the text comes only from the customer
     * section of a license artifact, because createRegisterPanel makes these fields non-editable.
     */
    private final JTextField firstname = new JTextField(64);
    private final JTextField lastname = new JTextField(64);
    private final JTextField city = new JTextField(40);
    private final JTextField company = new JTextField(127);
    private final JTextField email = new JTextField(127);
    /**
     * Its model holds Integer values taken from the first column of the country table, and the
     * renderer uses each value as a row index into that same table.
     */
    private final JComboBox country = new JComboBox();
    private final JTextField licenseFileField = new JTextField();
    private final JButton selectLicenseButton = new JButton();
    /**
     * Set only when loadLicenseFile parses a file successfully; when it is non-null, activation
     * installs this file instead of relying on the already installed artifact.
     */
    private File selectedLicenseFile = null;
    /**
     * Registration state string returned by the license handler when the panel is built.
     */
    private String licState = null;
    /**
     * Decides what Okay does: false runs activation, true just closes the frame.
     */
    private boolean registered = false;
    /**
     * Shared with the report list built in createRegisterPanel, so setting a result here updates
     * the error list shown in the form.
     */
    private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();
    private JComponent validationResultsComponent = null;
    private javax.swing.JButton jButton_Cancel;
    private javax.swing.JButton jButton_Okay;
    private javax.swing.JButton jButton_Purchase;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel6;
    
    /**
     * Creates new form RegisterPanel
     * 
     */
    public RegisterPanel(QTools qtools) {
        this.qtools = qtools;
        // Must run first: jPanel2, jPanel4, jLabel2 and the three buttons are created there and
        // used right below.
        initComponents();
        
        licenseFileField.setEditable(false);
        selectLicenseButton.setText(Helper.getResourceBundle().getString("Registration.selectFile"));
        selectLicenseButton.addActionListener(e -> selectLicenseFile());
        
        // add register pannel
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 4, 6, 4);
        // The form sits in the single cell of jPanel2's grid, anchored top-left with small insets.
        jPanel2.add(createRegisterPanel(), gridBagConstraints);
        
        licState = LicenseUtils.getHandler().checkRegistration(qtools);
        File existingArtifact = Helper.getLicenseArtifactFile(qtools);
        // The file name is appended to the license path without a separator, so getLicensePath
        // must already end with one for this to point inside that directory.
        File instanceFile = new File(qtools.getLicensePath() + "instance.id");
        boolean localValid = "CHCK".equals(licState);
        
        // Both conditions are needed: a CHCK state without a regular instance.id file, or the file
        // without CHCK, leaves the panel unregistered.
        registered = localValid && instanceFile.exists() && instanceFile.isFile();
        if (existingArtifact.exists()) {
            // Loaded with userSelected false so no dialog appears while building the panel; a
            // successful parse also sets selectedLicenseFile, so a later activation passes this
            // file to installLicenseArtifact.
            loadLicenseFile(existingArtifact, false);
        }
        
        if (registered) {
            // With Purchase and Cancel removed, only Okay remains, and in this state it closes the
            // frame.
            jPanel4.remove(jButton_Purchase);
            jPanel4.remove(jButton_Cancel);
            jLabel2.setText(Helper.getResourceBundle().getString("Registration.active"));
            disableFields();
        } else {
            jLabel2.setText(Helper.getResourceBundle().getString("Registration.notactive"));
            // Purchase is enabled only on this unregistered path.
            jButton_Purchase.setEnabled(true);
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        // Hosts the registration form; its custom class is used instead of a plain JPanel.
        jPanel2 = new InputPanel();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton_Cancel = new javax.swing.JButton();
        jButton_Purchase = new javax.swing.JButton();
        jButton_Okay = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();

        setMinimumSize(new java.awt.Dimension(600, 400));
        setPreferredSize(new java.awt.Dimension(800, 600));
        // Vertical stack of three parts: header (jPanel1), form (jPanel2) and footer (jPanel3).
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        // Header and footer are capped at 60 pixels high, so extra height goes to the form.
        jPanel1.setMaximumSize(new java.awt.Dimension(32767, 60));
        jPanel1.setPreferredSize(new java.awt.Dimension(800, 60));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jLabel1.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 20)); // NOI18N
        ResourceBundle bundle = java.util.ResourceBundle.getBundle("resources/Bundle"); // NOI18N
        jLabel1.setText(bundle.getString("Registration.title")); // NOI18N
        jLabel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 0, 20));
        jPanel1.add(jLabel1, java.awt.BorderLayout.CENTER);

        // One-pixel-high panel whose line border serves as a divider below the title; the colour
        // comes from the UIManager key Component.borderColor.
        jPanel6.setBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Component.borderColor")));
        jPanel6.setMaximumSize(new java.awt.Dimension(32767, 1));
        jPanel6.setPreferredSize(new java.awt.Dimension(100, 1));
        jPanel6.setSize(new java.awt.Dimension(100, 1));
        jPanel1.add(jPanel6, java.awt.BorderLayout.PAGE_END);

        jLabel3.setIcon(Icons.getAccent("seal-check", 48));
        jLabel3.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 20));
        jPanel1.add(jLabel3, java.awt.BorderLayout.LINE_END);

        add(jPanel1);

        jPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(26, 20, 20, 20));
        jPanel2.setPreferredSize(new java.awt.Dimension(800, 200));
        java.awt.GridBagLayout jPanel2Layout = new java.awt.GridBagLayout();
        // One column and one row with positive weights, so the single form cell receives the extra
        // space.
        jPanel2Layout.columnWidths = new int[] {1};
        jPanel2Layout.rowHeights = new int[] {3};
        jPanel2Layout.columnWeights = new double[] {1.0};
        jPanel2Layout.rowWeights = new double[] {3.0};
        jPanel2.setLayout(jPanel2Layout);
        add(jPanel2);

        jPanel3.setMaximumSize(new java.awt.Dimension(32767, 60));
        jPanel3.setPreferredSize(new java.awt.Dimension(800, 60));
        jPanel3.setLayout(new java.awt.BorderLayout());

        jPanel4.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 16, 1, 16));
        // Each button is added with default constraints, which place them left to right in one row
        // in add order: Cancel, Purchase, Okay.
        jPanel4.setLayout(new java.awt.GridBagLayout());

        jButton_Cancel.setText(bundle.getString("Register.cancel")); // NOI18N
        jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_CancelActionPerformed(evt);
            }
        });
        jPanel4.add(jButton_Cancel, new java.awt.GridBagConstraints());

        jButton_Purchase.setText(bundle.getString("Register.purchase")); // NOI18N
        jButton_Purchase.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_PurchaseActionPerformed(evt);
            }
        });
        jPanel4.add(jButton_Purchase, new java.awt.GridBagConstraints());

        jButton_Okay.setText(bundle.getString("Register.ok")); // NOI18N
        jButton_Okay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_OkayActionPerformed(evt);
            }
        });
        jPanel4.add(jButton_Okay, new java.awt.GridBagConstraints());

        jPanel3.add(jPanel4, java.awt.BorderLayout.EAST);

        jLabel2.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 10)); // NOI18N
        // Placeholder text; the constructor replaces it with the active or not-active message.
        jLabel2.setText(bundle.getString("Registration.active")); // NOI18N
        jLabel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 20, 1, 1));
        jPanel3.add(jLabel2, java.awt.BorderLayout.LINE_START);

        add(jPanel3);
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Button Cancel click handler
     *
     */
    private void jButton_CancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton_CancelActionPerformed
        // Closes the whole window hosting this panel, not just the panel.
        this.getFrame().dispose();
    }//GEN-LAST:event_jButton_CancelActionPerformed
    
    /**
     * Button Okay click handler
     *
     */
    private void jButton_OkayActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton_OkayActionPerformed
        // The result is stored in the model first so that any error shows in the report list even
        // though nothing else happens.
        ValidationResult validationResult = validateForm();
        validationResultModel.setResult(validationResult);
        if (! validationResultModel.hasErrors()) {
            if (!registered) {
                boolean licensed = activateSelectedLicense();
                if (licensed) {
                    // Mirrors the registered branch of the constructor; invalidate and repaint are
                    // needed here because the panel is already on screen when the buttons are
                    // removed.
                    registered = true;
                    jPanel4.remove(jButton_Purchase);
                    jPanel4.remove(jButton_Cancel);
                    jPanel4.invalidate();
                    jPanel4.repaint();
                    jLabel2.setText(Helper.getResourceBundle().getString("Registration.active"));
                    disableFields();
                    // open main frame
                    qtools.getQFrame().openAmountOfRecords();
                    JOptionPane.showMessageDialog(this.getFrame(), Helper.getResourceBundle().getString("Registration.active"), Helper.getResourceBundle().getString("Information.standard"), JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                // it's already registered
                this.getFrame().dispose();
            }
        }
    }//GEN-LAST:event_jButton_OkayActionPerformed
    
    /**
     * Button Purchase click handler
     *
     */
    private void jButton_PurchaseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton_PurchaseActionPerformed
        // Does nothing once Helper reports the product as registered.
        if (!Helper.getRegisteredFlag()) {
            // Turning off always-on-top lets the browser window opened next appear above this
            // frame.
            getFrame().setAlwaysOnTop(false);
            // The purchase URL comes from the internal config with its {lang} placeholder replaced
            // by the current language.
            Helper.openURL(Helper.replaceAllWithVariable(Helper.getInternalConfig().getProperty("url.website.purchase"), "{lang}", qtools.getLanguage()));
        }
    }//GEN-LAST:event_jButton_PurchaseActionPerformed
    
    private void selectLicenseFile() {
        String name = null;
        String path = null;
        // On Mac the native AWT dialog is used; it returns the directory and the file name
        // separately, and both are null when the dialog is cancelled.
        if (OSHelper.isMac()) {
            FileDialog fd = new FileDialog(this.getFrame(), Helper.getResourceBundle().getString("Registration.form.licenseFile"), FileDialog.LOAD);
            fd.setFilenameFilter(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Only names ending in .json are shown, and the check is case-sensitive.
                    return name.endsWith(".json");
                }
            });
            fd.setMultipleMode(false);
            fd.setVisible(true);
            path = fd.getDirectory();
            name = fd.getFile();
        } else {
            // On other systems a Swing chooser is limited to files with the json extension, with
            // the all-files filter removed.
            JFileChooser f = new JFileChooser();
            f.setDialogTitle(Helper.getResourceBundle().getString("Registration.form.licenseFile"));
            f.setFileSelectionMode(JFileChooser.FILES_ONLY);
            f.setAcceptAllFileFilterUsed(false);
            f.setFileFilter(new FileNameExtensionFilter(Helper.getResourceBundle().getString("Registration.selectFile.title"), "json"));
            
            int res = f.showOpenDialog(this.getFrame());
            if (res == JFileChooser.APPROVE_OPTION) {
                File file = f.getSelectedFile();
                name = file.getName();
                // Here path is the absolute path of the file itself, not its directory, which is
                // why the two branches below build the full path differently.
                path = file.getAbsolutePath();
            }
        }
        // dialog cancelled
        if (path == null || name == null) {
            return;
        }
        String fullPath;
        if (OSHelper.isMac()) {
            // On Mac the full path is the directory string followed directly by the file name.
            fullPath = path + name;
        } else {
            fullPath = path;
        }
        File file = new File(fullPath);
        if (file != null) {
            // userSelected is true, so a file that cannot be read shows a warning to the user.
            loadLicenseFile(file, true);
        }
    }
    
    /**
     * Reads the whole file as UTF-8 JSON and expects a top-level payload_b64 string that decodes
     * to JSON with a customer object, for example {"payload_b64":"..."} decoding to
     * {"customer":{"firstname":...,"country":...}}. Returns false on a missing or empty
     * payload_b64, and on any exception such as an unreadable file, bad JSON, invalid base64 or a
     * missing customer object. Only a successful parse changes selectedLicenseFile and the path
     * field; warnings are shown only when userSelected is true.
     */
    private boolean loadLicenseFile(File file, boolean userSelected) {
        try {
            String json = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            JSONObject root = new JSONObject(json);
            String payloadB64 = root.optString("payload_b64", "");
            if (payloadB64.isEmpty()) {
                if (userSelected) {
                    JOptionPane.showMessageDialog(this.getFrame(), Helper.getResourceBundle().getString("Registration.invalid.file"), Helper.getResourceBundle().getString("Warning.information"), JOptionPane.WARNING_MESSAGE);
                }
                return false;
            }
            String payloadJson = new String(Base64.getDecoder().decode(payloadB64), StandardCharsets.UTF_8);
            JSONObject payload = new JSONObject(payloadJson);
            JSONObject customer = payload.getJSONObject("customer");
            // Missing customer entries become empty strings instead of failing the load.
            firstname.setText(customer.optString("firstname", ""));
            lastname.setText(customer.optString("lastname", ""));
            company.setText(customer.optString("company", ""));
            city.setText(customer.optString("city", ""));
            email.setText(customer.optString("email", ""));
            String countryName = customer.optString("country", "");
            selectCountry(countryName);
            // Set only after every field has been filled, so a failed parse keeps the previous
            // selection.
            selectedLicenseFile = file;
            licenseFileField.setText(file.getAbsolutePath());
            return true;
        } catch (Exception ex) {
            Logger.getLogger(RegisterPanel.class).log(Level.ERROR, "Could not read selected license artifact.", ex);
            if (userSelected) {
                JOptionPane.showMessageDialog(this.getFrame(), Helper.getResourceBundle().getString("Registration.invalid.file"), Helper.getResourceBundle().getString("Warning.information"), JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
    }
    
    /**
     * Compares the trimmed name, ignoring case, with the name column (index 1) of the country
     * table; the first match wins. The list index chosen equals the table row, because the combo
     * model is built in table order. With no match, the current selection, such as the default
     * country, is kept; null is treated as an empty name.
     */
    private void selectCountry(String countryName) {
        if (countryName == null) {
            countryName = "";
        }
        Object[][] countryData = Helper.getCountryData().getCountries();
        for (int i = 0; i < countryData.length; i++) {
            String c = (String) countryData[i][1];
            if (c != null && c.equalsIgnoreCase(countryName.trim())) {
                country.setSelectedIndex(i);
                return;
            }
        }
    }
    
    /**
     * Validates the form and
     * gives back the result data.
     *
     * @return the ValidationResult
     */
    private ValidationResult validateForm() {
        // One error only when no file was selected and no installed artifact exists, for example
        // on a first run before any file is picked; the Okay handler then stops without
        // activating.
        ValidationResult validationResult = new ValidationResult();
        if (selectedLicenseFile == null && !Helper.getLicenseArtifactFile(qtools).exists()) {
            validationResult.addError(Helper.getResourceBundle().getString("Registration.validation.file"));
        }
        return validationResult;
    }
    
    //
    // =========================================================================
    // private methods
    // =========================================================================
    //
    
    /**
     * Generates the register panel.
     *
     * @return the Panel
     */
    private JPanel createRegisterPanel() {
        
        // init country
        Object countries[][] = Helper.getCountryData().getCountries();
        // Column 0 of each country row must hold an Integer, or the cast throws a
        // ClassCastException.
        Integer[] idxs = new Integer[countries.length];
        for(int i=0; i < countries.length; i++) {
            idxs[i] = ((Integer) countries[i][0]).intValue();
        }
        country.setModel(new DefaultComboBoxModel(idxs));
        ComboBoxRenderer renderer = new ComboBoxRenderer();
        country.setRenderer(renderer);
        country.setMaximumRowCount(20);
        // Default selection until selectCountry finds the country named in a loaded artifact.
        country.setSelectedIndex(Constants.COUNTRY_INDEX_SWITZERLAND);
        
        // Starts with no columns and appends seven: label, gap, 272px field, gap, label, gap,
        // 324px field. columnCount therefore reads 7 and is used below to span the full width.
        FormLayout layout = new FormLayout("");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        
        builder.appendColumn("right:pref");
        builder.appendColumn("3dlu");
        builder.appendColumn("272px");
        builder.appendColumn("5dlu");
        builder.appendColumn("right:pref");
        builder.appendColumn("3dlu");
        builder.appendColumn("324px");
        
        int columnCount = builder.getColumnCount();
        
        // Each append places a label and then the field with the given column span; first name
        // takes the left half and last name the right half.
        builder.append(Helper.getResourceBundle().getString("Registration.form.firstname"), firstname, 1);
        builder.append(Helper.getResourceBundle().getString("Registration.form.lastname"), lastname, 1);
        
        builder.nextLine();
        // A span of 5 runs from the first field column to the last column, so company stretches
        // across both halves.
        builder.append(Helper.getResourceBundle().getString("Registration.form.company"), company, 5);
        
        builder.nextLine();
        builder.append(Helper.getResourceBundle().getString("Registration.form.city"), city, 5);
        
        builder.nextLine();
        // A span of 4 stops one column short of the right edge.
        builder.append(Helper.getResourceBundle().getString("Registration.form.country"), country, 4);
        
        builder.nextLine();
        builder.append(Helper.getResourceBundle().getString("Registration.form.email"), email, 4);
        
        builder.nextLine();
        // An empty 20dlu row used only as vertical spacing before the license section.
        builder.appendRow("fill:20dlu");
        builder.nextLine();
        
        builder.appendRow("fill:20dlu");
        // Titled separator across all seven columns.
        builder.addSeparator(Helper.getResourceBundle().getString("Registration.form.licenseFile"), 7);
        builder.nextLine();
        
        builder.appendRow("fill:20dlu");
        builder.append(licenseFileField, 5);
        // The field covers columns 1 to 5; the builder then skips the gap column, so the button
        // lands in the last column.
        builder.append(selectLicenseButton, 1);
        builder.nextLine();
        
        builder.appendRow("fill:10dlu");
        builder.nextLine();
        
        /* Add a panel with a list of validation errors. */
        builder.appendRow("fill:62dlu");
        // The list shows the messages from validationResultModel, so errors set by the Okay
        // handler appear here; it spans every column.
        validationResultsComponent = ValidationResultViewFactory.createReportList(validationResultModel);
        validationResultsComponent.setBackground(new Color(34, 34, 48));
        validationResultsComponent.setOpaque(true);
        
        builder.append(validationResultsComponent, columnCount);
        
        builder.nextLine();
        builder.appendRow("fill:10dlu");
        
        // The inputs are read-only from the start because their values come only from a license
        // artifact.
        firstname.setEditable(false);
        lastname.setEditable(false);
        city.setEditable(false);
        company.setEditable(false);
        email.setEditable(false);
        country.setEditable(false);
        country.setEnabled(false);
        
        return builder.getPanel();
    }

    /**
     * Runs its steps in order and stops at the first failure, which shows a warning and returns
     * false, so the caller leaves registered false. The online check runs only after the local
     * state is CHCK, and the final isRegistered check runs only after the online check passes.
     */
    private boolean activateSelectedLicense() {
        // Falls back to the installed artifact when no file was chosen in this session.
        File source = selectedLicenseFile != null ? selectedLicenseFile : Helper.getLicenseArtifactFile(qtools);
        if (source == null || !source.exists()) {
            JOptionPane.showMessageDialog(this.getFrame(), Helper.getResourceBundle().getString("Registration.validation.file"), Helper.getResourceBundle().getString("Warning.information"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (selectedLicenseFile != null) {
            // Only a chosen file is installed; a false result aborts before any check.
            boolean installed = Helper.installLicenseArtifact(qtools, selectedLicenseFile);
            if (!installed) {
                JOptionPane.showMessageDialog(this.getFrame(), Helper.getResourceBundle().getString("Registration.invalid.file"), Helper.getResourceBundle().getString("Warning.information"), JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        // Uses Helper's check here rather than the handler's; this local value does not update the
        // licState field set in the constructor.
        String licState = Helper.checkRegistration(qtools);
        Logger.getLogger(RegisterPanel.class).log(Level.INFO, "QTools registration check: " + licState);
        if (!"CHCK".equals(licState)) {
            JOptionPane.showMessageDialog(this.getFrame(), Helper.getResourceBundle().getString("Registration.online.fail"), Helper.getResourceBundle().getString("Warning.information"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        boolean online = LicenseUtils.getHandler().checkOnlineLicense(qtools);
        if (!online) {
            // The local and online failures show the same message.
            JOptionPane.showMessageDialog(this.getFrame(), Helper.getResourceBundle().getString("Registration.online.fail"), Helper.getResourceBundle().getString("Warning.information"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (!LicenseUtils.getHandler().isRegistered()) {
            // The support email from the internal config replaces {supportEmail} in the message.
            String str = Helper.replaceAllWithVariable(Helper.getResourceBundle().getString("Registration.invalid"),
                                                       "{supportEmail}", Helper.getInternalConfig().getProperty("email.support"));
            JOptionPane.showMessageDialog(this.getFrame(), str, Helper.getResourceBundle().getString("Warning.information"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
    
    /**
     * Called in the constructor when already registered and after a successful activation; besides
     * the fields already made read-only in createRegisterPanel, it locks the path field and the
     * select button so no other file can be picked.
     */
    private void disableFields() {
        firstname.setEditable(false);
        lastname.setEditable(false);
        city.setEditable(false);
        company.setEditable(false);
        email.setEditable(false);
        country.setEditable(false);
        country.setEnabled(false);
        licenseFileField.setEditable(false);
        selectLicenseButton.setEnabled(false);
    }
    
//
// =========================================================================
//   inner classes
// =========================================================================
//
    
    private final class ComboBoxRenderer extends JLabel implements ListCellRenderer {
        
        /**
         * Draws each country entry as its flag icon next to its name, using one label instance
         * that is reused for every cell.
         */
        private static final long serialVersionUID = 1L;
        private final BorderLayout bl = new BorderLayout();
        
        public ComboBoxRenderer() {
            // Opaque so the background colours set for selection are actually painted.
            setOpaque(true);
            setHorizontalAlignment(CENTER);
            setVerticalAlignment(CENTER);
        }
        
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Get the selected index from the value.
            int selectedIndex = ((Integer) value).intValue();
            
            // Colours are reset on every call because the same label is reused for all cells.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            
            // Set the Image and Add Text
            setLayout(bl);
            setHorizontalAlignment(JLabel.LEADING);
            // The combo value is used as a row index into the country table: column 2 holds the
            // icon and column 1 the name.
            ImageIcon icon = (ImageIcon) Helper.getCountryData().getCountries()[selectedIndex][2];
            String entry = (String) Helper.getCountryData().getCountries()[selectedIndex][1];
            if (icon != null) {
                setIcon(icon);
            }
            
            setText(entry);
            setFont(list.getFont());
            
            // Returns this same label for every cell after it has been updated.
            return this;
        }
    }
}
