/*
 * Maps named application states to the enabled and selected state of the main frame's buttons,
 * menu items and tabs. changeState reads the frame and project from the QTools instance passed in,
 * and sets the controls for the requested state in one pass. Several states share code by falling
 * through into the next case. A state number that matches no case changes nothing. currentState is
 * a public static field read through getCurrentState, and changeState does not assign it.
 */
package ch.brivetec.qtools.view;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;

@SuppressWarnings("incomplete-switch")
public final class GuiStateMachine {
	/**
	 * initial state
	 */
	public static final int STARTED = 0;
	/**
	 * state when project is loaded
	 */
	public static final int OPENED = 1;
	/**
	 * state when project is newly created but not saved yet
	 */
	public static final int NEW = 2;
	/**
	 * state when project was saved
	 */
	public static final int SAVED = 3;
	/**
	 * state when project was closed
	 */
	public static final int CLOSED = 4;
	/**
	 * state when execution is started
	 */
	public static final int EXECUTION_STARTED = 5; 
	/**
	 * state when execution was stopped
	 */
	public static final int EXECUTION_STOPPED = 6;
	/**
	 * state when execution was stopped by script
	 */
	public static final int EXECUTION_STOPPED_SCRIPT = 66;
	/**
	 * state when tests were loaded
	 */
	public static final int LOAD_STOPPED = 7;
	

