package com.mathworks.mltbx_installer.servicebridge_impl;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.NextWidgetServiceBridge;
import com.mathworks.supportsoftwareinstaller.utilities.SSIStateType;

import java.util.EnumMap;
import java.util.Map;

public class MLTBXNextWidgetBridgeImpl implements NextWidgetServiceBridge {

    @Override
    public boolean hasUI(SSIStateType ssiStateType) {
        // all states have UI
        return true;
    }

    /**
     * No work is done here for any state.
     */
    @Override
    public void executeService(String sessionId, SSIStateType ssiStateType, UnifiedServiceContext unifiedServiceContext) {

    }

    /**
     * Returns the state that follows the given one. This method does not implement any logic,
     * it only looks up the fixed state order of the MLTBX installer.
     *
     * @param unifiedServiceContext the service context
     * @param prevSSIStateType the current state
     * @return the next state, or null if there is none
     * @throws Exception
     */
    @Override
    public SSIStateType getNextWidget(UnifiedServiceContext unifiedServiceContext, SSIStateType prevSSIStateType) throws Exception {
        // Returns null for FINISH or for any state not in the map, which ends the screen sequence.
        return mltbxStates.get(prevSSIStateType);
    }

    /**
     * Screen order is MAIN, CONFIRMATION, LICENSE_AGREEMENTS, THIRDPARTY, PROGRESS, NOTES, FINISH.
     * Editing a put changes that order.
     */
    final static Map<SSIStateType, SSIStateType> mltbxStates = new EnumMap<>(SSIStateType.class);
    static {
        /**
         * Each screen points to the next screen. The last screen points to null. Note that these don't include
         * the tasks that happen between screens that are not visible (downloading, in this case).
         */
        mltbxStates.put(SSIStateType.MAIN, SSIStateType.CONFIRMATION);
        mltbxStates.put(SSIStateType.CONFIRMATION, SSIStateType.LICENSE_AGREEMENTS);
        mltbxStates.put(SSIStateType.LICENSE_AGREEMENTS, SSIStateType.THIRDPARTY);
        mltbxStates.put(SSIStateType.THIRDPARTY, SSIStateType.PROGRESS);
        mltbxStates.put(SSIStateType.PROGRESS, SSIStateType.NOTES);
        mltbxStates.put(SSIStateType.NOTES, SSIStateType.FINISH);
    }
}
