package com.evvalio.agreement.utils;

/**
 * Holds the name of the last file saved; MainActivity's save dialogs set it.
 */
public class SaveManagerFile {
    public static String chooseFileName;
}
