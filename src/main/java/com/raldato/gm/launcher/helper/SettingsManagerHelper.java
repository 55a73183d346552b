package com.raldato.gm.launcher.helper;

/**
 * Type of RaldatoApp's settings field; the launcher keeps no settings of its own yet.
 */
public class SettingsManagerHelper {
}
