// Working replacement for RxDownload (not served by any registry): downloads a file for real with
// okhttp into saveDir/saveName, emitting DownloadStatus as the bytes arrive, then completing.
package zlc.season.rxdownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;

public class RxDownload {
    private static final RxDownload INSTANCE = new RxDownload();
    private final OkHttpClient client = new OkHttpClient();

    public static RxDownload getInstance() {
        return INSTANCE;
    }

    public Observable<DownloadStatus> download(final String url, final String saveName, final String saveDir) {
        return Observable.create(new Observable.OnSubscribe<DownloadStatus>() {
            @Override
            public void call(Subscriber<? super DownloadStatus> subscriber) {
                // Each call makes one plain GET and writes the file from its first byte.
                // RxDownload, by contrast, resumes an unfinished file with range requests and can
                // split a download across threads.
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + url);
                    }
                    long total = response.body().contentLength();
                    File dir = new File(saveDir);
                    dir.mkdirs();
                    long done = 0;
                    long lastPercent = -1;
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(new File(dir, saveName))) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (subscriber.isUnsubscribed()) {
                                return;
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            long percent = total > 0 ? done * 100 / total : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                subscriber.onNext(new DownloadStatus(done, total));
                            }
                        }
                    }
                    if (total <= 0) {
                        subscriber.onNext(new DownloadStatus(done, done));
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
