/*
 * Runs the installer as a single panel that shows one step at a time. Steps are kept in a list
 * sorted by step number, and navigation uses each step's number as a one-based position in that
 * list. Moving forward lets the current step react first and, after a language step, rebuilds all
 * steps so later ones pick up the new language. finish hides the installer frame and reports
 * completion to QTools.
 */
package ch.brivetec.qtools.view.installer;

import ch.brivetec.qtools.Constants;
import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class InstallerStepPanel extends JPanel implements InstallationController{

    private static final long serialVersionUID = 1L;
    private final List<Step> steps = new ArrayList<Step>();
    /**
     * The step on screen; it is null until start runs, and next and back dereference it, so start
     * must be called first.
     */
    private BaseStep currStep = null;

    private final QTools qtools;
    private final JFrame installerFrame;
    
    public InstallerStepPanel(QTools qtools, JFrame installerFrame) {
        this.qtools = qtools;
        this.installerFrame = installerFrame;
        
        refillSteps();
        
        this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.setLayout(new BorderLayout(0, 0));
        // Sorting makes list position match step number, which next and back depend on.
        Collections.sort(steps);
    }

    @Override
    public void start() {
        if (steps.size() > 0) {
            currStep = (BaseStep) steps.get(0);
            add(currStep, BorderLayout.CENTER);
            
            currStep.initialize();
            revalidate();
            repaint();
        }
    }
    
    @Override
    public void next() {
        removeAll();
        
        currStep.steppedOver();
        
        final int currStepId = currStep.getStep();
        
        // This runs before the lookup because it may rebuild the list, so the successor is then a
        // fresh instance created after the language switch.
        setLanguage(currStep, currStepId);
        
        // Step numbers are one-based, so step n sits at index n-1 and its successor at index n;
        // from step 2 the panel shows index 2, Step3Settings. On the last step no step is added
        // and the panel stays empty.
        if (currStepId < steps.size()) {
            currStep = (BaseStep) steps.get(currStepId); //Retrieve the next one.
            add(currStep, BorderLayout.CENTER);
            
            currStep.initialize();
            revalidate();
            repaint();
        }    
    }

    @Override
    public void back() {
        //Don't worry, a step doesn't have to be validate/check. It will be only
        //show after Next has been clicked and therefore are it's parameters already
        //set.
        removeAll();
        final int currStepId = currStep.getStep();
        
        // From step 3 this shows index 1, Step2Language; on step 1 nothing is added and the panel
        // stays empty.
        if ((currStepId - 1) > 0) {
            currStep = (BaseStep) steps.get(currStepId - 2);
            add(currStep, BorderLayout.CENTER);
            
            currStep.initialize();
            revalidate();
            repaint();
        }
    }
    
    @Override
    public void finish() {
        removeAll();
        revalidate();
        repaint();
        
        installerFrame.setVisible(false);
        
        // completed runs while this thread holds the QTools instance's monitor.
        synchronized (qtools) {
            qtools.completed(null);
        }
    }

    @Override
    public QTools getQTools() {
        return qtools;
    }

    @Override
    public JFrame getInstallerFrame() {
        return installerFrame;
    }
    
    private void setLanguage(BaseStep step, int currStepId) {
        if (step instanceof LanguageSelector) {
            //This is a dirty hack but at this place at least somehow valid. We Need
            //to refresh the language once this changes. In case there are
            //other attributes which get set on language selected we must add them
            //here as well.
            String lang = ((LanguageSelector)step).getSelectedLanguage();
            this.qtools.setLanguage(lang);
            // The language must be a key of LANG_LOCALE_MAP, because Locale.setDefault throws
            // NullPointerException for a null locale.
            Locale.setDefault(Constants.LANG_LOCALE_MAP.get(lang));
            Helper.createNewBundle();
            refillSteps();
        }
    }
    
    /**
     * Insertion order already matches step numbers 1 to 4. Each step receives this panel as its
     * controller, and next and back cast every entry to BaseStep.
     */
    private void refillSteps() {
        steps.clear();
        steps.add(new Step1License(this));
        steps.add(new Step2Language(this));
        steps.add(new Step3Settings(this));
        steps.add(new Step4Done(this));
    }
}
