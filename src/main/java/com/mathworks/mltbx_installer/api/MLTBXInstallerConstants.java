package com.mathworks.mltbx_installer.api;

/**
 * Folder names used to build the download and install paths for toolbox archives, required add-ons
 * and additional software.
 */
public class MLTBXInstallerConstants {
    public final static String MLTBX_SOFTWARE_DOWNLOAD_FOLDER = "Toolboxes";
    public static final String MLTBX_SOFTWARE__FOLDER = "Additional Software";
    public final static String MLTBX_REQUIREMENTS__FOLDER = "required";
    public final static String MLTBX_DOWNLOAD_ARCHIVES = "archives";
}