	/**
	 * Static, so one value is shared by every caller; it starts at STARTED and is not written
	 * anywhere in this class.
	 */
	public static int currentState = STARTED;

	
	/**
	 * Applies the layout for state to t's frame, so t must supply a non-null frame. OPENED, SAVED
	 * and the two stop states also dereference t's project without checks. Most cases set each
	 * control they name to a fixed value, so those controls do not depend on the prior state.
	 * Controls a case leaves out keep whatever an earlier call set; for example, SAVED does not
	 * touch top tabs 1 and 2.
	 */
	public static void changeState(int state, QTools t) {
		
		switch (state) {
		// STARTED shows the welcome text in the console and then falls through into CLOSED, so
		// both end with the same project controls disabled.
		case STARTED:
			t.getQFrame().jTextPane_Console.setText(Helper.getWelcomeMessage());
			
		// Only Open and New stay usable here, and top tab 0 is the only enabled and selected top
		// tab.
		case CLOSED:
			t.getQFrame().jButton_Open.setEnabled(true);		
			t.getQFrame().jMenuItem_Open.setEnabled(true);
			t.getQFrame().jButton_Close.setEnabled(false);			
			t.getQFrame().jMenuItem_Close.setEnabled(false);
			
			t.getQFrame().jButton_New.setEnabled(true);		
			t.getQFrame().jMenuItem_New.setEnabled(true);
			t.getQFrame().jButton_Save.setEnabled(false);		
			t.getQFrame().jMenuItem_SaveAs.setEnabled(false);
			t.getQFrame().jMenuItem_Save.setEnabled(false);
			
			t.getQFrame().jButton_ProjectSettings.setEnabled(false);
			t.getQFrame().jMenuItem_ProjectSettings.setEnabled(false);
			t.getQFrame().jButton_Load.setEnabled(false);
			t.getQFrame().jMenuItem_Load.setEnabled(false);
			t.getQFrame().jButton_Edit.setEnabled(false);
			t.getQFrame().jMenuItem_Show.setEnabled(false);
			t.getQFrame().jButton_Execute.setEnabled(false);
			t.getQFrame().jMenuItem_Execute.setEnabled(false);
			t.getQFrame().jButton_Folder.setEnabled(false);
			t.getQFrame().jMenuItem_Folder.setEnabled(false);
			
			t.getQFrame().jTabbedPane_Top.setEnabledAt(0, true);
			t.getQFrame().jTabbedPane_Top.setEnabledAt(1, false);
			t.getQFrame().jTabbedPane_Top.setEnabledAt(2, false);
			t.getQFrame().jTabbedPane_Top.setEnabledAt(3, false);
			t.getQFrame().jTabbedPane_Top.setSelectedIndex(0);
			t.getQFrame().jLabel1.setText(Helper.getResourceBundle().getString("Script.notLoaded"));
			
			break;
			
		// OPENED resets the script label and output, enables top tab 1 and disables tab 2, then
		// falls through into SAVED for the remaining controls.
		case OPENED:
			
			t.getQFrame().jLabel1.setText(Helper.getResourceBundle().getString("Script.notLoaded"));
			t.getQFrame().clearScriptOutput();
			t.getQFrame().jTabbedPane_Top.setEnabledAt(1, true);
			t.getQFrame().jTabbedPane_Top.setEnabledAt(2, false);
			
		// Save stays disabled in this state while Save As is enabled.
		case SAVED:
			
			t.getQFrame().jButton_Open.setEnabled(true);		
			t.getQFrame().jMenuItem_Open.setEnabled(true);
			t.getQFrame().jButton_Close.setEnabled(true);
			t.getQFrame().jMenuItem_Close.setEnabled(true);
			
			t.getQFrame().jButton_New.setEnabled(true);		
			t.getQFrame().jMenuItem_New.setEnabled(true);
			t.getQFrame().jButton_Save.setEnabled(false);
			t.getQFrame().jMenuItem_Save.setEnabled(false);
			t.getQFrame().jMenuItem_SaveAs.setEnabled(true);
			
			t.getQFrame().jButton_ProjectSettings.setEnabled(true);
			t.getQFrame().jMenuItem_ProjectSettings.setEnabled(true);
			
			t.getQFrame().jButton_Folder.setEnabled(true);
			t.getQFrame().jMenuItem_Folder.setEnabled(true);
			
			// Execute, Load and Edit depend on the project having a non-empty Excel file path. A
			// null path or "" disables all six controls, and a path of length 1 or more enables
			// them.
			if(t.getProject().settings().getExcelFile() != null &&
					t.getProject().settings().getExcelFile().length() > 0) {
				
				t.getQFrame().jButton_Execute.setEnabled(true);
				t.getQFrame().jMenuItem_Execute.setEnabled(true);
				t.getQFrame().jButton_Load.setEnabled(true);
				t.getQFrame().jMenuItem_Load.setEnabled(true);
				t.getQFrame().jButton_Edit.setEnabled(true);
				t.getQFrame().jMenuItem_Show.setEnabled(true);
				
			} else {
				
				t.getQFrame().jButton_Execute.setEnabled(false);
				t.getQFrame().jMenuItem_Execute.setEnabled(false);
				t.getQFrame().jButton_Load.setEnabled(false);
				t.getQFrame().jMenuItem_Load.setEnabled(false);
				t.getQFrame().jButton_Edit.setEnabled(false);
				t.getQFrame().jMenuItem_Show.setEnabled(false);
				
			}

			t.getQFrame().jTabbedPane_Top.setEnabledAt(0, true);
			t.getQFrame().jTabbedPane_Top.setEnabledAt(3, true);
			
			
			// Re-enables every bottom tab that EXECUTION_STARTED disables. The guard below skips
			// setSelectedIndex(0) on an empty tabbed pane, where JTabbedPane would throw
			// IndexOutOfBoundsException.
			for (int i = 0; i < t.getQFrame().jTabbedPane_Bottom.getTabCount(); i++) {
				t.getQFrame().jTabbedPane_Bottom.setEnabledAt(i, true);
			}
		    if (t.getQFrame().jTabbedPane_Bottom.getTabCount() > 0) {
		    	t.getQFrame().jTabbedPane_Bottom.setSelectedIndex(0);
		    }
		    
		    break;
		// NEW enables the project-level controls but keeps Load, Edit and Execute off regardless
		// of the project settings, and selects top tab 3.
		case NEW:
			
			t.getQFrame().jButton_Open.setEnabled(true);		
			t.getQFrame().jMenuItem_Open.setEnabled(true);
			t.getQFrame().jButton_Close.setEnabled(true);
			t.getQFrame().jMenuItem_Close.setEnabled(true);
			t.getQFrame().jButton_New.setEnabled(true);		
			t.getQFrame().jMenuItem_New.setEnabled(true);
			t.getQFrame().jButton_Save.setEnabled(false);
			t.getQFrame().jMenuItem_Save.setEnabled(false);
			t.getQFrame().jMenuItem_SaveAs.setEnabled(true);
			
			t.getQFrame().jButton_ProjectSettings.setEnabled(true);
			t.getQFrame().jMenuItem_ProjectSettings.setEnabled(true);
			t.getQFrame().jButton_Load.setEnabled(false);
			t.getQFrame().jMenuItem_Load.setEnabled(false);
			t.getQFrame().jButton_Edit.setEnabled(false);
			t.getQFrame().jMenuItem_Show.setEnabled(false);
			t.getQFrame().jButton_Execute.setEnabled(false);
			t.getQFrame().jMenuItem_Execute.setEnabled(false);
			t.getQFrame().jButton_Folder.setEnabled(true);
			t.getQFrame().jMenuItem_Folder.setEnabled(true);
			
			t.getQFrame().jTabbedPane_Top.setEnabledAt(0, true);
			t.getQFrame().jTabbedPane_Top.setEnabledAt(1, false);
			t.getQFrame().jTabbedPane_Top.setEnabledAt(2, false);
			t.getQFrame().jTabbedPane_Top.setEnabledAt(3, true);
			t.getQFrame().jTabbedPane_Top.setSelectedIndex(3);
			t.getQFrame().jLabel1.setText(Helper.getResourceBundle().getString("Script.notLoaded"));
			
			t.getQFrame().clearScriptOutput();
			
			break;
			
		// EXECUTION_STOPPED_SCRIPT also enables top tab 2 and then falls through. Plain
		// EXECUTION_STOPPED leaves tab 2's enabled flag as it was, yet still selects it below.
		case EXECUTION_STOPPED_SCRIPT:
			
			t.getQFrame().jTabbedPane_Top.setEnabledAt(2, true);
			
		case EXECUTION_STOPPED:
			
			t.getQFrame().jButton_Open.setEnabled(true);		
			t.getQFrame().jMenuItem_Open.setEnabled(true);
			t.getQFrame().jButton_Close.setEnabled(true);
			t.getQFrame().jMenuItem_Close.setEnabled(true);
			t.getQFrame().jButton_New.setEnabled(true);		
			t.getQFrame().jMenuItem_New.setEnabled(true);
			// Both Save controls are enabled only when isSaved() returns false.
			t.getQFrame().jButton_Save.setEnabled(!t.getProject().isSaved());
			t.getQFrame().jMenuItem_Save.setEnabled(!t.getProject().isSaved());
			t.getQFrame().jMenuItem_SaveAs.setEnabled(true);
			
			t.getQFrame().jButton_ProjectSettings.setEnabled(true);
			t.getQFrame().jMenuItem_ProjectSettings.setEnabled(true);
			t.getQFrame().jButton_Load.setEnabled(true);
			t.getQFrame().jMenuItem_Load.setEnabled(true);
			t.getQFrame().jButton_Edit.setEnabled(true);
			t.getQFrame().jMenuItem_Show.setEnabled(true);
			t.getQFrame().jButton_Execute.setEnabled(true);
			t.getQFrame().jMenuItem_Execute.setEnabled(true);
			t.getQFrame().jButton_Folder.setEnabled(true);
			t.getQFrame().jMenuItem_Folder.setEnabled(true);
		
			// Restores the four menu items that EXECUTION_STARTED disables; no other case touches
			// them.
			t.getQFrame().jMenuItem_About.setEnabled(true);
			t.getQFrame().jMenuItem_Registration.setEnabled(true);
			t.getQFrame().jMenuItem_Update.setEnabled(true);
			t.getQFrame().jMenuItem_Visit.setEnabled(true);
			
			t.getQFrame().jTabbedPane_Top.setEnabledAt(0, true);
			t.getQFrame().jTabbedPane_Top.setEnabledAt(1, true);
			t.getQFrame().jTabbedPane_Top.setEnabledAt(3, true);
			t.getQFrame().jTabbedPane_Top.setSelectedIndex(2);
			
			for (int i = 0; i < t.getQFrame().jTabbedPane_Bottom.getTabCount(); i++) {
				t.getQFrame().jTabbedPane_Bottom.setEnabledAt(i, true);
			}

			break;
		
		// LOAD_STOPPED changes only the top tab selection and the Execute controls, leaving
		// everything else as the previous state set it.
		case LOAD_STOPPED:
			
			t.getQFrame().jTabbedPane_Top.setSelectedIndex(0);
			
			t.getQFrame().jButton_Execute.setEnabled(true);
			t.getQFrame().jMenuItem_Execute.setEnabled(true);
			
			break;
					
		// EXECUTION_STARTED clears both outputs and disables every button, menu item and tab that
		// any case enables, including all top and bottom tabs. They stay unusable until a later
		// state re-enables them.
		case EXECUTION_STARTED:
			
			t.getQFrame().clearScriptOutput();
			t.getQFrame().clearConsoleOutput();
			
			t.getQFrame().jButton_Open.setEnabled(false);		
			t.getQFrame().jMenuItem_Open.setEnabled(false);
			t.getQFrame().jButton_Close.setEnabled(false);
			t.getQFrame().jMenuItem_Close.setEnabled(false);
			t.getQFrame().jButton_New.setEnabled(false);		
			t.getQFrame().jMenuItem_New.setEnabled(false);
			t.getQFrame().jButton_Save.setEnabled(false);
			t.getQFrame().jMenuItem_Save.setEnabled(false);
			t.getQFrame().jMenuItem_SaveAs.setEnabled(false);
			
			t.getQFrame().jButton_ProjectSettings.setEnabled(false);
			t.getQFrame().jMenuItem_ProjectSettings.setEnabled(false);
			t.getQFrame().jButton_Load.setEnabled(false);
			t.getQFrame().jMenuItem_Load.setEnabled(false);
			t.getQFrame().jButton_Edit.setEnabled(false);
			t.getQFrame().jMenuItem_Show.setEnabled(false);
			t.getQFrame().jButton_Execute.setEnabled(false);
			t.getQFrame().jMenuItem_Execute.setEnabled(false);
			t.getQFrame().jButton_Folder.setEnabled(false);
			t.getQFrame().jMenuItem_Folder.setEnabled(false);
			t.getQFrame().jMenuItem_About.setEnabled(false);
			t.getQFrame().jMenuItem_Registration.setEnabled(false);
			t.getQFrame().jMenuItem_Update.setEnabled(false);
			t.getQFrame().jMenuItem_Visit.setEnabled(false);
			
			t.getQFrame().jTabbedPane_Top.setEnabledAt(0, false);
			t.getQFrame().jTabbedPane_Top.setEnabledAt(1, false);
			t.getQFrame().jTabbedPane_Top.setEnabledAt(2, false);
			t.getQFrame().jTabbedPane_Top.setEnabledAt(3, false);
			
			for (int i = 0; i < t.getQFrame().jTabbedPane_Bottom.getTabCount(); i++) {
				t.getQFrame().jTabbedPane_Bottom.setEnabledAt(i, false);
			}
		    if (t.getQFrame().jTabbedPane_Bottom.getTabCount() > 0) {
		    	t.getQFrame().jTabbedPane_Bottom.setSelectedIndex(0);
		    }

			// Tab 0 is selected even though it was just disabled.
			t.getQFrame().jTabbedPane_Top.setSelectedIndex(0);
			
			break;
		}
		
	}
	
	
	/**
	 * Returns the shared currentState value, which is STARTED until some code assigns the public
	 * field.
	 */
	public static int getCurrentState() {
		return currentState;
	}
	

}
