/* Stand-in (HOST) for the installer host's third-party software of one product: plain data that the host shows on a screen. */
package com.mathworks.supportsoftwareinstaller.services.pojo;

public class ThirdPartyResults {
    private final ProductInfo fProduct;
    private final ThirdPartyInfo[] fThirdPartyInfo;

    public ThirdPartyResults(ProductInfo product, ThirdPartyInfo[] thirdPartyInfo) {
        fProduct = product;
        fThirdPartyInfo = thirdPartyInfo;
    }

    public ProductInfo getProduct() {
        return fProduct;
    }

    public ThirdPartyInfo[] getThirdPartyInfo() {
        return fThirdPartyInfo;
    }
}
