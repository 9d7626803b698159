// Working replacement for RxDownload (not served by any registry): bytes downloaded out of the total.
package zlc.season.rxdownload;

import java.util.Locale;

public class DownloadStatus {
    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    /**
     * The share downloaded as text such as "42.50%"; "0.00%" while the total is unknown.
     */
    public String getPercent() {
        double percent = totalSize <= 0 ? 0 : downloadSize * 100.0 / totalSize;
        return String.format(Locale.US, "%.2f%%", percent);
    }
}
