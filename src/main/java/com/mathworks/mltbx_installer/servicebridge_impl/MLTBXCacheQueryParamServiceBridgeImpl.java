package com.mathworks.mltbx_installer.servicebridge_impl;

import com.mathworks.jmi.Matlab;
import com.mathworks.mltbx_installer.api.MLTBXInstructionSetUtilities;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.CacheQueryParamsServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.QueryParams;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class MLTBXCacheQueryParamServiceBridgeImpl implements CacheQueryParamsServiceBridge {

    @Override
    public void cacheQueryParameters(UnifiedServiceContext context, QueryParams queryParams)
        throws Exception {
        cacheMLTBXfile(context, queryParams);
        cacheMatlabRoot(context);
        cacheIsCanceled(context);
        cacheDownloadFolder(context);
    }

    /**
     * Saves the downloads Folder object used for downloading MLTBX files
     * so that it is available to the exe context.
     * @param unifiedServiceContext
     * @throws java.io.IOException
     */
    private static void cacheDownloadFolder(UnifiedServiceContext unifiedServiceContext) throws IOException {
        String downloadFolder = MLTBXInstructionSetUtilities.createAndGetDownloadFolder(unifiedServiceContext);
        unifiedServiceContext.setDownloadFolder(downloadFolder);
    }

    private static void cacheMLTBXfile(UnifiedServiceContext unifiedServiceContext, QueryParams queryParams) {
        unifiedServiceContext.setArchiveLocation(queryParams.getArchiveLocation());
    }

    /**
     * Saves the matlab root in the exe context
     *
     * @param context
     */
    private static void cacheMatlabRoot(UnifiedServiceContext context) {
        context.setMatlabRoot(Matlab.matlabRoot());
    }

    /**
     * Save the isCanceled Boolean object used to kill the download thread
     * so that it is available to the exe context.
     *
     * @param unifiedServiceContext
     */
    private static void cacheIsCanceled(UnifiedServiceContext unifiedServiceContext) {
        AtomicBoolean isCanceled = new AtomicBoolean(false);
        unifiedServiceContext.setIsCancelled(isCanceled);
    }
}
