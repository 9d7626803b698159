/*
 * Robolectric tests that the app's two request paths reach the local test server. The first is
 * Getmtdate.getmktdate, which posts a JSON body to a path and reports to an OndateListener. The
 * second is the Retrofit service from ApiRetrofit, run on RxJava io and main-thread schedulers.
 * record turns listener callbacks into strings in a list, so a test can wait on them and check
 * their order and content. Each test calls TestUtil.startServer first, so the stored host points
 * at the running server.
 */
package com.elredor.treasure.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elredor.treasure.TestUtil;
import com.elredor.treasure.entity.Codeentity;
import com.elredor.treasure.entity.Versionentity;
import com.elredor.treasure.stub.BackendStub;
import com.elredor.treasure.utils.Getmtdate;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The server layer reaches the stand-in server: Getmtdate, ApiRetrofit, and errors to onError. */
@RunWith(RobolectricTestRunner.class)
public class ServerLayerTest {

    /** Records what a Getmtdate call hands its listener: "next:body", "error:..." and "completed". */
    private static Getmtdate.OndateListener record(List<String> events) {
        // Events are appended in callback order, so a successful call gives "next:" plus the body
        // followed by "completed".
        return new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                events.add("completed");
            }

            @Override
            public void onError(Throwable e) {
                events.add("error:" + e.getMessage());
            }

            @Override
            public void onNext(String s) {
                events.add("next:" + s);
            }
        };
    }

    @Test
    public void getmtdateAndApiRetrofitReachTheServer() throws Exception {
        TestUtil.startServer();
        List<String> events = new ArrayList<>();
        // The first event holds the response body after the five-character "next:" prefix, which
        // substring(5) removes before parsing.
        Getmtdate.getmktdate("/Publicapi/User/sendCode", "{\"joinType\":\"39\",\"phone\":\"13812345678\"}", record(events));
        TestUtil.waitFor(() -> events.contains("completed"));
        assertEquals(1, new Gson().fromJson(events.get(0).substring(5), Codeentity.class).getCode());
        // The backend kept a four-character code for this phone number.
        assertEquals(4, BackendStub.smsCode("13812345678").length());

        // The version is set before the request and reset afterwards so later tests see the
        // default.
        BackendStub.setVersion("99", "新版本");
        Versionentity[] got = new Versionentity[1];
        // Work runs on the io scheduler and is delivered on the main thread, so got[0] is set only
        // while waitFor idles the main looper.
        ApiRetrofit.getInstance().getApiService().getversion("39")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Versionentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onNext(Versionentity versionentity) {
                        got[0] = versionentity;
                    }
                });
        TestUtil.waitFor(() -> got[0] != null);
        BackendStub.setVersion("0", "");
        assertEquals(1, got[0].getCode());
        assertEquals("99", got[0].getInfo().getVersionNumber());
    }

    @Test
    public void aFailedCallReachesOnError() throws Exception {
        TestUtil.startServer();
        List<String> events = new ArrayList<>();
        // An unknown path answers 404, which must arrive as a single error event with no completed
        // after it.
        Getmtdate.getmktdate("/Publicapi/User/noSuchPath", "{}", record(events));
        TestUtil.waitFor(() -> !events.isEmpty());
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("error:HTTP 404"));
    }
}
