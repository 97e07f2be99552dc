/*
 * Sends one feedback report to the management service. On its first execute it gathers locale,
 * package and device details, optionally appends a diagnostics log, registers a pending request
 * keyed by the current time and sends the packet. The state bits keep later executes from sending
 * again, and bit 2 makes a later execute remove the task. complete runs a result runnable on the
 * activity's UI thread when an activity is attached, then removes the task either way.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

import java.util.Locale;

import org.evroren.twinme.ui.FeedbackActivity;

public final class FeedbackReportTask extends TimeoutTask {

    public final String reportTitle;

    public final String reportVersion;

    public final String reportBody;

    public final boolean includeLog;

    public FeedbackActivity activity;

    /**
     * Bit 1 means the report was already sent; bit 2 makes execute remove the task. This class
     * sets only bit 1.
     */
    public int state = 0;

    public FeedbackReportTask(TwinmeContext serviceContext, String title, String version, String body, boolean includeLog) {
        // The 10000 timeout goes to TimeoutTask, and prepare() runs on the context before any
        // field is set.
        super(serviceContext, 10000L);
        serviceContext.prepare();
        this.reportTitle = title;
        this.reportVersion = version;
        this.reportBody = body;
        this.includeLog = includeLog;
    }

    @Override
    public void execute() {
        // A task that is no longer running does nothing, not even remove itself.
        if (!running) {
            return;
        }
        // Bit 1 is set before anything is built, so a second execute skips to the bit-2 check and
        // never sends the report twice.
        if ((state & 1) == 0) {
            state |= 1;
            ManagementService managementService = manager.evroren.eventListener;
            String logs = null;
            // Diagnostics are built only when the log was asked for; otherwise no LogReport
            // section is written.
            if (includeLog) {
                logs = managementService.buildDiagnostics();
            }
            TaggedCallback callback = new TaggedCallback(this, (byte) 29);

            // Describe the application and the device for the report.
            StringBuilder builder = new StringBuilder("Locale: ");
            builder.append(Locale.getDefault().toString());
            builder.append("\n");
            LoadState packageDetails = managementService.evroren.getApplicationInfo();
            // Without package details the package lines are left out and the report goes straight
            // on to the board.
            if (packageDetails != null) {
                builder.append("Package name: ");
                builder.append((String) packageDetails.secondary);
                builder.append("\nPackage version: ");
                builder.append((String) packageDetails.primary);
                builder.append(" (");
                builder.append((String) packageDetails.resource);
                builder.append(")\nInstaller package name: ");
                builder.append((String) packageDetails.tertiary);
                builder.append("\n");
            }
            builder.append("Board: ");
            builder.append(Build.BOARD);
            builder.append("\nBootLoader: ");
            builder.append(Build.BOOTLOADER);
            builder.append("\nBrand: ");
            builder.append(Build.BRAND);
            builder.append("\nCPU ABI: ");
            builder.append(Build.CPU_ABI);
            builder.append("\nDevice: ");
            builder.append(Build.DEVICE);
            builder.append("\nDisplay: ");
            builder.append(Build.DISPLAY);
            builder.append("\nHardware: ");
            builder.append(Build.HARDWARE);
            builder.append("\nId: ");
            builder.append(Build.ID);
            builder.append("\nManufacturer: ");
            builder.append(Build.MANUFACTURER);
            builder.append("\nModel: ");
            builder.append(Build.MODEL);
            builder.append("\nProduct: ");
            builder.append(Build.PRODUCT);
            builder.append("\nRadio: ");
            builder.append(Build.getRadioVersion());
            builder.append("\nOS version code name: ");
            builder.append(Build.VERSION.CODENAME);
            builder.append("\nOS version release: ");
            builder.append(Build.VERSION.RELEASE);
            builder.append("\nOS version SDK: ");
            builder.append(Build.VERSION.SDK_INT);
            builder.append("\n");
            if (logs != null) {
                builder.append("LogReport:\n");
                builder.append(logs);
            }

            // The current time is the request id, used both in the packet and as the key of the
            // pending request.
            long requestId = managementService.currentTime();
            QuadRecord request = new QuadRecord(ManagementService.TEXT_EVENT_CODEC, requestId,
                    reportTitle, reportVersion, reportBody, builder.toString());
            PendingRequest pendingRequest = new ResultRequest(callback);
            // The request is put in the shared table under the service's lock before the packet is
            // sent, so it is already there when sendPacket runs.
            synchronized (managementService) {
                managementService.pendingRequests.put(requestId, pendingRequest);
            }
            managementService.sendPacket(request);
            return;
        }
        if ((state & 2) != 0) {
            remove();
        }
    }

    @Override
    public void complete(ErrorCode err) {
        // Without an activity there is no UI callback, but the task is still removed.
        Activity owner = activity;
        if (owner != null) {
            owner.runOnUiThread(new DispatchRunnable6(owner, err, (byte) 8));
        }
        remove();
    }
}
