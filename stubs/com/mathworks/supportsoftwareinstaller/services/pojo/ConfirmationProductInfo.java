/* Stand-in (HOST) for the installer host's confirmation screen's product list: plain data that the host shows on a screen. */
package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.util.List;

public class ConfirmationProductInfo {
    private final String fInstallPath;
    private final List<ProductInfo> fProductsToInstall;
    private final List<ProductInfo> fRequiredProducts;
    private final String fInstallVoice;
    private final String fDownloadVoice;
    private final long fInstallSpace;
    private final long fDownloadAndInstallSpace;
    private final boolean fNoRequiredProducts;

    public ConfirmationProductInfo(String installPath, List<ProductInfo> productsToInstall, List<ProductInfo> requiredProducts,
                                   String installVoice, String downloadVoice, long installSpace, long downloadAndInstallSpace,
                                   boolean noRequiredProducts) {
        fInstallPath = installPath;
        fProductsToInstall = productsToInstall;
        fRequiredProducts = requiredProducts;
        fInstallVoice = installVoice;
        fDownloadVoice = downloadVoice;
        fInstallSpace = installSpace;
        fDownloadAndInstallSpace = downloadAndInstallSpace;
        fNoRequiredProducts = noRequiredProducts;
    }

    public List<ProductInfo> getProductsToInstall() {
        return fProductsToInstall;
    }

    public List<ProductInfo> getRequiredProducts() {
        return fRequiredProducts;
    }
}
