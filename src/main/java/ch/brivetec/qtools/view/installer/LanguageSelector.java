/*
 * Implemented by a step that lets the user choose the installer language.
 */
package ch.brivetec.qtools.view.installer;

public interface LanguageSelector {
    public String getSelectedLanguage();
}
