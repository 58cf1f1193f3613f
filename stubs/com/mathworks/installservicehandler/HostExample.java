/* The example: plays the host's add-on installer. Given a package path, it runs the plug-in through
 * every screen in the order that the plug-in gives, and prints each result. A second argument
 * "tick" ticks the finish screen's box; "cancel" sets the cancel flag before the install starts. */
package com.mathworks.installservicehandler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mathworks.installservicehandler.context.ServiceContextManager;
import com.mathworks.installservicehandler.monitor.LongRunningProcessMonitor;
import com.mathworks.mltbx_installer.context.MLTBXServiceContextImpl;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.servicebridge.CacheQueryParamsServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ConfirmationServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.DownloadAndInstallServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.FinalizeServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.FinishActionsServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.LicenseInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.NextWidgetServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.NotesPanelServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ProgressPanelConfigServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ThirdPartyInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.QueryParams;
import com.mathworks.supportsoftwareinstaller.utilities.SSIStateType;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;

public class HostExample {
    /** Prints the plain data as JSON, without the field prefix "f". */
    private static final Gson sGson = new GsonBuilder().disableHtmlEscaping().setFieldNamingStrategy(field -> field.getName().substring(1)).create();

    public static void main(String[] args) throws Exception {
        String option = args.length > 1 ? args[1] : "";
        String sessionId = "example";
        MLTBXServiceContextImpl context = new MLTBXServiceContextImpl();
        ServiceContextManager.addContext(sessionId, context);
        try {
            context.getBridge(CacheQueryParamsServiceBridge.class).cacheQueryParameters(context, new QueryParams(args[0]));
            NextWidgetServiceBridge screens = context.getBridge(NextWidgetServiceBridge.class);
            for (SSIStateType state = SSIStateType.MAIN; state != null; state = screens.getNextWidget(context, state)) {
                System.out.println("== " + state);
                if (!screens.hasUI(state)) {
                    screens.executeService(sessionId, state, context);
                } else if (state == SSIStateType.CONFIRMATION) {
                    ConfirmationServiceBridge bridge = context.getBridge(ConfirmationServiceBridge.class);
                    print(bridge.getConfirmationProducts(context));
                    System.out.println(bridge.validateInstallAndDownloadSpace(context));
                } else if (state == SSIStateType.LICENSE_AGREEMENTS) {
                    print(context.getBridge(LicenseInfoServiceBridge.class).getLicenseInfo(context));
                } else if (state == SSIStateType.THIRDPARTY) {
                    print(context.getBridge(ThirdPartyInfoServiceBridge.class).getThirdPartyInfo(context));
                } else if (state == SSIStateType.PROGRESS) {
                    print(context.getBridge(ProgressPanelConfigServiceBridge.class).getProgressPanelConfig(context));
                    context.getIsCancelled().set(option.equals("cancel"));
                    String result = context.getBridge(DownloadAndInstallServiceBridge.class).startDownloadAndInstall(context, sessionId);
                    print(LongRunningProcessMonitor.getTask(SsiServiceConstants.getChannelId(sessionId)).getStatuses());
                    System.out.println(result);
                    JsonObject json = sGson.fromJson(result, JsonObject.class);
                    if (!json.get("success").getAsString().equals("true")) {
                        System.err.println(json.has("title") ? json.get("title").getAsString() + ": " + json.get("message").getAsString() : "Installation canceled");
                        System.exit(1);
                    }
                } else if (state == SSIStateType.NOTES) {
                    print(context.getBridge(NotesPanelServiceBridge.class).getNotesInfo(context));
                } else if (state == SSIStateType.FINISH) {
                    FinishActionsServiceBridge bridge = context.getBridge(FinishActionsServiceBridge.class);
                    print(bridge.configureFinishPanel(context));
                    if (option.equals("tick")) {
                        System.out.println(bridge.finalCheckboxAction(context));
                    }
                }
            }
            context.getBridge(FinalizeServiceBridge.class).finalizeSession(context, sessionId);
        } catch (SsiException e) {
            System.err.println(e.getTitle() + ": " + e.getMessage());
            System.exit(1);
        } catch (RuntimeException e) {
            System.err.println("Error: " + e.getMessage());
            System.exit(1);
        }
    }

    private static void print(Object result) {
        System.out.println(sGson.toJson(result));
    }
}
